/*
 * Serializable event carrying a possibly null ranking share URL.
 */
package com.tencent.dreamreader.components.Ranking.data

import java.io.Serializable

data class RankingShareEvent(val shareUrl: String?) : Serializable
