/*
 * Gathers view ids and one styleable into four nested holder classes, so code can reach them
 * through AppIds instead of R. Each field copies the matching R field, so it always equals R's
 * value, and an id missing from R stops the build. Some names appear in more than one holder, and
 * their copies are equal: leftBtn is in Id, Ids and ViewIds, while rightBtn and mPullRefreshLayout
 * are in both Id and Ids. Nothing here is computed or checked at run time.
 */
package com.tencent.dreamreader;

/**
 * Ids of the app's views and styleables, by the names the code uses, each taken from the generated R.
 */
public final class AppIds {
    /**
     * Of its seven ids, only the four detail ones belong to this holder alone; leftBtn,
     * mPullRefreshLayout and rightBtn are repeated in Ids.
     */
    public static final class Id {
        public static final int detailBecomeAnchor = R.id.detailBecomeAnchor;
        public static final int detailFavIv = R.id.detailFavIv;
        public static final int detailShareIv = R.id.detailShareIv;
        public static final int leftBtn = R.id.leftBtn;
        public static final int mDetailMovingLayout = R.id.mDetailMovingLayout;
        public static final int mPullRefreshLayout = R.id.mPullRefreshLayout;
        public static final int rightBtn = R.id.rightBtn;
    }

    /**
     * The largest holder, with 32 ids; a new entry needs the same id declared in the app's
     * resources, or R has no field to copy.
     */
    public static final class Ids {
        public static final int action = R.id.action;
        public static final int audio_slider_view = R.id.audio_slider_view;
        public static final int channel_new_tips = R.id.channel_new_tips;
        public static final int channel_text = R.id.channel_text;
        public static final int container = R.id.container;
        public static final int favorLottieView = R.id.favorLottieView;
        public static final int guideRootView = R.id.guideRootView;
        public static final int hotAreaLikeCount = R.id.hotAreaLikeCount;
        public static final int hotAreaLikeImg = R.id.hotAreaLikeImg;
        public static final int hotAreaPersonImg = R.id.hotAreaPersonImg;
        public static final int hotAreaPersonLevel = R.id.hotAreaPersonLevel;
        public static final int hotAreaPersonName = R.id.hotAreaPersonName;
        public static final int hotAreaSoundImg = R.id.hotAreaSoundImg;
        public static final int hotAreaSoundPlay = R.id.hotAreaSoundPlay;
        public static final int hotAreaSoundTime = R.id.hotAreaSoundTime;
        public static final int iv1 = R.id.iv1;
        public static final int jumpBtn = R.id.jumpBtn;
        public static final int leftBtn = R.id.leftBtn;
        public static final int leftText = R.id.leftText;
        public static final int listenBtnContainer = R.id.listenBtnContainer;
        public static final int listen_tips = R.id.listen_tips;
        public static final int mChannelRootLayout = R.id.mChannelRootLayout;
        public static final int mPullRefreshLayout = R.id.mPullRefreshLayout;
        public static final int play_icon = R.id.play_icon;
        public static final int plusIcon = R.id.plusIcon;
        public static final int refreshIcon = R.id.refreshIcon;
        public static final int rightBtn = R.id.rightBtn;
        public static final int startTv = R.id.startTv;
        public static final int titleBar = R.id.titleBar;
        public static final int titleTextView = R.id.titleTextView;
        public static final int userIcon = R.id.userIcon;
        public static final int viewContainer = R.id.viewContainer;
    }

    public static final class Styleable {
        /**
         * This is the same array object as R.styleable.CommonTitleBar, not a copy, so writing into
         * it changes R's array too. Its entries are attribute ids in the order that the
         * styleable's index constants expect when it is passed to obtainStyledAttributes.
         */
        public static final int[] CommonTitleBar = R.styleable.CommonTitleBar;
    }

    /**
     * Seventeen ids; of these, only leftBtn repeats a name from the other holders.
     */
    public static final class ViewIds {
        public static final int briefAssistant = R.id.briefAssistant;
        public static final int cornerMarkView = R.id.cornerMarkView;
        public static final int discoverChannelName = R.id.discoverChannelName;
        public static final int ivPic = R.id.ivPic;
        public static final int ivUserIconLittle = R.id.ivUserIconLittle;
        public static final int leftBtn = R.id.leftBtn;
        public static final int llUserInfo = R.id.llUserInfo;
        public static final int mListView = R.id.mListView;
        public static final int mRandomListenClose = R.id.mRandomListenClose;
        public static final int random_immerse_progress_bar = R.id.random_immerse_progress_bar;
        public static final int random_progress_current = R.id.random_progress_current;
        public static final int random_progress_end = R.id.random_progress_end;
        public static final int search_clear_text_btn = R.id.search_clear_text_btn;
        public static final int search_edit_text = R.id.search_edit_text;
        public static final int tvNewsTitle = R.id.tvNewsTitle;
        public static final int tvUserNameLittle = R.id.tvUserNameLittle;
        public static final int verifyState = R.id.verifyState;
    }
}
