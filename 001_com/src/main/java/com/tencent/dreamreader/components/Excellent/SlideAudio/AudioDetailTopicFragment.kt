/*
 * Shows a topic card in the sliding audio pages: cover image, title with participant count, and
 * the topic's audio list in a list that does not scroll by drag. The adapter is built in initView
 * over the playlist, and bindData fills it from item.audioInfoList; if bindData runs before
 * initView, its safe calls on the null adapter do nothing. Tapping the title, list container, list
 * or comment button opens TopicDetailActivity for the current item, and the title and list taps
 * send a report first. Between reloadData and resetState the fragment listens to TNPlayer and
 * scrolls the list to keep the playing audio visible.
 */
package com.tencent.dreamreader.components.Excellent.SlideAudio

import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.FrameLayout
import com.tencent.dreamreader.R
import com.tencent.dreamreader.ResourceIds.ViewIds
import com.tencent.dreamreader.components.Excellent.view.AudioSliderItemDecoration
import com.tencent.dreamreader.components.Excellent.view.SliderVoicePlayView
import com.tencent.dreamreader.components.Excellent.view.TopicTitleView
import com.tencent.dreamreader.components.Excellent.view.VoiceListAdapter
import com.tencent.dreamreader.components.Excellent.view.comment.CommentTextButton
import com.tencent.dreamreader.components.topic.TopicDetailActivity
import com.tencent.dreamreader.components.topic.report.TopicReportHelper
import com.tencent.dreamreader.common.View.TipView.SlideTipManager
import com.tencent.dreamreader.components.view.AudioSlider.SlideTipLottieView
import com.tencent.dreamreader.extension.runOnWorker
import com.tencent.dreamreader.extension.setThrottledClickListener
import com.tencent.news.model.pojo.ImageType
import com.tencent.dreamreader.modules.image.RoundedAsyncImageView
import com.tencent.dreamreader.pojo.VoiceInfo
import com.tencent.news.pullrefreshrecyclerview.HeaderFooterAdapter
import com.tencent.news.pullrefreshrecyclerview.RecyclerViewEx
import com.tencent.tnplayer.TNPlayer
import com.tencent.tnplayer.model.IAudioInfo
import com.tencent.tnplayer.play.callback.AudioChangeListener

/**
 * 专题卡片页：展示专题封面、标题和音频列表
 */
class AudioDetailTopicFragment : AbsAudioDetailFragment(), AudioChangeListener {

    /**
     * Builds a new instance with no arguments; item and playlist are not set here and are read
     * later through inherited properties.
     */
    companion object Factory {
        @JvmStatic
        fun create(): AudioDetailTopicFragment {
            return AudioDetailTopicFragment()
        }
    }

    /**
     * Stays null until initView runs, so bindData skips its updates and onAudioChanged falls back
     * to position 0.
     */
    private var audioAdapter: HeaderFooterAdapter<VoiceInfo>? = null
    /**
     * Lazily created on first use with the fragment's context: vertical and not reversed. It
     * reports that it cannot scroll vertically, so a user drag does not move the list and only the
     * scroll calls in onAudioChanged reposition it.
     */
    private val layoutManager by lazy { NonScrollingLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false) }
    /**
     * All four tap handlers below share this listener; it reads item when the tap happens, so it
     * opens the topic bound at that moment.
     */
    private val topicClickListener: View.OnClickListener = object : View.OnClickListener {

        override fun onClick(v: View?) {
            TopicDetailActivity.LAUNCHER.start(context, item)
        }
    }

    override fun initView() {
        super.initView()

        // The !! throws if playlist is still null when the view is initialised.
        audioAdapter = VoiceListAdapter(context, playlist!!, null)
        val listView: RecyclerViewEx = mRoot.findViewById<RecyclerViewEx>(ViewIds.topicListView)
        listView.layoutManager = layoutManager
        listView.adapter = audioAdapter
        listView.addItemDecoration(AudioSliderItemDecoration())
    }

    /**
     * The list view and comment button pass the fragment's root view instead of the tapped view;
     * topicClickListener ignores its argument, so this changes nothing.
     */
    override fun initViews() {
        mRoot.findViewById<SliderVoicePlayView>(ViewIds.sliderPlayBtn).setThrottledClickListener(clickListener)
        mRoot.findViewById<TopicTitleView>(ViewIds.topicTitleView).setThrottledClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                TopicReportHelper.getInstance().reportTopicTitleClick(item)
                topicClickListener.onClick(view)
            }
        })
        mRoot.findViewById<FrameLayout>(ViewIds.listContainer).setThrottledClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                TopicReportHelper.getInstance().reportUgcAudioClick(item)
                topicClickListener.onClick(view)
            }
        })
        mRoot.findViewById<RecyclerViewEx>(ViewIds.topicListView).setThrottledClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                TopicReportHelper.getInstance().reportUgcAudioClick(item)
                topicClickListener.onClick(this@AudioDetailTopicFragment.view)
            }
        })
        mRoot.findViewById<CommentTextButton>(ViewIds.sliderTopicComment).setThrottledClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                topicClickListener.onClick(this@AudioDetailTopicFragment.view)
            }
        })
    }

    /**
     * Only shows the bottom slide tip through SlideTipManager and does not call the inherited
     * version.
     */
    override fun startPlayback() {
        val tipView = mRoot.findViewById<SlideTipLottieView>(ViewIds.audioSlideBottomTipView)
        SlideTipManager.showTip(tipView)
    }

    override fun bindData() {
        super.bindData()
        mRoot.findViewById<RoundedAsyncImageView>(ViewIds.topicCoverImg).setUrl(item.imageUrl, ImageType.LARGE_IMAGE, R.drawable.cb)
        // A null participant count is shown as "0".
        mRoot.findViewById<TopicTitleView>(ViewIds.topicTitleView).setData(item.title, item.participant_number ?: "0")
        // After the adapter gets the new list, notifyDataSetChanged redraws every row.
        audioAdapter?.setData2(item.audioInfoList)
        audioAdapter?.notifyDataSetChanged()
    }

    override fun reloadData() {
        // Paired with removePlaybackListener in resetState, so onAudioChanged only fires between a
        // reload and the next reset.
        TNPlayer.getInstance().addPlaybackListener(this)
        // An empty album string is passed when playlist or its album is null.
        mRoot.findViewById<SliderVoicePlayView>(ViewIds.sliderPlayBtn).bind(item, playlist?.album ?: "")
        super.reloadData()
    }

    override fun resetState() {
        TNPlayer.getInstance().removePlaybackListener(this)
        super.resetState()
    }

    override fun onAudioChanged(audio: IAudioInfo?) {
        runOnWorker {
            // The index is compared with the visible range. With rows 3 to 6 visible, pos 1 is
            // scrolled to the top with offset 0, pos 9 is brought into view by scrollToPosition,
            // and pos 4 causes no scroll.
            val pos = audioAdapter?.indexOfItem(audio as VoiceInfo) ?: 0
            if (pos < layoutManager.findFirstVisibleItemPosition()) {
                layoutManager.scrollToPositionWithOffset(pos, 0)
            } else if (pos > layoutManager.findLastVisibleItemPosition()) {
                layoutManager.scrollToPosition(pos)
            }
        }
    }

    /**
     * The ViewIds lookups in this class expect their views to be inside this layout.
     */
    override fun getLayoutResId(): Int {
        return R.layout.cs
    }
}
