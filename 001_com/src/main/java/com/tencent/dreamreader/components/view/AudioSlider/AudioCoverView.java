/*
 * Shows an audio item's cover image, elapsed and total time and a progress bar, and turns touch
 * gestures on it into playback seeks and volume changes. setItemData loads the cover and a fixed
 * duration text, while updateProgress, fed with playback times, keeps the texts and bar width in
 * step and stores the total duration that seeking depends on. A one-finger horizontal drag resizes
 * the bar, previews the target time and, on release or cancel, sends it to the global player. A
 * two-finger vertical drag sets the music stream volume relative to its level at touch-down.
 * showPlaying, showPaused and showLoading switch between the play button, the progress animations
 * and the loading animation.
 */
package com.tencent.dreamreader.components.view.AudioSlider;

import android.content.Context;
import android.media.AudioManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.dreamreader.R;
import com.tencent.dreamreader.components.BossReport.events.BossClickEvent;
import com.tencent.dreamreader.player.GlobalPlayManager;
import com.tencent.dreamreader.components.view.LottieView.AbsLottieAnimView;
import com.tencent.dreamreader.modules.image.AsyncImageView;
import com.tencent.news.model.pojo.ImageType;
import com.tencent.dreamreader.pojo.Item;
import com.tencent.dreamreader.pojo.VoiceInfo;
import com.tencent.dreamreader.report.boss.BossClickReporter;
import com.tencent.dreamreader.system.Application;
import com.tencent.news.utils.TimeFormatUtil;
import com.tencent.news.utils.ViewUtil;

import java.util.ArrayList;

public class AudioCoverView extends FrameLayout {

    protected AsyncImageView coverImageBack;
    protected AsyncImageView coverImage;
    private TextView timePast;
    private TextView timeDuration;
    protected TextView movingTime; // 拖动时跟随的时间显示
    private AbsLottieAnimView progressBarBackAnim; // 进度条
    private AbsLottieAnimView progressBarAnim;
    private AbsLottieAnimView progressLoadingAnim;
    private View progressBar;
    private View progressMask;
    private View progressSelectMask;
    private View playBtn;
    private View progressPlayLayout;
    /**
     * Last duration passed to updateProgress; while it is 0 a drag moves the bar but computes no
     * seek position and commitSeek does nothing.
     */
    private int totalDuration;
    /**
     * Total time text taken from the item's first voice info; resetTimeText shows it until
     * playback reports real times.
     */
    private String durationText;

    // 拖动和滑动逻辑处理
    private boolean isSeeking;
    /**
     * Progress bar width at touch-down; drag offsets are added to this value, so seeking is
     * relative to where the bar stood when the finger landed.
     */
    private int downProgressWidth;
    private float downX;
    private float downY;
    /**
     * Target time computed by the latest seekBy and read by commitSeek on release.
     */
    private int seekPosition;
    private boolean isMultiTouch;

    // Audio manager for volume adjustment
    private AudioManager audioManager;
    private int maxVolume = 0;
    /**
     * Stream volume at touch-down, the base that every two-finger move is measured from, so volume
     * follows total finger travel rather than adding up per event.
     */
    private int startVolume = 0;

    private String channelId;

    public AudioCoverView(Context context) {
        super(context);
        initView(context);
    }

    public AudioCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AudioCoverView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.audio_cover_view_layout, this, true);

        coverImage = (AsyncImageView) findViewById(R.id.cover_image);
        coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        coverImage.setDefaultImageScaleType(ImageView.ScaleType.CENTER_INSIDE);

        coverImageBack = (AsyncImageView) findViewById(R.id.cover_image_back);
        coverImageBack.setScaleType(ImageView.ScaleType.CENTER_CROP);
        coverImageBack.setDefaultImageScaleType(ImageView.ScaleType.CENTER_INSIDE);

        movingTime = (TextView) findViewById(R.id.moving_time);
        timePast = (TextView) findViewById(R.id.time_past);
        timeDuration = (TextView) findViewById(R.id.time_duration);

        progressPlayLayout = findViewById(R.id.progress_play_layout);
        progressBar = findViewById(R.id.progress_bar);
        progressMask = findViewById(R.id.progress_mask);
        progressBarBackAnim = (AbsLottieAnimView) findViewById(R.id.progress_bar_back_anim);
        progressBarAnim = (AbsLottieAnimView) findViewById(R.id.progress_bar_anim);

        progressSelectMask = findViewById(R.id.progress_select_mask);
        progressLoadingAnim = (AbsLottieAnimView) findViewById(R.id.progress_loading_anim);
        playBtn = findViewById(R.id.play_btn);

        // Sets up the audio manager the two-finger volume gesture uses.
        initAudio();
    }

    public void setItemData(Item item) {

        // An empty cover address is replaced on the passed item itself with a default icon, so
        // later readers of the item see it too.
        if (TextUtils.isEmpty(item.getShortcut())) {
            item.setShortcut("http://cdn.example/images/cover_default_icon.png");
        }

        if (coverImage != null) {
            coverImage.setUrl(item.getShortcut(), ImageType.LARGE_IMAGE, R.drawable.transparent_bg);
        }
        if (coverImageBack != null) {
            coverImageBack.setUrl(item.getShortcut(), ImageType.LARGE_IMAGE, R.drawable.image_loading_back);
        }

        ArrayList<VoiceInfo> mVoiceInfo = item.getVoiceinfo();
        // Only the first voice entry is used; a missing, empty or null-first list falls back to
        // "00:00".
        if (mVoiceInfo != null && mVoiceInfo.size() > 0 && mVoiceInfo.get(0) != null) {
            durationText = TimeFormatUtil.formatDuration(TimeFormatUtil.parseTimeLength(mVoiceInfo.get(0).getVoice_timelen()));
        } else {
            durationText = "00:00";
        }
        resetTimeText();
    }

    /**
     * 重置时间显示和播放状态
     */
    public void reset() {
        resetTimeText();
        showPlaying();
    }

    private void resetTimeText() {

        String timePastStr = "00:00";

        String duration = durationText;
        if (duration == null) {
            duration = "00:00";
        }

        timePast.setText(timePastStr);

        String timeDurationStr = timePastStr + " / " + duration;

        timeDuration.setText(timeDurationStr);

        // Also empties the progress bar.
        setProgressBar(0);
    }

    public void updateProgress(int currentTime, int duration) {
        // Negative durations are ignored entirely, leaving texts, bar and totalDuration unchanged.
        if (duration >= 0) {
            totalDuration = duration;
            String durationStr = TimeFormatUtil.formatTime(duration);
            String timePastStr = TimeFormatUtil.formatTime(currentTime);
            timePast.setText(timePastStr);
            String timeDurationStr = timePastStr + " / " + durationStr;
            timeDuration.setText(timeDurationStr);
            // While the user drags, only the texts update, so playback ticks do not pull the bar
            // away from the finger.
            if (!isSeeking) {
                // A zero duration gives 0 instead of dividing by zero; e.g. 30 of 120 gives 0.25.
                float timePercent = duration > 0 ? (float) currentTime / duration : 0;
                setProgressBar(timePercent);
            }
        }

    }

    private void setProgressBar(float timePercent) {
        // Width scales with the background animation's width, e.g. 300 px at 0.5 gives 150 px;
        // before layout that width is 0, so the bar stays empty.
        progressBar.getLayoutParams().width = (int) (progressBarBackAnim.getWidth() * timePercent);
        progressBar.requestLayout();
        progressMask.getLayoutParams().width = (int) (progressBarBackAnim.getWidth() * timePercent);
        progressMask.requestLayout();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // getAction is compared without masking, so only plain down, move, up and cancel codes
        // reach the cases; raw screen coordinates keep the offsets stable as the bar resizes.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                downX = event.getRawX();
                downY = event.getRawY();
                isSeeking = false;
                isMultiTouch = false;
                downProgressWidth = progressBar.getWidth();
                // Record current volume
                recordStartVolume();
            }
            break;

            case MotionEvent.ACTION_MOVE: {
                float moveX = event.getRawX() - downX;
                float moveY = event.getRawY() - downY;

                // Once a second finger is seen, isMultiTouch stays true until up or cancel, which
                // blocks seeking for the rest of the gesture and cancels any seek already shown.
                if (event.getPointerCount() == 2) {
                    // Two finger swipe: adjust volume (up = louder, down = quieter)
                    isMultiTouch = true;
                    // Prevent parent from intercepting this gesture
                    requestDisallowInterceptTouchEvent(true);
                    // Cancel single-finger seek if in progress
                    if (isSeeking) {
                        hideSeekHint();
                        isSeeking = false;
                    }
                    if (Math.abs(moveY) > ViewUtil.getTouchSlop()) {
                        adjustVolume(moveY);
                    }
                }
                // Seeking starts only when horizontal travel passes the touch slop and exceeds
                // vertical travel; after that it continues even if the finger drifts vertically.
                if (Math.abs(moveX) > ViewUtil.getTouchSlop() && !isMultiTouch) {
                    if (Math.abs(moveX) > Math.abs(moveY) || isSeeking) {
                        isSeeking = true;
                        seekBy((int) moveX);
                    }
                }
            }
            break;

            case MotionEvent.ACTION_UP: {
                // A drag commits its seek and reports its direction instead of counting as a tap.
                if (isSeeking) {
                    commitSeek();
                    float moveX = event.getRawX() - downX;
                    reportSeek(moveX);
                } else if (!isMultiTouch) {
                    // 只有单指且未拖动才算点击
                    onTap();

                    performClick();
                }
                isSeeking = false;
                isMultiTouch = false;
                requestDisallowInterceptTouchEvent(false);
            }
            break;

            case MotionEvent.ACTION_CANCEL: {
                // A cancelled drag, for example when a parent takes the gesture, still commits the
                // seek position already previewed.
                if (isSeeking) {
                    commitSeek();
                    float moveX = event.getRawX() - downX;
                    reportSeek(moveX);
                }
                isSeeking = false;
                isMultiTouch = false;
                requestDisallowInterceptTouchEvent(false);
            }
            break;

            default:
                break;
        }
        // 始终消费触摸事件
        return true;
    }

    private void seekBy(int moveX) {

        // Example: bar back width 300, width at touch-down 100, moveX 50 gives 150; moveX -200
        // clamps to 0 and +400 clamps to 300.
        int maxWidth = progressBarBackAnim.getWidth();
        int width = downProgressWidth + moveX;
        if (width < 0) {
            width = 0;
        }
        if (width > maxWidth) {
            width = maxWidth;
        }

        progressBar.getLayoutParams().width = width;
        progressBar.requestLayout();

        progressMask.getLayoutParams().width = width;
        progressMask.requestLayout();

        // The select mask and moving time are shown only while dragging and hidden again by
        // hideSeekHint.
        progressSelectMask.getLayoutParams().width = width;
        progressSelectMask.setVisibility(VISIBLE);
        progressSelectMask.requestLayout();

        movingTime.setVisibility(VISIBLE);
        if (totalDuration > 0) {
            // Maps width back to time: 150 of 300 px with a total of 200 gives position 100.
            seekPosition = (int) ((float) width / maxWidth * (float) totalDuration);
            String durationStr = TimeFormatUtil.formatTime(totalDuration);
            String movingTimeStr = TimeFormatUtil.formatTime(seekPosition) + "/" + durationStr;
            movingTime.setText(movingTimeStr);
        }
    }

    private void hideSeekHint() {
        progressSelectMask.setVisibility(GONE);
        movingTime.setVisibility(GONE);
    }

    private void commitSeek() {
        hideSeekHint();
        // Seeks only when a duration is known and the position lies within it.
        if (totalDuration > 0 && seekPosition >= 0 && seekPosition <= totalDuration) {
            GlobalPlayManager.getInstance().seekTo(seekPosition);
        }
    }

    private void initAudio() {
        // On any failure audioManager stays null and maxVolume stays 0, and both volume methods
        // check for null before use.
        try {
            // 初始化AudioManager
            audioManager = (AudioManager) Application.getInstance().getSystemService(Context.AUDIO_SERVICE);
            maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        } catch (Exception e) {
            // Ignore
        }
    }

    private void recordStartVolume() {
        if (audioManager != null) {
            startVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        }
    }

    private void adjustVolume(float moveY) {
        if (audioManager != null) {
            // Dragging the full view height changes volume by half the maximum; with max 15
            // (integer half 7) and a drag of 100 px up on a 200 px view, delta is (int)(7 * 0.5) =
            // 3.
            int delta = (int) ((maxVolume / 2) * (Math.abs(moveY) / getHeight()));
            // Positive moveY means the fingers moved down, so volume is lowered; the result is
            // clamped to 0..maxVolume.
            int newVolume = startVolume + (moveY > 0 ? -delta : delta);
            if (newVolume < 0) newVolume = 0;
            if (newVolume > maxVolume) newVolume = maxVolume;
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, newVolume, 0);
        }
    }

    private void onTap() {
    }

    public void showPlaying() {
        // Playing hides the play button and runs both progress animations.
        playBtn.setVisibility(GONE);
        progressBarBackAnim.playAnim();
        progressBarAnim.playAnim();
        progressLoadingAnim.setVisibility(GONE);
        progressPlayLayout.setVisibility(VISIBLE);
    }

    public void showPaused() {
        playBtn.setVisibility(VISIBLE);
        progressBarBackAnim.pauseAnim();
        progressBarAnim.pauseAnim();
        progressLoadingAnim.setVisibility(GONE);
        progressPlayLayout.setVisibility(VISIBLE);
    }

    /**
     * Loading leaves the play button as it was and hides the time and progress layout without
     * removing it from layout.
     */
    public void showLoading() {
        progressLoadingAnim.setVisibility(VISIBLE);
        progressLoadingAnim.playAnim();
        progressPlayLayout.setVisibility(INVISIBLE);
    }

    private void reportSeek(float moveX) {
        // Forward drags report one event and backward drags another; a net movement of zero
        // reports nothing.
        if (moveX > 0) {
            BossClickReporter.INSTANCE.reportClick(BossClickEvent.TypeEnum.AUDIODETAIL_SPEED.value, channelId);
        } else if (moveX < 0) {
            BossClickReporter.INSTANCE.reportClick(BossClickEvent.TypeEnum.AUDIODETAIL_BACK.value, channelId);
        }
    }

    public void setmChannelId(String mChannelId) {
        this.channelId = mChannelId;
    }

    /**
     * True while a one-finger seek or a two-finger volume gesture is in progress, until up or
     * cancel clears both flags.
     */
    public boolean isScrolling() {
        return isSeeking || isMultiTouch;
    }
}
