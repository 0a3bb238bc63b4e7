/*
 * Shows audio playback progress as a bar and mask sized to a fraction of the background
 * animation's width, with elapsed and total time labels. It also lets the user drag or tap
 * horizontally to pick a position, which is sent to GlobalPlayManager when the gesture ends.
 * onTouchEvent records the press and the dragging flag, updateSeekProgress turns the finger
 * position into seekWidth and seekPosition, and commitSeek restores the normal views and seeks.
 * While dragging, updateProgress still updates the time labels but leaves the bar alone.
 * movingTimeView must be set through setMoveingTimeView before any drag, tap or speed display,
 * because those paths use it without a null check.
 */
package com.tencent.dreamreader.components.view.AudioSlider;

import android.content.Context;
import android.graphics.Canvas;
import android.media.AudioManager;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.dreamreader.R;
import com.tencent.dreamreader.components.BossReport.events.BossClickEvent;
import com.tencent.dreamreader.components.RandomListen.PlaySpeedManager;
import com.tencent.dreamreader.player.GlobalPlayManager;
import com.tencent.dreamreader.components.timer.TimerListener;
import com.tencent.dreamreader.components.timer.TimerManager;
import com.tencent.dreamreader.components.view.LottieView.AbsLottieAnimView;
import com.tencent.dreamreader.pojo.Item;
import com.tencent.dreamreader.pojo.VoiceInfo;
import com.tencent.dreamreader.report.boss.BossClickReporter;
import com.tencent.dreamreader.report.boss.BossReportEvent;
import com.tencent.dreamreader.system.Application;
import com.tencent.news.utils.DisplayUtil;
import com.tencent.news.utils.text.StringUtil;
import com.tencent.news.utils.ViewUtil;

import java.util.ArrayList;

public class WaveProgressView extends FrameLayout implements TimerListener {
    private View progressMask;
    private View selectMask; // shown while the user drags to select a position
    private View progressBar; // progress bar

    /**
     * Its width is the seek range in updateSeekProgress; showLoading hides it with INVISIBLE, so
     * it keeps its layout space.
     */
    private View progressPlayLayout;

    private AbsLottieAnimView progressBarBackAnim; // progress bar background anim
    private AbsLottieAnimView progressBarAnim; // progress bar foreground anim
    private AbsLottieAnimView loadingAnim; // loading anim

    private TextView timePastView; // view show time that past
    private TextView timeDurationView; // view show time duration of media
    protected TextView movingTimeView;

    /**
     * Last duration passed to updateProgress; while it is 0, no seek position is computed and
     * commitSeek does not seek.
     */
    private int totalDuration;
    private boolean dragging;

    private float startX;
    /**
     * Raw screen x of the press, used directly as the bar width at the touch point, so the strip
     * is taken to start at screen x = leftPadding.
     */
    private int startProgressOffset;
    /**
     * Same units as totalDuration; it is only recomputed when totalDuration > 0, otherwise it
     * keeps its previous value.
     */
    private int seekPosition;

    private int leftPadding = DisplayUtil.dp2px(0);
    private int rightPadding = leftPadding;
    /**
     * Both paddings are 0 dp, so this is the full screen width; it only sizes the animation views
     * in init, since updateSeekProgress uses a local of the same name.
     */
    private int progressWidth = DisplayUtil.getScreenWidth() - leftPadding - rightPadding;

    String channelId;
    private Item item;
    ImageView speedButton;
    private Button timerButton;
    private String durationText;
    /**
     * Posted on the Application handler to hide the moving-time text after a delay;
     * stopProgressUpdate removes it.
     */
    private Runnable progressRunnable = new MovingTimeHideRunnable(this);
    private AudioManager audioManager;
    /**
     * Read once in initAudioManager; stays 0 if the audio service lookup throws.
     */
    private int maxVolume = 0;
    private int volume = 0;

    public WaveProgressView(Context context) {
        super(context);
        init(context);
    }

    public WaveProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WaveProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.audio_wave_progress_view_layout, this, true);
        timePastView = (TextView) findViewById(R.id.time_past);
        timeDurationView = (TextView) findViewById(R.id.time_duration);

        progressPlayLayout = findViewById(R.id.progress_play_layout);
        progressBar = findViewById(R.id.progress_bar);
        progressMask = findViewById(R.id.progress_mask);
        progressBarBackAnim = (AbsLottieAnimView) findViewById(R.id.progress_bar_back_anim);
        progressBarAnim = (AbsLottieAnimView) findViewById(R.id.progress_bar_anim);
        selectMask = findViewById(R.id.progress_select_mask);
        loadingAnim = (AbsLottieAnimView) findViewById(R.id.progress_loading_anim);

        // Widths are written into the layout params before the first layout pass; setViewWidth
        // does nothing for a view without params.
        setViewWidth(progressBarBackAnim, progressWidth);
        setViewWidth(progressBarAnim, progressWidth);
        setViewWidth(loadingAnim, progressWidth);

        timerButton = (Button) findViewById(R.id.timer_btn);
        speedButton = (ImageView) findViewById(R.id.speed_btn);
        // On API 23 and above the speed button is made visible and its touch area expanded; on
        // older versions it keeps the visibility set in the layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            speedButton.setVisibility(VISIBLE);
            ViewUtil.expandTouchArea(speedButton, R.dimen.D4);
        }
        initAudioManager();
        bindClickListeners();
    }

    private void bindClickListeners() {
        timerButton.setOnClickListener(new TimerButtonClickListener(this));
        speedButton.setOnClickListener(new SpeedButtonClickListener(this));
    }


    /**
     * Removes any pending hide before posting a new one, so repeated calls restart the one-second
     * display instead of hiding the text early.
     */
    final void showSpeedPlaying() {
        PlaySpeedManager radioListenSpeed = PlaySpeedManager.Companion.getInstance();
        movingTimeView.setText(radioListenSpeed.getSpeed() + "倍速播放");
        stopProgressUpdate();
        setMovingTimeViewShow(true);
        Application.getInstance().postDelayed(progressRunnable, 1000);
    }

    private void stopProgressUpdate() {
        Application.getInstance().removeCallbacks(progressRunnable);
    }

    private void setViewWidth(View view, int width) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            params.width = width;
        }
    }

    public void setMoveingTimeView(TextView moveingTimeView) {
        this.movingTimeView = moveingTimeView;
    }

    /**
     * item must be non-null. The duration label comes from the first voice info's length and falls
     * back to "00:00" when the list is null or empty or its first entry is null.
     */
    public void setItemData(Item item) {
        this.item = item;
        ArrayList<VoiceInfo> voiceInfos = item.getVoiceinfo();
        if (voiceInfos != null && voiceInfos.size() > 0 && voiceInfos.get(0) != null) {
            durationText = StringUtil.formatDuration(StringUtil.parseLong(voiceInfos.get(0).getVoice_timelen()));
        } else {
            durationText = "00:00";
        }
        resetProgress();
        updateSpeedIcon();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    public void resetState() {
        resetProgress();
        updateSpeedIcon();
        showPlayingAnim();
    }

    private void resetProgress() {
        String duration = durationText != null ? durationText : "00:00";
        timePastView.setText("00:00");
        timeDurationView.setText(duration);
        setProgressBar(0);
    }

    /**
     * A negative duration is ignored entirely. For example, position 30000 and duration 120000
     * give a bar at 0.25. A duration of 0 sets the bar to 0 rather than dividing by zero.
     */
    public void updateProgress(int currentPosition, int duration) {
        if (duration >= 0) {
            totalDuration = duration;
            String durationStr = StringUtil.formatTime(duration);
            String positionStr = StringUtil.formatTime(currentPosition);
            timePastView.setText(positionStr);
            timeDurationView.setText(durationStr);
            if (!dragging) {
                setProgressBar(duration > 0 ? (float) currentPosition / (float) duration : 0);
            }
        }
    }

    private void setProgressBar(float percent) {
        // Based on the background animation's current width, so before layout (width 0) the bar
        // stays at 0; at 1080 px and 0.25 the bar is 270 px.
        int progressBarWidth = (int) (progressBarBackAnim.getWidth() * percent);
        progressBar.getLayoutParams().width = progressBarWidth;
        progressBar.requestLayout();

        progressMask.getLayoutParams().width = (int) (progressBarBackAnim.getWidth() * percent);
        progressMask.requestLayout();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Always returns true, so this view receives the whole gesture from down to up.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                startX = event.getRawX();
                startY = event.getRawY();
                dragging = false;
                startProgressOffset = (int) startX;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                float offsetX = event.getRawX() - startX;
                float offsetY = event.getRawY() - startY;
                // A drag starts only when horizontal movement exceeds the touch slop and is larger
                // than the vertical movement. Once dragging, the vertical check is skipped, but
                // moves that come back within the slop of the start do not update the selection.
                if (Math.abs(offsetX) > DisplayUtil.getTouchSlop() && (Math.abs(offsetX) > Math.abs(offsetY) || dragging)) {
                    dragging = true;
                    int progressX = (int) (offsetX);
                    updateSeekProgress(progressX);
                }
                break;
            }
            // A cancelled drag is committed and reported just like a release.
            case MotionEvent.ACTION_CANCEL: {
                if (dragging) {
                    commitSeek();
                    reportSeekEvent(event.getRawX() - startX);
                }
                dragging = false;
                // Lets ancestor views intercept touches again once the gesture is over.
                requestDisallowInterceptTouchEvent(false);
                break;
            }
            case MotionEvent.ACTION_UP: {
                if (dragging) {
                    commitSeek();
                    reportSeekEvent(event.getRawX() - startX);
                } else {
                    onSeekStart();
                    updateSeekProgress(0);
                    commitSeek();
                    new BossReportEvent("dop_play_control_click", item, channelId).put("contype", "seekbar").report();
                }
                dragging = false;
                requestDisallowInterceptTouchEvent(false);
                break;
            }
        }
        return true;
    }

    /**
     * Stops any pending hide of the moving-time text, then clamps the width to [0,
     * progressPlayLayout width]. Example: press at 300, offset 240 and width 1080 give seekWidth
     * 540; with totalDuration 200000, seekPosition becomes 100000.
     */
    private void updateSeekProgress(int offsetX) {
        stopProgressUpdate();
        int progressWidth = progressPlayLayout.getWidth();
        int seekWidth = startProgressOffset + offsetX - leftPadding;
        if (seekWidth < 0) {
            seekWidth = 0;
        }
        if (seekWidth > progressWidth) {
            seekWidth = progressWidth;
        }
        progressBar.getLayoutParams().width = seekWidth;
        progressBar.requestLayout();
        progressMask.getLayoutParams().width = seekWidth;
        // During selection, progressMask is hidden and selectMask is shown at the chosen width;
        // hideSeekViews swaps them back.
        progressMask.setVisibility(GONE);
        progressMask.requestLayout();
        selectMask.getLayoutParams().width = seekWidth;
        selectMask.setVisibility(VISIBLE);
        selectMask.requestLayout();
        setMovingTimeViewShow(true);
        if (totalDuration > 0) {
            seekPosition = (int) (seekWidth / (float) progressWidth * totalDuration);
            // The moving-time text reads "selected position/total duration".
            String pastStr = StringUtil.formatTime(totalDuration);
            String durationStr = StringUtil.formatTime(seekPosition) + "/" + pastStr;
            movingTimeView.setText(durationStr);
        }
    }

    private void hideSeekViews() {
        selectMask.setVisibility(GONE);
        progressMask.setVisibility(VISIBLE);
        setMovingTimeViewShow(false);
    }

    private void commitSeek() {
        hideSeekViews();
        // Seeks only when a duration is known and the chosen position lies within it.
        if (totalDuration > 0 && seekPosition >= 0 && seekPosition <= totalDuration) {
            GlobalPlayManager.getInstance().seekTo(seekPosition);
        }
    }

    private void initAudioManager() {
        try {
            // Any exception is swallowed, which leaves audioManager null or unchanged and
            // maxVolume at 0.
            audioManager = (AudioManager) Application.getInstance().getSystemService(Context.AUDIO_SERVICE);
            maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        } catch (Exception e) {

        }
    }

    private void onSeekStart() {

    }

    public void showPlayingAnim() {
        progressBarBackAnim.playAnim();
        progressBarAnim.playAnim();
        loadingAnim.setVisibility(GONE);
        progressPlayLayout.setVisibility(VISIBLE);
    }

    public void showPausedAnim() {
        progressBarBackAnim.pauseAnim();
        progressBarAnim.pauseAnim();
        loadingAnim.setVisibility(GONE);
        progressPlayLayout.setVisibility(VISIBLE);
    }

    /**
     * Hides the progress layout with INVISIBLE while the loading animation plays; showPlayingAnim
     * and showPausedAnim hide the loading animation again.
     */
    public void showLoading() {
        loadingAnim.setVisibility(VISIBLE);
        loadingAnim.setScale(0.2f);
        loadingAnim.playAnim();
        progressPlayLayout.setVisibility(INVISIBLE);
    }

    private float startY;

    /**
     * Reports a forward or backward seek by the sign of the horizontal offset; an offset of
     * exactly 0 reports nothing. item must be non-null.
     */
    private void reportSeekEvent(float xOffset) {
        // 前进或者后退报点
        if (xOffset > 0) {
            BossClickReporter.Companion.reportClick(BossClickEvent.TypeEnum.AUDIODETAIL_SPEED.value, channelId, item.getArticle_id());
        } else if (xOffset < 0) {
            BossClickReporter.Companion.reportClick(BossClickEvent.TypeEnum.AUDIODETAIL_BACK.value, channelId, item.getArticle_id());
        }
    }

    public void setmChannelId(String channelId) {
        this.channelId = channelId;
    }


    public boolean isDragging() {
        return dragging;
    }

    public void setMovingTimeViewShow(boolean show) {
        movingTimeView.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * Fades the moving-time text over 200 ms, with end and detach handling passed to the listener
     * classes.
     */
    public void fadeOutMovingTime() {
        AlphaAnimation animation = new AlphaAnimation(1f, 0f);
        animation.setDuration(200);
        animation.setInterpolator(new AccelerateInterpolator());
        animation.setAnimationListener(new MovingTimeFadeOutListener(this));
        movingTimeView.addOnAttachStateChangeListener(new MovingTimeAttachStateListener(this));
        movingTimeView.startAnimation(animation);
    }


    public void updateSpeedIcon() {
        speedButton.setImageResource(PlaySpeedManager.Companion.getInstance().getSpeedIconRes());
    }

    /**
     * Shows the parsed current time plus one, so "4" displays 5 and an unparseable value displays
     * 1.
     */
    @Override
    public void onTimerUpdate(String currentTime, String totalTime) {
        timerButton.setBackgroundResource(R.drawable.timer_going);
        timerButton.setText("" + (StringUtil.parseInt(currentTime, 0) + 1));
    }

    @Override
    public void onTimerStop() {
        timerButton.setBackgroundResource(R.drawable.timer_stop);
        timerButton.setText("");
    }

    /**
     * Registration here is paired with removal in onDetachedFromWindow, so timer updates reach the
     * button only while the view is attached.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        TimerManager.Companion.getInstance().addListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        TimerManager.Companion.getInstance().removeListener(this);
    }
}
