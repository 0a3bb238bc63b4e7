/*
 * Binds one Item to a list row that shows a cover image, title and long summary, and turns taps
 * into an analytics event plus navigation. setData stores the item, tab and source tag, which the
 * two click listeners built in init read later. A tap on the row body sends a listen report and
 * then opens the challenge page. A tap on the record button sends a record report and then opens
 * the recorder.
 */
package com.tencent.dreamreader.components.RecordSelection.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.tencent.dreamreader.R
import com.tencent.dreamreader.ResourceIds.ViewIds
import com.tencent.dreamreader.common.Utils.ThrottledClickListener
import com.tencent.dreamreader.components.ChallengePage.ChallengeActivity
import com.tencent.dreamreader.components.Record.RecorderActivity
import com.tencent.dreamreader.components.RecordSelection.data.RecordSelectionTabItemModel
import com.tencent.dreamreader.log.LogUploader
import com.tencent.news.model.pojo.ImageType
import com.tencent.dreamreader.modules.image.RoundedAsyncImageView
import com.tencent.dreamreader.pojo.Item
import com.tencent.dreamreader.report.boss.BossReportBuilder

class RecordSelectItemViewHolder @JvmOverloads constructor(context :Context, attrs:AttributeSet? = null, defStyleAttr:Int = 0): FrameLayout(context, attrs, defStyleAttr){
    private val logTag = "RecordSelectItemViewHolder"
    /**
     * Source tag from setData. Only "activitiesPage" and "discover_channel_list" produce a report,
     * and the empty default falls into the error log.
     */
    private var fromPage = ""
    /**
     * Set only in setData, so a tap that comes before setData throws when the listeners read it.
     */
    private lateinit var item:Item
    /**
     * Nullable, so a missing tab reaches the report as a null columnId through the safe call.
     */
    private var tabItem:RecordSelectionTabItemModel? = null
    init {
        LayoutInflater.from(context).inflate(R.layout.ii, this, true)
        // Each listener reports before it navigates, so the event is issued before the activity
        // start runs.
        findViewById<RelativeLayout>(ViewIds.recordSelectItem).setOnClickListener(object :ThrottledClickListener(){
            override fun onSingleClick(v: View) {
                reportListen()
                ChallengeActivity.start(item.article_id,item.show_channel,context)
            }
        })

        findViewById<TextView>(ViewIds.recordSelectItemRecordBtn).setOnClickListener(object :ThrottledClickListener(){
            override fun onSingleClick(v: View) {
                reportRecord()
                RecorderActivity.launch(context,item)
            }
        })
    }

    /**
     * Overwrites all bound state on each call, so a reused row reports and navigates with the
     * latest item only.
     */
    fun setData(data:Item,mTab : RecordSelectionTabItemModel,from:String){
        fromPage = from
        tabItem = mTab
        item = data
        findViewById<RoundedAsyncImageView>(ViewIds.recordSelectItemCover).setUrl(data.imageUrl, ImageType.SMALL_IMAGE, R.drawable.ci)
        findViewById<TextView>(ViewIds.recordSelectItemTitle).text = data.title
        findViewById<TextView>(ViewIds.recordSelectItemDes).text = data.long_summary
    }

    /**
     * Maps the source tag to a listen event, and only the channel-list case adds the tab id as
     * columnId. The fromPage value sent differs from the tag: "activitiesPage" is sent as
     * "discoverRecordList". Any other tag sends nothing and logs an error, but the caller still
     * navigates.
     */
    private fun reportListen(){
        when(fromPage){
            "activitiesPage" ->{
                BossReportBuilder("dop_listen_action")
                        .put2("articleId",item.article_id)
                        .put2("voiceId",item.firstVoiceId)
                        .put2("fromPage","discoverRecordList")
                        .put2("subType","audioClick")
                        .send("广场录制内容list点击标题、图片、摘要")
            }
            "discover_channel_list" ->{
                BossReportBuilder("dop_listen_action")
                        .put2("columnId",tabItem?.id)
                        .put2("articleId",item.article_id)
                        .put2("voiceId",item.firstVoiceId)
                        .put2("fromPage","discoverChannelList")
                        .put2("subType","audioClick")
                        .send("栏目list点击标题、图片、摘要")
            }
            else->{
                LogUploader.logError(logTag,"错误的From:$fromPage")
            }
        }
    }

    /**
     * Same mapping as reportListen, but under the record action with subType "recordButtonClick".
     */
    private fun reportRecord(){
        when(fromPage){
            "activitiesPage" ->{
                BossReportBuilder("dop_record_action")
                        .put2("articleId",item.article_id)
                        .put2("voiceId",item.firstVoiceId)
                        .put2("fromPage","discoverRecordList")
                        .put2("subType","recordButtonClick")
                        .send("广场录制内容list点击录制")
            }
            "discover_channel_list" ->{
                BossReportBuilder("dop_record_action")
                        .put2("columnId",tabItem?.id)
                        .put2("articleId",item.article_id)
                        .put2("voiceId",item.firstVoiceId)
                        .put2("fromPage","discoverChannelList")
                        .put2("subType","recordButtonClick")
                        .send("栏目list点击录制")
            }
            else->{
                LogUploader.logError(logTag,"错误的From:$fromPage")
            }
        }
    }
}
