/*
 * View extension properties for a layout with a cover pager, title and listen-count texts, a user
 * name and icon, a slider play button, three record user icons, a publish time, a follow button, a
 * slide tip and a comment button. Each getter searches the receiver view and its descendants by id
 * on every read. Callers should pass the layout's root and keep the result in a local when they
 * read it often.
 */
@file:Suppress("unused")
package kotlinx.android.synthetic.main.bd.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.tencent.dreamreader.R
import com.tencent.dreamreader.common.View.RecyclerViewPager.RecyclerViewPager
import com.tencent.dreamreader.components.Excellent.view.SliderVoicePlayView
import com.tencent.dreamreader.components.Excellent.view.TopicTitleView
import com.tencent.dreamreader.components.Excellent.view.comment.CommentTextButton
import com.tencent.dreamreader.components.Follow.View.FollowAnimLottieView
import com.tencent.dreamreader.components.view.AudioSlider.SlideTipLottieView
import com.tencent.dreamreader.modules.image.RoundedAsyncImageView

val View.coverViewPager: RecyclerViewPager get() = findViewById<RecyclerViewPager>(R.id.coverViewPager)
val View.debugInfoTextView: TextView get() = findViewById<TextView>(R.id.debugInfoTextView)
val View.topicTitleView: TopicTitleView get() = findViewById<TopicTitleView>(R.id.topicTitleView)
/**
 * An Activity property with the same name lives in the dg package. Which one a call binds to
 * depends on the receiver type and the import.
 */
val View.titleTextView: TextView get() = findViewById<TextView>(R.id.titleTextView)
val View.listenNumTextView: TextView get() = findViewById<TextView>(R.id.listenNumTextView)
val View.recordContainer: View get() = findViewById<View>(R.id.recordContainer)
val View.userNameTextView: TextView get() = findViewById<TextView>(R.id.userNameTextView)
val View.userIconImgView: RoundedAsyncImageView get() = findViewById<RoundedAsyncImageView>(R.id.userIconImgView)
val View.sliderPlayBtn: SliderVoicePlayView get() = findViewById<SliderVoicePlayView>(R.id.sliderPlayBtn)
/**
 * The three record icons are looked up by separate ids but share one type, so code can fill them
 * in turn the same way.
 */
val View.recordOneUserIcon: RoundedAsyncImageView get() = findViewById<RoundedAsyncImageView>(R.id.recordOneUserIcon)
val View.recordTwoUserIcon: RoundedAsyncImageView get() = findViewById<RoundedAsyncImageView>(R.id.recordTwoUserIcon)
val View.recordThreeUserIcon: RoundedAsyncImageView get() = findViewById<RoundedAsyncImageView>(R.id.recordThreeUserIcon)
val View.publishTimeTextView: TextView get() = findViewById<TextView>(R.id.publishTimeTextView)
val View.followBtn: FollowAnimLottieView get() = findViewById<FollowAnimLottieView>(R.id.followBtn)
val View.audioSlideBottomTipView: SlideTipLottieView get() = findViewById<SlideTipLottieView>(R.id.audioSlideBottomTipView)
val View.userIconZanLabel: ImageView get() = findViewById<ImageView>(R.id.userIconZanLabel)
val View.sliderComment: CommentTextButton get() = findViewById<CommentTextButton>(R.id.sliderComment)
