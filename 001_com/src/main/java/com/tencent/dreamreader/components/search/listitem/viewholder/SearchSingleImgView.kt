/*
 * Article view for search results built on AbsSingleAudioListArticleView. The overrides fix the
 * page name to searchResultPage, hide the user and verify marks, turn follow off and show user
 * info. setItem runs the base setup and then replaces the title with a copy in which every
 * case-insensitive match of the query is colored. It also makes the title non-clickable and makes
 * the thumbnail container start playback.
 */
package com.tencent.dreamreader.components.search.listitem.viewholder

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.tencent.dreamreader.R
import com.tencent.dreamreader.ResourceIds
import com.tencent.dreamreader.components.AudioListPage.list.ListParams
import com.tencent.dreamreader.components.search.view.adapter.SearchHeaderAdapter
import com.tencent.dreamreader.components.view.AbsSingleAudioListArticleView
import com.tencent.dreamreader.components.view.readtext.ReadColorTextView
import com.tencent.dreamreader.player.GlobalPlayManager
import com.tencent.dreamreader.player.voice.VoicePlaylist
import com.tencent.dreamreader.pojo.Item

/**
 * 搜索页面列表中的文章ViewHolder的View对象
 */
class SearchSingleImgView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : AbsSingleAudioListArticleView(context, attrs, defStyleAttr) {

    override val fromPage: String
        get() = "searchResultPage"

    override fun isUserVisible(): Boolean {
        return false
    }

    override fun isVerifyVisible(): Boolean {
        return false
    }

    override fun isFollowEnabled(): Boolean {
        return false
    }

    override fun isUserInfoShown(): Boolean {
        return true
    }

    /**
     * 搜索列表文章ViewHolder的初始化流程
     *
     * @param queryString 搜索字符串，用于对搜索到的文章标题中相关字符标红色
     * @param item 需要设置的item
     * @param adapter 适配器对象
     * @param voiceProvider 播放器的playlist对象
     */
    fun setItem(queryString: String, item: Item, adapter: SearchHeaderAdapter, voiceProvider: VoicePlaylist<*>) {
        // The base call comes first, so the title text, click state and thumbnail listener set
        // below are applied after it.
        super.setItem(item, voiceProvider)

        findViewById<ReadColorTextView>(ResourceIds.id.single_audio_list_article_title).text = item.title.let {
            if (!it.isNullOrEmpty()) {
                val textToHighlight = queryString
                // The !! cannot fail because of the emptiness check. The original title is what
                // gets displayed and is searched ignoring case, so spans index the same string.
                val mainText = item.title!!
                val textToHighlightLow = textToHighlight.lowercase()
                val spannableString = SpannableStringBuilder().apply { append(mainText) }
                val mainTextLength = mainText.length
                var mainTextIndexOf = 0
                val highlightColor = resources.getColor(R.color.er)

                // 逐个查找并标红所有匹配位置
                do {
                    // Each search starts just after the last match. The loop ends on -1, at the
                    // title's end, or when an empty query leaves the index at 0. For example,
                    // title "Abc abc" with query "ABC" colors 0–3 and 4–7, and index 7 equals the
                    // length, which stops the loop.
                    mainTextIndexOf = mainText.indexOf(textToHighlightLow, mainTextIndexOf, true)
                    if (mainTextIndexOf >= 0) {
                        spannableString.setSpan(ForegroundColorSpan(highlightColor), mainTextIndexOf, mainTextIndexOf + textToHighlightLow.length, 0)
                        mainTextIndexOf += textToHighlightLow.length
                    }
                } while (mainTextIndexOf in 1..(mainTextLength - 1))

                spannableString
            } else {
                ""
            }
        }

        findViewById<ReadColorTextView>(ResourceIds.id.single_audio_list_article_title).apply {
            isClickable = false
        }

        // A tap on the thumbnail plays this item through GlobalPlayManager with the playlist, the
        // adapter and ListParams built from the same playlist.
        findViewById<FrameLayout>(ResourceIds.id.single_audio_list_article_thumb_container).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                GlobalPlayManager.getInstance().playItem(item, voiceProvider, adapter, ListParams(voiceProvider))
            }

        })
    }

}
