/*
 * Response wrapper: an error number and message, plus optional ranking data.
 */
package com.tencent.dreamreader.components.Ranking.data

import java.io.Serializable

data class RankingInfo(val errno: String, val errmsg: String, val data: RankingData?) : Serializable
