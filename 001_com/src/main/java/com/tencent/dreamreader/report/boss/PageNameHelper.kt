/*
 * Maps a Context, normally an Activity, to the page name string used in report fields. getPageName
 * tests the context's runtime type branch by branch and returns the first match, so a class
 * matching more than one branch gets the earlier name. Any other context yields an empty string.
 */
package com.tencent.dreamreader.report.boss

import android.content.Context
import com.tencent.dreamreader.components.AudioListPage.AudioListActivity
import com.tencent.dreamreader.components.ChallengePage.ChallengeActivity
import com.tencent.dreamreader.components.DetailPages.NewsDetailPage.UI.DetailActivity
import com.tencent.dreamreader.components.Favor.LikeActivity
import com.tencent.dreamreader.components.History.HistoryActivity
import com.tencent.dreamreader.components.Record.EditRecord.OriginalEditRecordActivity
import com.tencent.dreamreader.components.Record.EditorOriginalContent.EditOriginalTextActivity
import com.tencent.dreamreader.components.Record.OriginalRecordActivity
import com.tencent.dreamreader.components.Record.RecordManager
import com.tencent.dreamreader.components.Record.RecorderActivity
import com.tencent.dreamreader.components.RecordSelection.RecordSelectionActivity
import com.tencent.dreamreader.components.interest.InterestEditActivity
import com.tencent.dreamreader.components.login.LoginActivity
import com.tencent.dreamreader.components.search.SearchActivity
import com.tencent.dreamreader.components.usercenter.SupportActivity
import com.tencent.dreamreader.components.usercenter.UserCenterActivity
import com.tencent.dreamreader.components.usercenter.productmgr.ProductManageActivity

object PageNameHelper {

    /**
     * Both record edit screens use the same choice: when RecordManager's instance exists and
     * useDraftPath is true they report "creationEditPage", and when the instance is null or the
     * flag is false they report "recordEditPage".
     */
    fun getPageName(context: Context): String = when (context) {
        is AudioListActivity -> "audioDetailPage"
        is HistoryActivity -> "historyPage"
        is LikeActivity -> "collectPage"
        is DetailActivity -> "detail"
        is UserCenterActivity -> "myPage"
        is ChallengeActivity -> "challengeList"
        is OriginalRecordActivity -> "creationPage"
        is RecorderActivity -> "recordPage"
        is OriginalEditRecordActivity -> if (RecordManager.getInstance()?.useDraftPath == true) "creationEditPage" else "recordEditPage"
        is EditOriginalTextActivity -> if (RecordManager.getInstance()?.useDraftPath == true) "creationEditPage" else "recordEditPage"
        is SearchActivity -> "searchPage"
        is InterestEditActivity -> "interestPage"
        is ProductManageActivity -> "audioManagePage"
        is LoginActivity -> "loginPage"
        is SupportActivity -> "feedbackPage"
        is RecordSelectionActivity -> "discoverRecordList"
        else -> ""
    }
}
