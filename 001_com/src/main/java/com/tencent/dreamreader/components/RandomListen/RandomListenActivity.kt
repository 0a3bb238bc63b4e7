/*
 * Shows a pager of news cards whose audio is played through the shared player, with play, previous
 * and next buttons. onCreate inflates the layout and then calls setupTitleBar, which runs
 * setupViewPager and then setupControls, so the synthetic views and the lazy views below are only
 * touched after setContentView. The loading and error views are built lazily and placed under the
 * title bar in the root layout. currentIndex is the state shared by the pager, the navigation
 * buttons, the title and the progress bar. Player callbacks are handed to the UI thread as task
 * objects that hold this activity.
 */
package com.tencent.dreamreader.components.RandomListen

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.tencent.dreamreader.R
import com.tencent.dreamreader.SharePreference.CommonPreferences as PreferenceProperty
import com.tencent.dreamreader.components.BaseActivity
import com.tencent.dreamreader.components.RandomListen.view.RandomProgressBar
import com.tencent.dreamreader.components.view.LottieView.LoadingAnimLottieView
import com.tencent.dreamreader.components.view.PullToRefresh.LoadingErrorLayout
import com.tencent.dreamreader.modules.audio.AudioPlayerListener
import com.tencent.dreamreader.modules.audio.PlayParams
import com.tencent.dreamreader.modules.audio.VoicePlayerState
import com.tencent.dreamreader.player.update.entity.AudioInfo
import com.tencent.dreamreader.pojo.SimpleNewsDetail
import com.tencent.dreamreader.system.Application
import kotlinx.android.synthetic.main.activity_random_listen.*

/**
 * 听听一下
 */
class RandomListenActivity : BaseActivity(), AudioPlayerListener {
    //新闻列表
    private var newsList: ArrayList<SimpleNewsDetail>? = ArrayList()
    //进度条
    private var progressBar: RandomProgressBar? = null
    private var playPosition: Long = 0
    //是否已初始化
    private var initialized: Boolean = false
    private val handler = Handler()
    // Position of the card in focus; the title, buildAudioInfo, updateNavButtons and the tag
    // lookups for the current page all read it.
    private var currentIndex = 0
    private val globalPlayer: GlobalPlayerManager by lazy { GlobalPlayerManager.getInstance() }
    private val retryListener:View.OnClickListener by lazy { View.OnClickListener { } }
    // Read and written through the preference delegate under the key random_listen_guide,
    // defaulting to false, so assigning it persists the value.
    private var isRandomGuide : Boolean by PreferenceProperty("random_listen_guide", false)
    //loading 的view
    private val loadingDelegate = lazy {
        // Built on first access to loadingView, which also adds it to mRandomListenRoot below
        // mRandomTitleBar, filling the remaining space; keeping the Lazy lets hideLoading check
        // isInitialized without creating it.
        LoadingAnimLottieView(this).also {
            RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT).apply {
                addRule(RelativeLayout.BELOW, R.id.mRandomTitleBar)
            }.let { lp -> mRandomListenRoot.addView(it, lp) }
        }
    }
    private val loadingView: LoadingAnimLottieView by loadingDelegate
    private val errorDelegate = lazy {
        // Like the loading view, the first access attaches it under the title bar, after setting
        // its retry listener and error image.
        LoadingErrorLayout(this).also {
            RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT).apply {
                addRule(RelativeLayout.BELOW, R.id.mRandomTitleBar)
            }.also { lp ->
                it.setRetryListener(retryListener)
                it.setErrorImageSrc(R.drawable.error_icon)
                mRandomListenRoot.addView(it, lp)
            }
        }
    }
    private val errorLayout: LoadingErrorLayout by errorDelegate
    // Built on first access, so playViewPager must already exist; a non-empty list is passed to
    // the adapter directly, otherwise an empty list is used and refreshPager later supplies the
    // data through setData.
    private val pagerAdapter by lazy {
        if (newsList?.isEmpty() == false) {
            RandomListenPagerAdapter(this, newsList!!, playViewPager)
        } else {
            RandomListenPagerAdapter(this, ArrayList(), playViewPager)
        }
    }
    private var pendingPlay = false

    companion object {
        private  var animDuration: Long = 550
        /**
         * Starts this screen from the given activity with an explicit intent and no extras.
         */
        fun start(activity: Activity) {
            val intent = Intent(activity, RandomListenActivity::class.java)
            activity.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_random_listen)
        disableSlide(true)
        //初始化界面
        setupTitleBar()
        initialized=true
        // Marks the guide as seen on the first creation; later creations read true and leave it
        // unchanged.
        if (!isRandomGuide) {
            isRandomGuide = true
        }
    }

    override fun setCreatePendingTransition() {
       // Opening slides in from the top over a scale; setFinishPendingTransition plays the reverse
       // pair.
       overridePendingTransition(R.anim.push_down_in, R.anim.scale_in)
    }
    override fun setFinishPendingTransition() {
        overridePendingTransition(R.anim.scale_out, R.anim.push_down_out)
    }

    private fun setupTitleBar() {
        //关闭按钮
        mRandomTitleBar.setCloseBtnClickListener(CloseClickListener(this))
        //设置加载中状态
        (newsList?.isEmpty() == true).also {
            // The loading view is only created and shown when there are no cards yet.
            if (it) {
                loadingView.visibility = View.VISIBLE
            }
        }
        var lastIndex = 0
        newsList?.let {
            lastIndex = it.size - 1
            // The title is set only when currentIndex falls inside the list.
            if (currentIndex < it.size) {
                playTitle.text = it[currentIndex].title
            }
        }
        //初始化ViewPager
        setupViewPager()
        //绑定控制按钮
        setupControls()
    }

    /**
     * 绑定控制按钮
     */
    private fun setupControls() {
        playBtn.setOnClickListener(PlayClickListener(this))
        previousBtn.setOnClickListener(PreviousClickListener(this))
        nextBtn.setOnClickListener(NextClickListener(this))
    }

    private fun setupViewPager() {
        playViewPager.adapter = pagerAdapter
        //设定当前的位置
        with(playViewPager) {
            // The order matters: the adapter is set first, then the page, spacing and transformer,
            // and only then does refreshPager push the data.
            setCurrentItem(currentIndex)
            // A negative margin of the 9dp dimension makes neighbouring cards overlap the current
            // one instead of leaving a gap.
            pageMargin = (-Application.getInstance().resources.getDimensionPixelSize(R.dimen.dimens_fixed_9dp))
            // Keeps two pages on each side alive, so tag lookups can find nearby pages.
            offscreenPageLimit = 2
            setPageTransformer(false, ScalePageTransformer())
            setPageMarginDrawable(R.drawable.common_gradient_background)
            refreshPager()
            val frameLayout =
                findViewWithTag<View>(currentIndex)?.findViewById<View>(R.id.random_listen_progress_layout)
            frameLayout?.let {
                (frameLayout as ViewGroup).addView(progressBar)
            }
            addOnPageChangeListener(PageChangeListener(this@RandomListenActivity))
            layoutParams?.let {
                val resource = Application.getInstance().resources
                // The pager height is the card height plus the text and detail heights, so the
                // pager wraps the card and its captions.
                it.height = pagerAdapter.getCardHeight() + resource.getDimensionPixelOffset(R.dimen.random_listen_text_height) +
                        resource.getDimensionPixelOffset(R.dimen.random_listen_detail_height)
            }
        }
    }

    private fun getNewsCount(): Int {
        // A null list counts as zero cards.
        return newsList?.size ?: 0
    }
    
    /**
     * 刷新当前卡片的进度条信息
     */
    private fun updateProgressBar() {
        (playViewPager.findViewWithTag<View>(currentIndex)?.findViewById<View>(R.id.random_listen_progress_layout))?.let {
            // The progress layout of the current page must be a RandomProgressBar or the cast
            // throws; the field is replaced with the one on that page.
            progressBar = it as RandomProgressBar
            progressBar?.visibility =View.VISIBLE
            buildAudioInfo()?.let { audioInfo ->
                try {
                    //换算为毫秒
                    val duration = audioInfo.voice_timelen.toInt() * 1000
                    // Progress restarts at zero with the duration in milliseconds, so a voice_timelen
                    // of 30 gives a range of 30000.
                    progressBar?.updateProgress(0, duration)
                } catch (e: Throwable) {
                    Log.e("RandomListenActivity", "progress update failed for index $currentIndex", e)
                }
            }

        }
    }
    /**
     * 构建当前新闻的音频信息
     */
    private fun buildAudioInfo() = newsList?.let { newsList ->
        if (currentIndex < newsList.size && currentIndex >= 0) {
            // Only the duration, summary deadline, summary and article id are copied; an index
            // outside the list gives null.
            newsList[currentIndex].let { detail ->
                AudioInfo().apply {
                    voice_timelen = detail.voice_timelen
                    voice_summary_deadline = detail.voice_summary_deadline
                    voice_summary = detail.voice_summary
                    article_id = detail.article_id
                }

            }
        } else null
    }
    private fun updateNavButtons(){
        val isPreviousEnabled = currentIndex!= 0
        // With 5 cards, index 0 disables previous and index 4 disables next; with no cards the
        // count minus one is -1, so next stays enabled at index 0.
        val isNextEnabled = currentIndex!=getNewsCount()-1
        previousBtn.isEnabled = isPreviousEnabled
        nextBtn.isEnabled = isNextEnabled
    }

    //大小缩放
    private inner class ScalePageTransformer : ViewPager.PageTransformer {
        private val maxScale = 1.0f
        private val minScale = 0.95f

        override fun transformPage(view: View?, position: Float) {
            view?.let {
                when {
                    // Pages beyond one width to the left rest at the minimum scale.
                    position < -1 -> {//屏幕外左侧
                        it.scaleX = minScale
                        it.scaleY = minScale
                    }
                    position <= 1 -> { // [-1,1]
                        // Scale falls linearly with distance: position 0.5 gives 0.95 + 0.05 × 0.5
                        // = 0.975, and position 0 gives 1.0.
                        val scaleFactor = minScale + (maxScale - minScale) * (1 - Math.abs(position))
                        view.scaleX = scaleFactor
                        // Side pages are nudged about two pixels toward the center; at exactly 0
                        // translationX is left as it was.
                        if (position > 0) view.translationX = -scaleFactor * 2
                        else if (position < 0) view.translationX = scaleFactor * 2
                        view.scaleY = scaleFactor
                    }
                    else -> { // (1,+Infinity)
                        view.scaleX = minScale
                        view.scaleY = minScale
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    private fun hideLoading() {
        // Avoids creating the loading view just to hide it.
        if (loadingDelegate.isInitialized()) {
            loadingView.setVisibility(View.GONE)
        }
    }

    private fun refreshPager() {
        // A null list skips the refresh; an empty one still updates the buttons but leaves loading
        // visible.
        newsList?.let{
            pagerAdapter.setData(it)
            //刷新dataSet
            pagerAdapter.notifyDataSetChanged()
            if (!it.isEmpty()) {
                hideLoading()
            }
            updateNavButtons()
        }
    }
    /**
     * 播放的进度改变。
     */
    override fun onProgressUpdate(progress: Int, total: Int) {
        // The progress values are passed to the application's runOnUiThread, wrapped in a task
        // that holds this activity.
        Application.getInstance().runOnUiThread(ProgressUpdateTask( this,progress, total))
    }

    override fun onPlayerStateChanged(playerState: VoicePlayerState,playParams: PlayParams) {
        // Only the new state is forwarded; playParams is not passed to the task.
        Application.getInstance().runOnUiThread(PlayerStateTask(this,playerState))
    }
}
