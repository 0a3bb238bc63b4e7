/*
 * Load outcome event: type 0 carries detail, type 1 carries voice list data, and a null payload
 * marks failure.
 */
package com.tencent.dreamreader.components.ChallengePage.Data

import com.tencent.dreamreader.pojo.SimpleNewsDetail

class ChallengeLoadResult(val type:Int,val detail: SimpleNewsDetail? = null,val voiceListData: ArticleVoiceListNetData? = null) {
}
