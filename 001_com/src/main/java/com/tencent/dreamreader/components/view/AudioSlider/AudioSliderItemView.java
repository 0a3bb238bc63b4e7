/*
 * Renders one playable audio card: a cover pager sized to 16:9 above a toolbar, a title cut to two
 * lines with a trailing label span, an abstract that grows or shrinks with free space, author
 * info, favor and share actions, and a wave progress view. setItemData binds an Item, and
 * onPlayerStateChanged maps player states onto the play button, the wave and cover auto-scroll.
 * Attaching and detaching open and close RxBus subscriptions for favor and login events. The
 * channel id decides which toolbar parts and the creator bubble appear.
 */
package com.tencent.dreamreader.components.view.AudioSlider;

import android.content.Context;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.dreamreader.R;
import com.tencent.dreamreader.common.View.RecyclerViewPager.RecyclerPagerAdapter;
import com.tencent.dreamreader.common.View.RecyclerViewPager.RecyclerViewPager;
import com.tencent.dreamreader.components.CpHomePage.Model.AnchorInfoData;
import com.tencent.dreamreader.components.Favor.FavorManager;
import com.tencent.dreamreader.components.Favor.event.FavorEvent;
import com.tencent.dreamreader.components.ShareDialog.ShareDialog;
import com.tencent.dreamreader.components.ShareDialog.entity.ShareData;
import com.tencent.dreamreader.components.login.event.LoginEvent;
import com.tencent.dreamreader.components.login.module.LoginManager;
import com.tencent.dreamreader.components.view.BubbelUpView.BubbleLayout;
import com.tencent.dreamreader.modules.audio.VoicePlayData;
import com.tencent.dreamreader.modules.audio.VoicePlayerState;
import com.tencent.news.event.bus.RxBus;
import com.tencent.news.model.pojo.ImageType;
import com.tencent.dreamreader.modules.image.RoundedAsyncImageView;
import com.tencent.dreamreader.pojo.Image;
import com.tencent.dreamreader.pojo.Item;
import com.tencent.dreamreader.pojo.VoiceInfo;
import com.tencent.dreamreader.report.event.ReportEvent;
import com.tencent.dreamreader.report.event.ReportParamsHelper;
import com.tencent.news.utils.lang.CollectionUtil;
import com.tencent.news.utils.DisplayUtil;
import com.tencent.news.utils.SdkVersionUtil;
import com.tencent.news.utils.text.StringUtil;
import com.tencent.news.utils.ViewUtil;
import com.tencent.news.dlplugin.report.network.NetStatusReceiver;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import rx.Subscription;

/**
 * Desc: 波纹可播放item
 */
public class AudioSliderItemView extends FrameLayout {

	/**
	 * Band used by adjustAbstractLines: free space above MAX adds a line, space at or below MIN
	 * removes one, and anything between leaves the abstract as it is.
	 */
	private static final int MAX_ABSTRACT_SPACE = DisplayUtil.dp2px(45);
	private static final int MIN_ABSTRACT_SPACE = DisplayUtil.dp2px(35);
	/**
	 * Space kept free below the card when working out room for the abstract; it is the sum of the
	 * two band limits, 45dp + 35dp.
	 */
	private static final int BOTTOM_OFFSET = DisplayUtil.dp2px(45) + DisplayUtil.dp2px(35);

	/**
	 * 16:9 cover height from the screen width, truncated to int: a 1080px-wide screen gives 1080 *
	 * 9 / 16 = 607.5, stored as 607.
	 */
	public static final int COVER_HEIGHT = (int) (DisplayUtil.getScreenWidth() * 9.0 / 16d);
	public static final int TOOL_HEIGHT = DisplayUtil.dp2px(70);
	public static final int SCREEN_WIDTH = DisplayUtil.getScreenWidth();
	/**
	 * Height given to the cover container in initViews: the cover plus the 70dp toolbar.
	 */
	public static final int TOTAL_HEIGHT = COVER_HEIGHT + TOOL_HEIGHT;

	private View cardLayout;
	private RelativeLayout toolLayout;
	private RecyclerViewPager coverPager;
	private RecyclerPagerAdapter coverAdapter;
	private TextView titleText;
	private TextView abstractText;
	private TextView timeText;
	private WaveProgressView waveProgress;
	private View playBtn;
	View pauseBtn;
	private TextView cpName;
	private RoundedAsyncImageView userIcon;
	FavorIconView favorIcon;
	private ImageView shareIcon;
	private View favBtn;
	private View shareBtn;
	private View recorderBtn;

	private ViewGroup coverContainer;

	Item item;
	Context context;
	String channelId;
	private String cpId;

	/**
	 * Number of lines the abstract may show; adjustAbstractLines changes it only while it is below
	 * 3.
	 */
	private int abstractLines = 0;

	/**
	 * Set once the abstract has shrunk, which stops it from growing again until setItemData clears
	 * it.
	 */
	private boolean abstractFolded;
	boolean guideShown;
	private EventTransparentFrameLayout coverTopContainer;
	private int position;

	/**
	 * Posted 500 ms after a stop state; later start, playing or prepared states cancel it.
	 */
	private final Runnable resetRunnable = new ResetPlayStateRunnable(this);
	protected View userInfoContainer;
	private View leftToolbar;
	private BubbleLayout cpBubble;
	private String pageId;

	Subscription favorSubscription;
	Subscription loginSubscription;

	public AudioSliderItemView(Context context, String pageId, String channelId, String cpId) {
		super(context);
		this.context = context;
		this.channelId = channelId;
		this.pageId = pageId;
		this.cpId = cpId;

		initViews();
	}

	private void initViews() {
		// -1 is MATCH_PARENT for both width and height.
		setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
		LayoutInflater.from(getContext()).inflate(R.layout.audio_slider_play_item, this);
		titleText = (TextView) findViewById(R.id.title_text);
		timeText = (TextView) findViewById(R.id.time_text);
		waveProgress = (WaveProgressView) findViewById(R.id.wave_progress_view);
		waveProgress.setmChannelId(channelId);
		waveProgress.setMoveingTimeView((TextView) findViewById(R.id.moving_time));

		coverTopContainer = (EventTransparentFrameLayout) findViewById(R.id.cover_top_container);
		toolLayout = (RelativeLayout) findViewById(R.id.tool_layout);
		coverContainer = (ViewGroup) findViewById(R.id.cover_container);
		// Changes the height only if the container already has layout params.
		setViewHeight(coverContainer, TOTAL_HEIGHT);

		coverPager = (RecyclerViewPager) findViewById(R.id.cover_view_pager);
		// Looping is switched on here, but bindImages resets it for each item by image count.
		coverPager.setLoopEnabled(true);
		coverPager.setAutoScrollEnabled(false);
		coverAdapter = new CoverPagerAdapter(getContext(), true);
		coverPager.setAdapter(coverAdapter);
		playBtn = findViewById(R.id.play_btn);
		pauseBtn = findViewById(R.id.pause_btn);
		favorIcon = (FavorIconView) findViewById(R.id.fav_icon);
		shareIcon = (ImageView) findViewById(R.id.share_icon);

		favBtn = findViewById(R.id.fav_btn);
		shareBtn = findViewById(R.id.share_btn);
		recorderBtn = findViewById(R.id.recorder_btn);
		userInfoContainer = findViewById(R.id.user_info_container);
		userIcon = (RoundedAsyncImageView) findViewById(R.id.user_icon);
		cpName = (TextView) findViewById(R.id.cp_name);

		initLeftToolbar();

		// One listener serves both the avatar and the name.
		UserInfoClickListener userInfoClick = new UserInfoClickListener(this);
		userIcon.setOnClickListener(userInfoClick);
		cpName.setOnClickListener(userInfoClick);

		recorderBtn.setOnClickListener(new RecorderClickListener(this));
		favBtn.setOnClickListener(new FavorClickListener(this));
		shareBtn.setOnClickListener(new ShareClickListener(this));

		AbstractClickListener abstractClick = new AbstractClickListener(this);
		titleText.setOnClickListener(abstractClick);

		abstractText = (TextView) findViewById(R.id.article_abstract);
		abstractText.setOnClickListener(abstractClick);
		cardLayout = findViewById(R.id.card_layout);

		// Abstract sizing reacts to card layout changes in every channel except anchor_details,
		// which is compared ignoring case here.
		if (!"anchor_details".equalsIgnoreCase(channelId)) {
			cardLayout.addOnLayoutChangeListener(new CardLayoutChangeListener(this));
		}

		if ("anchor_details".equals(channelId)) {
			// The creator bubble is shown only for a non-empty cpId that differs from the
			// logged-in user id.
			if (cpId != null && !StringUtil.isEmpty(cpId) && !cpId.equals(LoginManager.LoginBinder.getUserId())) {
				initCpBubble();
				ViewUtil.setVisibility(cpBubble, 0);
			}
			userInfoContainer.setVisibility(GONE);
			recorderBtn.setVisibility(GONE);
		} else {
			userInfoContainer.setVisibility(VISIBLE);
			recorderBtn.setVisibility(VISIBLE);
			ViewUtil.setVisibility(cpBubble, GONE);
		}
	}

	private void initLeftToolbar() {
		leftToolbar = findViewById(R.id.left_toolbar);

		// Hidden in the favorited and play-record channels; in every other channel it gets a click
		// handler.
		if ("favorited_article".equals(channelId) || "audio_play_record".equals(channelId)) {
			leftToolbar.setVisibility(GONE);
		} else {
			leftToolbar.setOnClickListener(new LeftToolbarClickListener(this));
		}


	}

	private void initCpBubble() {
		// The guard makes repeated calls add the bubble to toolLayout only once, at the bottom
		// centre with a bottom margin.
		if (cpBubble == null) {
			cpBubble = new BubbleLayout(context);
			cpBubble.setCpId(cpId);
			int width = DisplayUtil.getDimensionPixelSize(R.dimen.D200);
			int height = DisplayUtil.getDimensionPixelSize(R.dimen.D450);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
			layoutParams.setMargins(0, 0, 0, DisplayUtil.getDimensionPixelSize(R.dimen.D15));
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			toolLayout.addView(cpBubble, layoutParams);
		}
	}

	public void setItemData(Item itemData) {
		// Compares by reference, so the same Item instance is not bound twice, while an equal but
		// distinct instance is bound in full.
		if (itemData == null || item == itemData) return;

		item = itemData;
		waveProgress.setItemData(itemData);

		String abstractString = item.getTitle();
		abstractString = ellipsizeAbstract(abstractString);
		setTitleAndLabel(abstractString);

		abstractText.setText(item.getLong_summary());
		// The abstract starts hidden, with zero lines and no fold, so the next adjustAbstractLines
		// pass can grow it from the start.
		abstractText.setVisibility(GONE);
		abstractLines = 0;
		abstractFolded = false;

		timeText.setText(StringUtil.formatShowTime(item.getShow_time()));
		bindImages(item);
		bindAuthor(item);
		refreshFavorIcon();
		if (cpBubble != null) {
			cpBubble.setVoiceId(item.getVoiceId());
		}
	}

	private void bindImages(Item item) {
		List<Image> images = item.getImage_list();
		// A missing or empty image list is replaced by one default cover, so the pager always has
		// at least one page.
		if (CollectionUtil.isEmpty(images)) {
			images = new ArrayList<Image>();
			Image max = new Image();
			max.url = "http://images.example/cover_image_default_16_9.png";
			images.add(max);
		}

		// More than one image turns looping on, blocks over-scroll and jumps to the loop start; a
		// single image turns looping off and allows over-scroll.
		boolean scrollable = images.size() > 1;
		coverPager.setOverScrollMode(scrollable ? View.OVER_SCROLL_NEVER : View.OVER_SCROLL_ALWAYS);
		coverPager.setLoopEnabled(scrollable);
		coverAdapter.setLoopEnabled(scrollable);
		coverAdapter.setData((images));
		if (scrollable) coverPager.scrollToLoopStart();

		coverAdapter.refresh();
		// The pager also keeps the channel and the item; both are set after the data refresh.
		coverPager.channelId = channelId;
		coverPager.item = this.item;
	}

	private void bindAuthor(Item item) {
		VoiceInfo voiceInfo = getFirstVoiceInfo(item);
		if (voiceInfo != null) {
			cpName.setText(voiceInfo.getUser_name());
			userIcon.setUrl(voiceInfo.getUser_icon(), ImageType.SMALL_IMAGE, R.drawable.user_icon_default);
			userIcon.setTag(voiceInfo.getUser_id());
		}
	}

	private void setViewHeight(View view, int height) {
		ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
		if (layoutParams != null) {
			layoutParams.height = height;
		}
	}

	final VoiceInfo getFirstVoiceInfo(Item item) {
		// Null when the item is null or has no voice info; otherwise the first entry.
		return item == null || CollectionUtil.isEmpty(item.getVoiceinfo()) ? null : item.getVoiceinfo().get(0);
	}

	public void onPlaying() {
		setPlayBtnShow(true);
		waveProgress.showPausedAnim();
		coverPager.getAutoScroller().stop();
	}

	public void onPaused() {
		setPlayBtnShow(false);
		waveProgress.showPlayingAnim();

		if (!isPlayBtnShown()) {
			coverPager.getAutoScroller().start();
		}
	}

	public void stopWave() {
		waveProgress.showLoading();
	}

	public void updateProgress(int progress, int duration) {
		waveProgress.updateProgress(progress, duration);
	}

	public void onPlayerStateChanged(VoicePlayerState state, VoicePlayData playData) {

		// Pause and error both go through onPlaying, which shows the play button, switches the
		// wave animation and stops cover auto-scroll.
		if (state == VoicePlayerState.STATE_PAUSE || state == VoicePlayerState.STATE_ERROR) {
			onPlaying();
		}
		if (state == VoicePlayerState.STATE_STOP) {
			// Any pending reset is removed before posting, so only one is queued; it runs 500 ms
			// later unless a start, playing or prepared state cancels it.
			removeCallbacks(resetRunnable);
			postDelayed(resetRunnable, 500);
		}
		if (state == VoicePlayerState.STATE_START) {
			// A start also puts the wave into its loading state after the play button is hidden.
			removeCallbacks(resetRunnable);
			onPaused();
			stopWave();
		}

		if (state == VoicePlayerState.STATE_PLAYING || state == VoicePlayerState.STATE_PREPARED) {
			removeCallbacks(resetRunnable);
			onPaused();
		}
	}

	// action

	public void setCoverClickListener(View.OnClickListener onClick) {
		// The same callback is wrapped for taps on the top container and for taps on cover pages.
		coverTopContainer.setOnClickListener(new CoverClickListener(this, onClick));

		coverAdapter.setOnItemClickListener(new CoverItemClickListener(this, onClick));
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public int getPosition() {
		return position;
	}

	// getter

	public Item getItem() {
		return item;
	}

	public String getPlayId() {
		// Returns an empty string, not null, when no item is bound.
		return item != null ? item.getVoiceId() : "";
	}

	public boolean isWavePlaying() {
		// True only while the wave view reports a drag in progress.
		return waveProgress != null && waveProgress.isDragging();
	}

	public boolean isFavored() {
		// FavorManager's result may be null; a null result and a missing item both count as not
		// favored.
		Boolean aBoolean = null;
		if (item != null) {
			aBoolean = FavorManager.Companion.getInstance().isFavored(item.getArticle_id());
		}
		return aBoolean != null && aBoolean;
	}

	public void refreshFavorIcon() {
		if (isFavored()) {
			favorIcon.setFavor();
		} else {
			favorIcon.setUnFavor();
		}
	}

	private void setPlayBtnShow(boolean isShow) {
		playBtn.setVisibility(isShow ? VISIBLE : GONE);
		// The top container is marked event-transparent exactly when the play button is hidden.
		setTopContainerEventTransparent(!isShow);
	}

	/**
	 * 暂停按钮淡出动画
	 */
	final void showGuideAnimation() {
		// Does nothing offline or once guideShown is set; this method does not set the flag
		// itself.
		if (!NetStatusReceiver.isAvailable()) {
			return;
		}

		if (guideShown) return;

		pauseBtn.setVisibility(VISIBLE);

		// Fades the pause button from fully opaque to invisible over 1000 ms, speeding up, with
		// listeners for the animation end and for detachment.
		AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
		alphaAnimation.setDuration(1000);
		alphaAnimation.setInterpolator(new AccelerateInterpolator());
		alphaAnimation.setAnimationListener(new GuideAnimationListener(this));
		pauseBtn.addOnAttachStateChangeListener(new GuideAttachStateListener(this));
		pauseBtn.startAnimation(alphaAnimation);
	}

	private boolean isPlayBtnShown() {
		return playBtn.getVisibility() == VISIBLE;
	}

	private void setTopContainerEventTransparent(boolean transparent) {
		coverTopContainer.setEventTransparent(transparent);
	}

	final void share(Item item) {
		// The share data comes from the argument, with the shortcut as its only image, while the
		// report below uses the bound item.
		ShareData data = new ShareData();
		data.setArticleId(item.getArticle_id());
		data.setVoiceId(item.getVoiceId());
		data.setDescription(item.getLong_summary());
		data.setPageUrl(item.getShare_url());
		List<String> pics = new LinkedList<String>();
		pics.add(item.getShortcut());
		data.setImageUrls(pics);
		data.setTitle(item.getTitle());

		// The dialog gets the context through a WeakReference.
		ShareDialog shareDialog = new ShareDialog(new ShareDialog.Config.Params(data, new WeakReference<>(context)));
		shareDialog.setFrom("from_audio_item");
		shareDialog.setChannelId(channelId);
		shareDialog.showDialog();

		new ReportEvent("dop_share_playlist_video_click")
				.addParams(ReportParamsHelper.INSTANCE.getItemParams(this.item))
				.addParam("channelId", channelId)
				.report();

	}

	private void registerRxBus() {
		// Runs on every attach and replaces both fields, so each attach needs a matching detach to
		// close the previous subscriptions.
		favorSubscription =
				RxBus.getDefault().toObservable(FavorEvent.class)
						.subscribe(new FavorEventAction(this));
		loginSubscription =
				RxBus.getDefault().toObservable(LoginEvent.class).subscribe(new LoginEventAction(this));
	}

	private void unregisterRxBus() {
		// Skips subscriptions that are null or already closed, so a detach without an earlier
		// attach does nothing.
		if (favorSubscription != null && !favorSubscription.isUnsubscribed()) {
			favorSubscription.unsubscribe();
		}
		if (loginSubscription != null && !loginSubscription.isUnsubscribed()) {
			loginSubscription.unsubscribe();
		}
	}

	/**
	 * 调整标题
	 *
	 * @param title 数据源
	 * @return 最终标题
	 */
	private String ellipsizeAbstract(String title) {
		// A null or empty title becomes an empty string and skips measuring.
		if (TextUtils.isEmpty(title)) {
			title = "";
		} else {
			// The prefix is measured in front of the title, so the kept text is shorter than two
			// full lines by the prefix's character count.
			final String PREFIX = "... 原文";
			String result = PREFIX + title;
			StaticLayout staticLayout = buildStaticLayout(result);
			if (staticLayout != null && staticLayout.getLineCount() > 2) {
				int prefixLength = PREFIX.length();
				// The prefix has 6 characters: if the second line of the combined text ends at
				// offset 40, the title keeps its first 34 characters followed by "...".
				int secondLineEndPosition = staticLayout.getLineEnd(1);
				// If the prefix alone reaches past the end of the second line, the title is left
				// unchanged.
				if (secondLineEndPosition > prefixLength) {
					//截前面PREFIX.length到第二行结束字符
					String sub = result.substring(prefixLength, secondLineEndPosition);
					//追加...
					title = sub + "...";
				}
			}
		}

		return title;

	}

	private void setTitleAndLabel(String title) {
		TitleLabelSpan span = new TitleLabelSpan(getContext());

		SpannableStringBuilder builder = new SpannableStringBuilder();
		builder.append(title);
		// The label span covers only the single space after the title; exclusive bounds keep text
		// inserted at its edges outside the span.
		int start = builder.length();
		builder.append(" ");
		int end = builder.length();
		builder.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		titleText.setText(builder);
	}

	private StaticLayout buildStaticLayout(CharSequence title) {
		if (titleText == null) {
			return null;
		}
		// Lays out at the full screen width minus the title's left and right margins; this cast
		// expects margin layout params.
		int screenWidth = DisplayUtil.getScreenWidth();
		MarginLayoutParams lp = (MarginLayoutParams) titleText.getLayoutParams();
		int margin = lp.leftMargin + lp.rightMargin;
		int width = screenWidth - margin;

		float spacingmult = 1.0f;
		float spacingadd = 0.0f;
		// The TextView's line spacing is read only on Jelly Bean and later; older versions use a
		// 1.0 multiplier and no extra spacing.
		if (SdkVersionUtil.isAtLeastJellyBean()) {
			spacingmult = titleText.getLineSpacingMultiplier();
			spacingadd = titleText.getLineSpacingExtra();
		}

		return new StaticLayout(title, titleText.getPaint(), width, Layout.Alignment.ALIGN_NORMAL, spacingmult, spacingadd, true);
	}

	/**
	 * 根据当前布局调节摘要高度
	 */
	final void adjustAbstractLines() {
		// Free height is this view's height inside its padding, minus the card's height without
		// its bottom padding, minus BOTTOM_OFFSET.
		int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom() - (cardLayout.getMeasuredHeight() - cardLayout.getPaddingBottom()) - BOTTOM_OFFSET;
		// Nothing changes once three lines are reached or while the abstract text is empty.
		if (abstractLines < 3 && abstractText.getText().length() != 0) {
			// With the dp limits: 50dp free and no fold shows the abstract and allows one more
			// line; 40dp changes nothing; 30dp removes a line, hides the text at zero and sets the
			// fold flag so later passes cannot grow it.
			if (height > MAX_ABSTRACT_SPACE && !abstractFolded) {
				abstractText.setVisibility(VISIBLE);
				abstractText.setMaxLines(++abstractLines);
			} else if (height <= MIN_ABSTRACT_SPACE) {
				--abstractLines;
				if (abstractLines <= 0) {
					abstractLines = 0;
					abstractText.setVisibility(GONE);
				}
				abstractText.setMaxLines(abstractLines);
				abstractFolded = true;
			}
		}
	}

	// 生命周期--------------------------------------------------------------------------------------

	public void onEnterPage() {
	}

	public void onLeavePage() {
	}

	public void onPause() {
		releasePlayback();
		setPlayBtnShow(false);
		waveProgress.resetState();
	}

	public void onRecycle() {
		resetView();
	}

	private void releasePlayback() {

	}

	private void resetView() {

	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The favor and login subscriptions exist only while the view is attached.
		registerRxBus();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		unregisterRxBus();
	}

	public void setAuthorInfo(AnchorInfoData anchorInfoData) {
		// Has an effect only when initViews created a creator bubble.
		if (cpBubble != null) {
			cpBubble.setAuthorInfo(anchorInfoData);
		}
	}

}
