/*
 * Keeps share-result tip texts for each source page. parseTips fills them from remote JSON, and
 * showTip reads them to show a random tip half a second after a share ends. One lazy instance
 * holds the map for both calls, so tips parsed earlier stay until a later parse replaces that
 * page's entry.
 */
package com.tencent.dreamreader.components.Share

import com.tencent.common.util.TipsToast
import com.tencent.dreamreader.components.RemoteConfig.RemoteConfigHelper
import com.tencent.dreamreader.extension.postDelayed
import java.util.Random
import org.json.JSONObject

class ShareTipHelper private constructor(){

    //<showPage,tips>
    private val tipsByPage = HashMap<String,List<String>>()

    companion object {
        val instance by lazy { ShareTipHelper() }
    }

    /**
     * Expects a "fromPage" key that lists page names split by "|", with each name keying its own
     * "|"-split tips. For example, {"fromPage":"a|b","a":"x|y"} stores a as [x, y] and skips b.
     * Old entries are never cleared.
     */
    fun parseTips(tipsJson:JSONObject?){
        if (tipsJson == null){
            return
        }
        try {
            val fromPages = tipsJson.optString("fromPage", "")
            if (fromPages == ""){
                return
            }
            fromPages.split("|").forEach {
                val tipsText = tipsJson.optString(it, "")
                if (tipsText != ""){
                    val tips = tipsText.split("|")
                    if (tips.isNotEmpty()){
                        tipsByPage[it] = tips
                    }
                }
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    /**
     * Does nothing for page "log", or unless the remote config has enableShareTip set to true. On
     * success it falls back from the page's tips to "normal", then to a fixed default text. On
     * failure it uses only "cancle" and shows nothing if that key is absent.
     */
    fun showTip(isSuccess:Boolean,fromPage:String){
        if (fromPage == "log"){
            return
        }
        val config = RemoteConfigHelper.getInstance().getConfig()
        if (config?.enableShareTip != true){
            return
        }
        postDelayed(Runnable {
            try {
                val random = Random()
                if (isSuccess){
                    val tipArray = tipsByPage[fromPage] ?: tipsByPage["normal"]
                    val tipStr = if (tipArray == null || tipArray.isEmpty()){
                        "分享成功"
                    }else{
                        val index = random.nextInt(tipArray.size)
                        tipArray[index]
                    }
                    TipsToast.getInstance().showTips(tipStr)
                }else{
                    val tipArray = tipsByPage["cancle"]
                    tipArray?:return@Runnable
                    val index = random.nextInt(tipArray.size)
                    TipsToast.getInstance().showTips(tipArray[index])
                }
            }catch (e:Exception){
                e.printStackTrace()
            }
        },500L)
    }
}
