/*
 * Feeds a ViewPager with cards built from a news list: each card is a FrameLayout tagged with its
 * position, holding a text view with the title (plus the voice summary on a second line when it is
 * not empty) and a hidden RandomProgressBar at the bottom. setData only swaps the list contents,
 * and because getItemPosition returns POSITION_NONE, a later notifyDataSetChanged from the caller
 * makes the pager rebuild every card.
 */
package com.tencent.dreamreader.components.RandomListen

import android.content.Context
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.tencent.dreamreader.R
import com.tencent.dreamreader.components.RandomListen.view.RandomProgressBar
import com.tencent.dreamreader.pojo.SimpleNewsDetail

/**
 * 随便听听的卡片：每张卡片显示一条新闻的标题和摘要，底部是进度条（播放时显示）。
 * 卡片以位置为 tag，便于按位置找到当前卡片。
 */
class RandomListenPagerAdapter(private val context: Context, private val newsList: ArrayList<SimpleNewsDetail>, private val viewPager: ViewPager) : PagerAdapter() {

    /**
     * Copies into the list passed to the constructor, so the adapter keeps using that one list
     * object; nothing here notifies the pager.
     */
    fun setData(list: ArrayList<SimpleNewsDetail>) {
        // The list given at construction may be the same one, which must not be cleared.
        if (list !== newsList) {
            newsList.clear()
            newsList.addAll(list)
        }
    }

    /**
     * Gives null for a position outside the list, where newsList[position] would throw.
     */
    fun getItem(position: Int): SimpleNewsDetail? = newsList.getOrNull(position)

    fun getCardHeight(): Int = context.resources.getDimensionPixelSize(R.dimen.random_listen_card_height)

    override fun getCount(): Int = newsList.size

    /**
     * instantiateItem returns the card view itself as the page object, so an identity check is
     * enough.
     */
    override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val detail = newsList[position]
        val card = FrameLayout(context)
        card.tag = position
        val text = TextView(context).apply {
            text = if (detail.voice_summary.isEmpty()) detail.title else detail.title + "\n" + detail.voice_summary
        }
        card.addView(text, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT))
        val progressBar = RandomProgressBar(context).apply {
            // The fixed id lets code holding a card find its progress bar; it stays GONE until
            // something shows it.
            id = R.id.random_listen_progress_layout
            visibility = View.GONE
        }
        card.addView(progressBar, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))
        // The card's height comes from the dimension resource, not from the pager's height.
        container.addView(card, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getCardHeight()))
        return card
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    /**
     * Every page counts as changed, so notifyDataSetChanged destroys and re-creates all cards and
     * their tags and texts follow the new list.
     */
    override fun getItemPosition(obj: Any): Int = POSITION_NONE
}
