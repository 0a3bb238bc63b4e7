/*
 * One ranked user with every value held as a string. Only user_id and relation_status are
 * non-null, and user_like_num and relation_status can be reassigned in place.
 */
package com.tencent.dreamreader.components.Ranking.data

import java.io.Serializable

data class RankingItemInfo(val user_icon: String?,
                           val user_name: String?,
                           var user_like_num: String?,
                           val user_id: String,
                           val like_num: String?,
                           var relation_status: String,
                           val hot_value: String?,
                           val listen_num: String?,
                           val rank_num: String?) : Serializable
