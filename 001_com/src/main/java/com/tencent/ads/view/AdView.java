/*
 * Builds a FrameLayout overlay that requests video ads, filters and orders the returned items,
 * reports progress pings and quality stats, and draws countdown, skip, detail, mute and
 * full-screen controls over a host player. A caller sets an AdListener, calls loadAd, then
 * attachTo a ViewGroup. The response path (requestAd or loadPreLoadedAd, then handleAdResponse)
 * hands video items to the listener, and the host reports playback back through informAdPrepared,
 * informAdFinished, informAdSkipped and the informVideo* methods. View changes go through
 * AdHandler on the main looper, because CountDownRunnable polls the player position every 200 ms
 * on its own thread. Every teardown path ends in destroyAd, which unregisters receivers, sends the
 * monitor report once and drops the listener.
 */
package com.tencent.ads.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.ads.data.AdItem;
import com.tencent.ads.data.AdParam;
import com.tencent.ads.data.AdShareInfo;
import com.tencent.ads.data.AdVideoItem;
import com.tencent.ads.data.DownloadItem;
import com.tencent.ads.data.LoadAdItem;
import com.tencent.ads.network.AdCookie;
import com.tencent.ads.network.InternetService;
import com.tencent.ads.service.AdConfig;
import com.tencent.ads.service.AdDownloader;
import com.tencent.ads.service.AdDownloader.AppAndDownloaderStatus;
import com.tencent.ads.service.AdDownloader.DownloadWith;
import com.tencent.ads.service.AdLoad;
import com.tencent.ads.service.AdMediaItemStat;
import com.tencent.ads.service.AdMonitor;
import com.tencent.ads.service.AdPing;
import com.tencent.ads.service.AdQuality;
import com.tencent.ads.service.AdRequestListener;
import com.tencent.ads.service.AdResponse;
import com.tencent.ads.service.AdService;
import com.tencent.ads.service.AdStore;
import com.tencent.ads.service.AppAdConfig;
import com.tencent.ads.service.AppConfigController;
import com.tencent.ads.utility.AdImgUtil;
import com.tencent.ads.utility.AdTaskPool;
import com.tencent.ads.utility.SLog;
import com.tencent.ads.utility.SystemUtil;
import com.tencent.ads.utility.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/*
 *	type
 * 1 - preroll
 * 2 - pause
 * 3 - postroll
 * 4 - midroll
 * 5 - InVideoBanner (IVB)
 * 6 - CornerSign
 */
@SuppressLint("RtlHardcoded")
public class AdView extends FrameLayout {

	/**
	 * Starts as the constructor's context; setActivity may swap it for an Activity context found
	 * on the attached group, which showPauseAd later casts to Activity.
	 */
	private Context mContext;
	private AdListener mAdListener;

	private AdRequest mAdRequest;
	private AdResponse mAdResponse;
	/**
	 * Taken from the request in setupRequest, or replaced by the preloaded request's monitor so
	 * that reporting continues that record.
	 */
	private AdMonitor mAdMonitor;
	private com.tencent.ads.data.AdItem mFirstAdItem; // to record the 1st ad item for ping200
	private ErrorCode mErrorCode;

	private boolean mMiniView = false;
	private ViewGroup mAttachedGroup = null; // 记录已绑定到的ViewGroup
	private boolean mAdResponseReceived = false;// 已回包，但可能无广告

	/**
	 * Stays -1 until loadAd copies the request's type; every branch compares it with the TYPE_*
	 * constants near the end of the class.
	 */
	private int mAdType = -1;
	
	private AudioManager mAudioManager;
	private VolumeReceiver mVolumeReceiver;
	private InstallReceiver mInstallReceiver;
	private BroadcastReceiver mLandingReceiver;
	/**
	 * Re-entrancy guard for doClick; cleared at the end of doClick and also by openLandingPage on
	 * its own exit paths.
	 */
	private boolean mClickInProgress;
	private Handler mHandler;

	/**
	 * Items with no video whose oid is 1, collected by sortAdItems; sendEmptyPings reports them
	 * and removes each one it sends.
	 */
	private ArrayList<com.tencent.ads.data.AdItem> mEmptyPingArray;
	private TextView mCountDownText;
	private TextView mSkipText;
	private ImageView mSkipImage;
	private TextView mDetailText;
	private RelativeLayout mDetailLayout;
	private FrameLayout mFullScreenLayout;
	private ImageView mFullScreenImage;
	private ImageView mMuteImage;
	private FrameLayout mBlurBgLayout;
	private RelativeLayout mSkipLayout;
	private String mClickTextDesc;
	private Bitmap mBlurBitmap;

	private AdConfig mAdConfig;
	private AppAdConfig mAppAdConfig;
	private AppConfigController mAppConfigController;
	
	private boolean mDetailShown; 
	
	private CountDownRunnable mCountDownRunnable;
	private Thread mCountDownThread;
	/**
	 * resetState sets this to Integer.MAX_VALUE so the first countdown value always passes
	 * checkProgressEvents' "lower than last" test; later values are posted only as they fall.
	 */
	private int mLastReportedSecond;
	/**
	 * Sum in milliseconds of the filtered items' durations; mSponsorDuration is the sponsor-typed
	 * part of it.
	 */
	private int mTotalDuration;
	private int mSponsorDuration;
	private int mClickShowTime; // s
	/**
	 * Last overall play position polled from the listener, in milliseconds across all items, not
	 * within the current item.
	 */
	private int mAdPlayedDuration;
	
	private boolean mPlayerPrepared;
	private boolean mAdPlaying;
	private boolean mAdItemPlayed;
	private boolean mSponsorAdPlayed;
	private int mCurrentAdIndex;
	/**
	 * Previous polled position, used by isPositionChanged to skip polls where the player has not
	 * moved.
	 */
	private int mLastPlayPosition;
	/**
	 * Wall-clock start of the current item; the difference to now becomes the item's videott stat.
	 */
	private long mLastPlayStartTime;
	
	/**
	 * Music-stream volume as last seen by this view; setAdVolume does not change it, so the mute
	 * button's effect reaches it only through the VolumeReceiver broadcast.
	 */
	private int mCurrentVolume;
	/**
	 * Stream volume read before the ad lowered it; resumeAdVolume restores it under the rules
	 * described there.
	 */
	private int mOriginalVolume;
	private int mLastNonZeroVolume;
	/**
	 * Set when the ad is muted by the mute button or a headset unplug, so resumeAdVolume restores
	 * a volume even though the current one is 0.
	 */
	private boolean mVolumeNeedsResume;
	private boolean mSkipNextHeadsetEvent = true;
	
	private boolean mTestUser;
	private boolean mFullScreen;
	private boolean mOpenSkip;
	private boolean mOpenCache;
	private boolean mOpenClick;
	private boolean mTrueViewEnabel;
	private int mTrueViewSkipPos;
	/**
	 * Seconds left before a TrueView ad can be closed; starts at mTrueViewSkipPos and is
	 * recomputed from the position in checkProgressEvents.
	 */
	private int mTrueViewCountdown;
	private int mTrueViewThreshold;
	private boolean mTrueViewAllowed;
	/**
	 * Set per item in informCurrentAdIndex when the item is shorter than the configured count
	 * limit, so it can be closed at once.
	 */
	private boolean mTrueViewSkipReady;
	
	private ViewState mViewState;
	private int mBottomBarHeight;
	private SkipCause mSkipCause = null;
	/**
	 * One quality stat per filtered item, indexed like the response's item array and shared with
	 * the monitor.
	 */
	private AdMediaItemStat[] mMediaItemStatArray;
	/**
	 * Makes reportMonitor send at most once per request; setupRequest clears it.
	 */
	private boolean mMonitorReported = false;
	
	/**
	 * Handles local broadcasts from the landing page activity: type 1 forwards the close to the
	 * listener, type 2 adds a quality record to the matching stat, and type 3 closes a pause ad
	 * once the screen is no longer landscape.
	 */
	private class AdLandingReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			
			
			if(intent == null || !"landing_broadcast_action".equalsIgnoreCase(intent.getAction())){
				return;
			}
			
			switch (intent.getIntExtra("landing_broadcast_notify_type", -1)) {
			case 1:
                if (mAdListener != null) {
                    mAdListener.onLandingViewClosed();
                }
				break;
			case 2:
				Parcelable parcel = intent.getParcelableExtra("landing_broadcast_quality");
				if(!(parcel instanceof AdQuality)){
					break;
				}
				AdQuality quality = (AdQuality) parcel;
				if(Utils.isEmpty(mAdResponse.getMediaItemStats())){
					break;
				}
				
				// The index is the played_index extra that openLandingPage put in the intent; an
				// out-of-range index drops the record instead of throwing.
				if(quality.index < 0 || quality.index >= mAdResponse.getMediaItemStats().length){
					break;
				}

				mAdResponse.getMediaItemStats()[quality.index].addItem(quality);
				break;
			case 3:
				if(Utils.getScreenOrientation(mContext) != Configuration.ORIENTATION_LANDSCAPE) {
					if(mAdType == TYPE_PAUSE) {
						close(); 
					}
				}
				break;
			default:
				break;
			}
		}
		
	}
	
	/**
	 * Mirrors system volume changes and headset plugging into mCurrentVolume and the mute icon's
	 * selected state; registered in layoutAndShow only when the volume button is shown.
	 */
	private class VolumeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent == null) {
				return;
			}
			
			boolean fromHeadset = AudioManager.ACTION_HEADSET_PLUG.equals(intent.getAction());
			if(fromHeadset) {
				// app启动后，会受到一条耳机插入广播，这时应不处理
				if(mSkipNextHeadsetEvent) {
					mSkipNextHeadsetEvent = false;
					return;
				}
				// A state extra other than 1 counts as unplugged: the ad is muted, the last
				// non-zero level is kept, and mVolumeNeedsResume makes resumeAdVolume restore
				// sound later.
				if(intent.getIntExtra("state", -1) != 1) {
					mVolumeNeedsResume = true;
					if(mCurrentVolume > 0) {
						mLastNonZeroVolume = mCurrentVolume;
					}
					setAdVolume(0);
					mCurrentVolume = 0;
					mMuteImage.setSelected(true);
				} else {
					// On plug-in the stored level is reapplied; after an earlier unplug that level
					// is 0, so the ad stays muted until the user unmutes.
					setAdVolume(mCurrentVolume);
					mMuteImage.setSelected(mCurrentVolume > 0 ? false : true);
				}
			} else {
				int streamType = intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", -1);
				if(streamType == AudioManager.STREAM_MUSIC) {
					int volume = intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_VALUE", -1);
					// Equal values are echoes of a volume this view already knows, so they are
					// ignored.
					if(volume == mCurrentVolume) {
						return;
					}
					if(volume > 0) {
						mLastNonZeroVolume = volume;
					} else {
						// At zero, the mute button has already flipped the icon to selected before
						// setting 0, so a button mute yields true here while a hardware
						// volume-down to zero yields false.
						mVolumeNeedsResume = mMuteImage.isSelected();
					}
					mCurrentVolume = volume;
					mMuteImage.setSelected(mCurrentVolume > 0 ? false : true);
				}
			}
		}
	}
	
	public AdView(Context context) {
		super(context);
		mContext = context;
		// The main looper is used because CountDownRunnable posts countdown and detail messages
		// from its own thread and only this handler touches views.
		mHandler = new AdHandler(Looper.getMainLooper());
		
		initConfig();
		
		SLog.d("new AdView:" + context);
	}
	
	// 初始化配置参数
	private void initConfig() {
		// Utils statics such as screen size and dpi are set up first, and mAdConfig must be
		// assigned before loadConfigFlags reads it.
		initParams(mContext);
		mAppConfigController = AppConfigController.getInstance();
		mAdConfig = AdConfig.getInstance();
		mAppAdConfig = AppAdConfig.getInstance();
		loadConfigFlags();
	}

	public void setAdListener(AdListener listener) {
		mAdListener = listener;
		if(mAdListener != null) {
			// Besides storing the listener, passes the listener's device value to the shared
			// AdStore.
			AdStore.getInstance().setDevice(listener.getDevice());
		}
	}

	protected AdServiceHandler getVideoAdServieHandler() {
		// A handler set on this view through setAdServieHandler wins over the app-wide one.
		return mAdServiceHandler == null ? AppAdConfig.getInstance().getAdServiceHandler() : mAdServiceHandler;
	}
	
	public void removeAdListener() {
		mAdListener = null;
	}

	/**
	 * Binds a new request to this view and clears the per-request fields. When AdStore holds a
	 * preloaded ad for the request, the view takes over that request's ID and monitor and restarts
	 * its request timer instead of starting a fresh monitor.
	 */
	private void setupRequest(AdRequest adRequest) {
		if(adRequest == null)
			return;
		
		if(mAdListener != null) {
			adRequest.setAdListener(mAdListener);
		}

		mAdRequest = adRequest;
		mAdMonitor = mAdRequest.getAdMonitor();
		mAdMonitor.setPu(adRequest.getPu());
		mAdMonitor.setLive(String.valueOf(adRequest.getLive()));

		AdConfig.getInstance().update(); // 每次请求都需要更新
		if (adRequest != null) {
			mAdMonitor.setRequestId(adRequest.getRequestId());
			mAdMonitor.setOtherInfo(adRequest.getOtherInfoMap());
		}
		
		if(!AdStore.getInstance().hasPreLoadAd(adRequest)) {
			mAdMonitor.init();
		} else {
			LoadAdItem item = AdStore.getInstance().getPreLoadAd(adRequest);
			if(item != null && item.getAdRequest() != null) {
				adRequest.setRequestId(item.getAdRequest().getRequestId());
				mAdMonitor = item.getAdRequest().getAdMonitor();
			}
			mAdMonitor.setRequestId(adRequest.getRequestId());
			mAdMonitor.setStartReqTime(System.currentTimeMillis());
		}
		
		// Cleared so a previous request's response, error or first item cannot leak into this one;
		// loadAd may set mErrorCode again right after.
		mAdResponse = null;
		mErrorCode = null;
		mMonitorReported = false;
		mAdResponseReceived = false;
		mCurrentAdIndex = 0;
		mFirstAdItem = null;
	}
	
	/**
	 * Resets per-playback counters and flags before a new preroll or postroll request, and rereads
	 * config flags because handleAdResponse overwrites mClickShowTime and mOpenClick from app
	 * config.
	 */
	private void resetState() {
		mDetailShown = false;
		mLastReportedSecond = Integer.MAX_VALUE;
		mTotalDuration = 0;
		mSponsorDuration = 0;
		mAdPlayedDuration = 0;
		mLastPlayPosition = 0;
		mLastPlayStartTime = 0;
		mCurrentVolume = 0;
		mSkipCause = null;
		mEmptyPingArray = null;
		mAdPlaying = false;
		mAdItemPlayed = false;
		mSponsorAdPlayed = false;
		mTrueViewEnabel = false;
		
		if(mCountDownRunnable == null) {
			mCountDownRunnable = new CountDownRunnable();
		}
		
		loadConfigFlags();
	}
	
	private void loadConfigFlags() {
		// Copies the AdConfig values into fields so one playback keeps consistent values even if
		// AdConfig is updated meanwhile.
		mTestUser = mAdConfig.isTestUser();
		mFullScreen = mAdConfig.isFullScreen();
		mOpenSkip = mAdConfig.isOpenSkip();
		mOpenCache = mAdConfig.isOpenCache();
		mOpenClick = mAdConfig.isOpenClick();
		mClickShowTime = mAdConfig.getClickShowTime();
		mTrueViewAllowed = mAdConfig.isTrueViewAllowed();
		mTrueViewSkipPos = mAdConfig.getTrueViewSkipPos();
		mTrueViewThreshold = mAdConfig.getTrueViewThreshold();
	}
	
	public void loadAd(AdRequest adRequest) {
		// Validates the request, records its type on the monitor, runs the play-mode and
		// app-config checks, then picks the request path by type; every rejection goes through
		// notifyAdFailed with an ErrorCode.
		SLog.d("AdView", "loadAd: " + adRequest);

		// 处理竖屏播暂停类广告的情况
		if (adRequest != null && adRequest.getAdType() == TYPE_PAUSE
				&& Utils.getScreenOrientation(mContext) != Configuration.ORIENTATION_LANDSCAPE) {
			// Returns before setupRequest, so a portrait pause request changes no state and gets
			// no failure callback.
			return;
		}

		setupRequest(adRequest);
		
		// The view stays non-clickable until informCurrentAdIndex sets clickability from the first
		// received item.
		setClickable(false);
		if(adRequest == null 
				|| TextUtils.isEmpty(adRequest.getVid())) {
			mErrorCode = new ErrorCode(113, "request is null or vid is null or vid is empty.");
			notifyAdFailed();
			return;
		}
	
		mAdType = adRequest.getAdType();
		mAdMonitor.setAdType(mAdType, false);
		mAdMonitor.setTpid(adRequest.getTpid());
		
		if(mMiniView) {
			mErrorCode = new ErrorCode(121, "no ad due to mini view.");
			notifyAdFailed();
			return;
		}
		
		// check play mode before request
		mErrorCode = AdService.getInstance().checkPlayModeForAd(adRequest);
		
		// check ad
		switch(mAdType) {
			case TYPE_LOADING:
			case TYPE_POSTROLL:
				// Preroll and postroll also run the app-config precheck, except for test users and
				// when AdStore reports isOS.
				if(mErrorCode == null && !mTestUser && !AdStore.getInstance().isOS()) {
					mErrorCode = AdService.getInstance().preCheckAppConfig();
				}
				if(mErrorCode == null) {
					requestAd(adRequest);
				} else {
					notifyAdFailed();
				}
				break;
			case TYPE_PAUSE:
				if(mErrorCode == null) {
					requestAdWithMode(adRequest, true);
				} else {
					notifyAdFailed();
				}
				break;
			
			case TYPE_IVB:
			case TYPE_CORNER_SIGN:
				// If H5 is not supported nothing is requested and no failure is reported, so the
				// listener hears nothing.
				if(mErrorCode == null) {
					if(Utils.isH5Supported()) {
						requestAdWithMode(adRequest, false);
					}
				} else {
					notifyAdFailed();
				}
				break;
			// Midroll and any unknown type end here and are reported as no ad (101).
			default:
				mErrorCode = new ErrorCode(101, "no ad for this vid.");
				notifyAdFailed();
				break;
		}
	}

	private void notifyAdFailed() {
		// A local copy is changed for VIP users, so the listener sees 200 while mErrorCode and the
		// monitor keep 101.
		ErrorCode errorCode = mErrorCode; 
		if(errorCode != null && errorCode.getCode() == 101) {
			if(isVip() && !isWarnerVideo()){
				errorCode = new ErrorCode(200, "User is vip.");
			}
		}
		
		if(mAdListener != null && errorCode != null) {
			mAdListener.onFailed(errorCode);
			SLog.d("AdView", "Failed: " + errorCode.getMsg());
		}
		
        // Preroll and postroll with no ad (101) are kept alive so informVideoPlayed or
        // informVideoFinished can send empty pings later; any other failure destroys the ad now.
        if (errorCode != null && errorCode.getCode() == 101) {
            if (mAdType == TYPE_LOADING || mAdType == TYPE_POSTROLL) {
                // preroll/postroll with no ad: keep alive for empty pings
            } else {
                destroyAd();
            }
        } else {
            destroyAd();
        }
	}

	private void requestAd(AdRequest request) {
		// An ad already shown is closed out as skipped first, which runs stopAd and destroyAd
		// before the state reset below.
		if(mViewState == ViewState.OPENED) {
			informAdSkipped(SkipCause.OTHER_REASON);
		}
		
		setRemovedState();
		
		resetState();

        // A preloaded response or a final preloaded error is used without a network request.
        if(loadPreLoadedAd(request)){
        	return;
        }

        final AdLoad adLoad = new AdLoad(request);
		adLoad.setRequestListener(new AdRequestListener() {
			@Override
			public void onResponse(AdResponse response) {
				// After cancelLoading, for example on a request timeout, late callbacks are
				// dropped so a stale response cannot start an ad.
				if(adLoad.isCanceled()) {
					return;
				}

				// Set before handling so the informVideo* methods treat the request as answered
				// even if handling throws.
				mAdResponseReceived = true;
				try{
					handleAdResponse(response);
				}catch(Exception e){
					AdPing.doExceptionPing(e, "onResponse");
				}
			}
			
			@Override
			public void onFailed(ErrorCode errorCode) {
				if(adLoad.isCanceled()) {
					return;
				}

				mAdResponseReceived = true;
				mErrorCode = errorCode;
				notifyAdFailed();
			}
		});
		AdService.getInstance().doRequest(adLoad);
    }

	/**
	 * Returns true when the preloaded entry settled the request (a response was handled or a final
	 * error was reported) and false when the caller must still request over the network. Errors
	 * 201, 202, 203 and 205 restart the monitor and fall through to a network request.
	 */
	private boolean loadPreLoadedAd(AdRequest adRequest) {
		if(!AdStore.getInstance().hasPreLoadAd(adRequest)){
            return false;
        }
	
		LoadAdItem loadAdItem = AdStore.getInstance().getPreLoadAd(adRequest);
		if(loadAdItem == null) {
			return false;
		}

		if(loadAdItem.getAdResponse() != null){
			mAdResponseReceived = true;
			adRequest.setAdResponse(loadAdItem.getAdResponse());

			try {
				handleAdResponse(loadAdItem.getAdResponse());
			} catch (Exception e) {
				// The exception ping is tagged by ad type so preroll and postroll preload failures
				// can be told apart.
				if (adRequest.getAdType() == TYPE_LOADING) {
					AdPing.doExceptionPing(e, "loadPreRollAd preLoad");
				} else {
					AdPing.doExceptionPing(e, "loadPostRollAd preLoad");
				}

			}
			return true;
		}

		if(loadAdItem.getErrorCode() != null){
			mErrorCode = loadAdItem.getErrorCode();

			switch(mErrorCode.getCode()){
				case 201:
				case 202:
				case 203:
				case 205:
					mAdMonitor.init();
					return false;
				default:
					mAdResponseReceived = true;
					notifyAdFailed();
					return true;
			}
		}

		return false;
	}

	private void cancelLoading() {
		SLog.d("AdView", "cancelLoading");
		AdService.getInstance().cancelRequest();
	}
	
	private String getAdClickUrl() {
		// Depends on mCurrentAdIndex staying inside the filtered item array.
		return mAdResponse != null ? 
				mAdResponse.getAdItemArray()[mCurrentAdIndex].getClickUrl() : null;
	}
	
	private String getClickTextDesc() {
		// The default label is used unless the current item gives a non-empty description; the
		// result is also kept in mClickTextDesc.
		mClickTextDesc = "详情点击";
		String clickTextDesc = null;
		
		if(mAdResponse != null) {
			clickTextDesc = mAdResponse.getAdItemArray()[mCurrentAdIndex].getClickTextDesc();
		}
		
		if(!TextUtils.isEmpty(clickTextDesc)) {
			mClickTextDesc = clickTextDesc;
		}
		
		return mClickTextDesc;
	}

	private boolean isCurrentAdClicked() {
	    if (mAdResponse != null) {
            return mAdResponse.getAdItemArray()[mCurrentAdIndex].isClicked();
        }
	    return false;
	}

	/**
	 * Runs a click only when the current item is marked clickable and has a click URL. Download
	 * items ping the click, register InstallReceiver so the detail label refreshes on package
	 * changes, and route by app and downloader state; others open the landing page.
	 */
	private void doClick() {
		
		if(mClickInProgress) {
			return;
		}
		
		mClickInProgress = true;
		
		String clickUrl = getAdClickUrl();
		if(isCurrentAdClicked() && clickUrl != null) {
			if(mAdListener != null) {
				mAdListener.onLandingViewWillPresent();
			}

			int lcount = mAdResponse.getAdItem(mCurrentAdIndex).getLcount();
			// The click URL gets AdPing's click parameters for this item's lcount plus the request
			// ID.
			String reqUrl = InternetService.createUrl(clickUrl, AdPing.getClickMap(mAdResponse, lcount),
					true, mAdRequest.getRequestId());

			if(this.isDownloadAd()){
				if(mInstallReceiver == null){
					mInstallReceiver = new InstallReceiver();
				}
				try{
					IntentFilter intentFilter = new IntentFilter();  
					intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
					intentFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
					intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
					intentFilter.addDataScheme("package");
	            	mContext.registerReceiver(mInstallReceiver, intentFilter);
	            	SLog.v("registerInstallReceiver");
				}catch(Throwable e){}
				
	            com.tencent.ads.data.AdItem adItem = mAdResponse.getAdItem(mCurrentAdIndex);
	            AdPing.doClickPing(reqUrl);
	            AdPing.doClickPing(adItem.getReportClickItems(), true);                
	               
	            DownloadItem downloadItem = adItem.getDownloadItem();
	            
	            mAdConfig.isUseDownloaderSDK();
		    	// Forces the non-SDK downloader path before the AdDownloader below is built.
		    	AdDownloader.setUseDownloaderSDK(false);
		    	
	            AdDownloader adDownloader = new AdDownloader(downloadItem);            
	            adDownloader.init(mContext);
	            adDownloader.setVia(mAdType, adItem.getClickUrl());
	            
	            AppAndDownloaderStatus adStatus = adDownloader.checkAppAndDownloaderStatus(mContext);
	            SLog.v("AdView", "doClick\n"+adDownloader.toString());	            
	            // App installed starts it; app missing uses the downloader SDK; a ready downloader
	            // gets the APK jump URL; otherwise the H5 download page opens.
	            if(adStatus.equals(AppAndDownloaderStatus.AppReady)){
	                startApp(adDownloader);
	            }else if(adStatus.equals(AppAndDownloaderStatus.AppNotReady)){
	                downloadAppViaSdk(adDownloader, String.valueOf(adItem.getOid()));          
	            }else if(adStatus.equals(AppAndDownloaderStatus.AppNotReadyDownloaderReady)){
	                downloadAppViaApk(adDownloader);                
	            }else if(adStatus.equals(AppAndDownloaderStatus.AppNotReadyDownloaderNotReady)){
	                downloadAppViaH5(adDownloader);                
	            }              
	            
			}else{
				SLog.d("AdView", "doClick: " + reqUrl);
				openLandingPage(reqUrl, false);
			}
		}
		
		mClickInProgress = false;
	}

	private void startApp(AdDownloader aD){
		// Any failure while launching falls back to the H5 page when a newer downloader version is
		// needed, otherwise to the APK jump URL.
		try{
			SLog.v("AdView", "startApp");
	    	PackageManager pm = mContext.getPackageManager();
	    	String pname = aD.getPname();
	    	
	        Intent intent = pm.getLaunchIntentForPackage(pname);
	        mContext.startActivity(intent);
	    }catch(Exception e){
	        SLog.v("AdView", ""+e);
	        if(aD.isNeedNewDownloaderVersion()){
	        	downloadAppViaH5(aD);
	        }else{
	        	downloadAppViaApk(aD);  
	        }      
	    }
	}
	
	private void downloadAppViaApk(AdDownloader aD){
        try{
        	SLog.v("AdView", "downloadAppViaApk");
        	// The APK jump URL is opened with ACTION_VIEW; if no activity accepts it, the H5 page
        	// is tried.
        	String url = aD.getJumpUrl(DownloadWith.APK);

            SLog.v("AdView", ""+Uri.parse(url));                       
            Intent intent = new Intent(); 
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            mContext.startActivity(intent); 
        }catch(Exception e){
        	SLog.v("AdView", ""+e);
        	downloadAppViaH5(aD);
        }
	}

	private void downloadAppViaH5(AdDownloader aD){
        try{
        	SLog.v("AdView", "downloadAppViaH5");          
        	// Passes true as formTapp, so openLandingPage neither checks interception nor sends
        	// the report-click pings that doClick already sent for download items.
        	String url = aD.getJumpUrl(DownloadWith.H5);

            SLog.v("AdView", ""+Uri.parse(url));                        
            openLandingPage(url, true);                  
        }catch(Exception e){
        	SLog.v("AdView", ""+e);
        }        
	}

	private void downloadAppViaSdk(AdDownloader aD, String oid){
        try{
        	SLog.v("AdView", "downloadAppViaSDK");                
            // Hands the downloader bundle to the SDK; any exception falls back to the H5 page.
            AdDownloader.DownloadViaSDK(aD.getBundle(), mContext);
        }catch(Exception e){
        	SLog.v("AdView", ""+e);
        	// should go h5 download
        	downloadAppViaH5(aD);
        }        
	}
	
	// open landing page
	private void openLandingPage(String url, boolean formTapp) {
		
		// Despite its name, openWithActivity true sends the URL to an external app through
		// openBrowser; it holds when the item's open type is "1" or the app config way is 0, and
		// for normal clicks an intercepted URL forces the in-app landing activity instead.
		SLog.v("openLandingPage: "+url);

		com.tencent.ads.data.AdItem item = mAdResponse.getAdItemArray()[mCurrentAdIndex];
		int openLandingPageWay = mAppAdConfig.getOpenLandingPageWay();
		
		boolean openWithActivity =  ("1".equals(item.getOpenUrlType())
				|| openLandingPageWay == 0);
		
		if(!formTapp) {
			openWithActivity &= !AppAdConfig.isIntercepted(url);
			// Report-click pings are sent here only for normal clicks, since download clicks
			// pinged in doClick before reaching this method.
			AdPing.doClickPing(item.getReportClickItems(), true);
		}
		
		if(openWithActivity) {
			// 增加media_quality上报
			AdQuality quality = new AdQuality();
			if(mAdListener != null) {
				quality.setAdDidShownTime(mAdListener.reportPlayPosition());
			}
			// Before leaving for the external app, a quality record with the listener's play
			// position is added to the current item's stat.
			mMediaItemStatArray[mCurrentAdIndex].addItem(quality);
			openBrowser(url);
			mClickInProgress = false;
			return;
		}
		
		String oid = String.valueOf(item.getOid());
		AdShareInfo shareInfo = item.getShareInfo();
		boolean useSafeInterface = item.useSafeInterface();
		long playTime = 0L;
		if(mAdListener != null) {
			// Turns the overall position into time within the current item: with durations 15000
			// and 10000 ms, index 1 and position 18000, playTime is 3000.
			playTime = mAdListener.reportPlayPosition() - getAdDurationBefore(mCurrentAdIndex);
		}
		
		// The landing activity is found by an action built from the host package name; if no
		// activity matches, startActivity throws and the catch below handles it.
		Intent intent = new Intent(SystemUtil.getPackageName() + ".Tencent.AdLandingPage");
		intent.putExtra("landing_page_oid", oid);
		intent.putExtra("use_safe_interface", useSafeInterface);
		
		intent.putExtra("AD_LANDING_PAGE_URL", url);
		// media quality reported back by broadcast
		intent.putExtra("played_index", mCurrentAdIndex);
		intent.putExtra("played_time", playTime); 
		intent.putExtra("landing_page_player", true);
		intent.putExtra("share_info", shareInfo);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		if(mAdRequest != null) {
			intent.putExtra("request_id", mAdRequest.getRequestId());
		}
			
		try {
			SLog.d("AdView", "try to openLandingPage in independent activity");
			mContext.startActivity(intent);
			// The receiver is registered only after the activity started, so quality and close
			// broadcasts from that page come back here.
			registerLandingReceiver();
			SLog.d("AdView", "openLandingPage in independent activity");
		} catch(Throwable t) {
			// Failures are swallowed, except that debug builds of a host app (not the SDK package
			// itself) raise them through Utils.unignoreableException.
			if(SLog.isDebug() && !"com.tencent.ads".equals(SystemUtil.getPackageName())) {
				Utils.unignoreableException("OpenLandingPageFailed, try to use single View", t);
			}
		}
		
		mClickInProgress = false;
	}
	
	private void registerLandingReceiver() {
		// Registers at most once per view; destroyAd unregisters it and clears the field.
		if(mLandingReceiver != null) {
			return;
		}
		
		mLandingReceiver = new AdLandingReceiver();
		try {
			IntentFilter intentFilter = new IntentFilter();  
			intentFilter.addAction("landing_broadcast_action");
			LocalBroadcastManager.getInstance(mContext).registerReceiver(
					mLandingReceiver, intentFilter);
			SLog.v("AdView", "registerLandingReceiver");
		} catch (Throwable e) {
			
		}
	}
	
	// open url with an external app
	private void openBrowser(String url) {
		// Opens the URL in any app that handles ACTION_VIEW and shows a toast when none is
		// installed.
		if (url == null) {
			return;
		}
		try {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			mContext.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Utils.shortToast("您还没安装浏览器");
		} 
	}
	
	/**
	 * Builds the overlay controls chosen by app config; the bottom bar height must be computed
	 * before the label and detail rows, which use it as their height.
	 */
	private void addOverlayViews() {
		
		if(mAppAdConfig.isShowReturn()) {
			createReturnButton();
		}

		calculateBottomBarHeight();
		createAdLabelLayout();
		if(mAppAdConfig.isShowSkip()){
			createSkipLayout();
		}
		
		if(mAppAdConfig.isShowFullScrn() || mAppAdConfig.isShowAdDetailButton()) {
			createDetailLayout();
		}
	}
	
	private void calculateBottomBarHeight() {
		// Width in dp is 160 * width / dpi; for example width 1080 at 480 dpi gives 360, so the
		// bar is 45 dp tall, while 600 or more gives 68 dp.
		float dpi = 160 * Utils.sWidth / Utils.sDpi; 
		if(dpi >= 600) {
			mBottomBarHeight = Utils.dp2px(68);
		} else if(dpi >= 480) {
			mBottomBarHeight = Utils.dp2px(54);
		} else {
			mBottomBarHeight = Utils.dp2px(45);
		}
	}
	
	private void showAd() {
		// Runs from MESSAGE_SHOW_AD: preroll and postroll get the full overlay, a pause ad gets
		// its image card, and a mini view stays hidden; exceptions are reported instead of thrown.
		try {
			if (mAdType == TYPE_LOADING || mAdType == TYPE_POSTROLL) {
				layoutAndShow();
			} else if (mAdType == TYPE_PAUSE) {
				showPauseAd();
			}

			if (!mMiniView) {
				setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			AdPing.doExceptionPing(e, "AdView showAd");
		}
	}

	private void layoutAndShow() {
		LayoutParams layoutParams = new LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT, 
			ViewGroup.LayoutParams.MATCH_PARENT);
		if(mAttachedGroup != null) {
			// Without an attached group the view is not added here, but the countdown and
			// receivers below still start.
			mAttachedGroup.addView(this, layoutParams);
		} 
		
		// 開始顯示計時
		int adDuration = (int) Math.round(mTotalDuration/1000.0);
		updateCountDownText(adDuration);
		startCountDown();

		this.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicks on the whole view open the landing page only for preroll and postroll.
				if(mAdType == TYPE_LOADING ||
						mAdType == TYPE_POSTROLL) {
					doClick();
				}
			}
		});
		setClickable(isFullScreenClickable2());
		
		// The volume receiver is registered only when the mute button exists, because the receiver
		// writes to mMuteImage.
		if(mAppAdConfig.isShowVolume()) {
			if(mVolumeReceiver == null) {
				mVolumeReceiver = new VolumeReceiver();
			}
			
			try {
				IntentFilter volumeFilter = new IntentFilter();  
				volumeFilter.addAction("android.media.VOLUME_CHANGED_ACTION");
				volumeFilter.addAction(Intent.ACTION_HEADSET_PLUG);
				mContext.registerReceiver(mVolumeReceiver, volumeFilter);
			} catch(Throwable e){}
		}
	}
	
	private void sendHideMessage() {
		mHandler.sendEmptyMessage(AdHandler.MESSAGE_HIDE);
	}
	
	private void sendShowAdMessage() {
		mHandler.sendEmptyMessage(AdHandler.MESSAGE_SHOW_AD);
		// OPENED is set when the message is posted, not when showAd runs, so requestAd already
		// treats the ad as shown.
		mViewState = ViewState.OPENED;
	}
	
	private void sendVisibleMessage() {
		mHandler.sendEmptyMessage(AdHandler.MESSAGE_VISIBLE);
	}
	
	private void sendGoneMessage() {
		mHandler.sendEmptyMessage(AdHandler.MESSAGE_GONE);
	}
	
	/**
	 * With sendAll, every pending empty item is reported; otherwise only items whose lcount is
	 * below the current item's, that is slots already passed. Example: empty item lcount 2 and
	 * current item lcount 3 means it is sent now, while an empty item with lcount 4 waits.
	 */
	private void sendEmptyPings(boolean sendAll) {
		
		if(mAdResponse == null 
				|| mEmptyPingArray == null
				|| mEmptyPingArray.size() == 0) {
			return;
		}

		if(sendAll) {
			for(com.tencent.ads.data.AdItem item : mEmptyPingArray) {
				AdPing.doEmptyPing(mAdResponse, item);
				mAdMonitor.addOid("1");
			}
			mEmptyPingArray.clear();
			return;
		}
		
		if(mAdResponse.getAdItemArray().length > 0) {
			int lcount = mAdResponse.getAdItemArray()[mCurrentAdIndex].getLcount();
			Iterator<com.tencent.ads.data.AdItem> iterator = mEmptyPingArray.iterator();
			while(iterator.hasNext()) {
				com.tencent.ads.data.AdItem item =  iterator.next();
				if(item.getLcount() < lcount) {
					AdPing.doEmptyPing(mAdResponse, item);
					mAdMonitor.addOid("1");
					iterator.remove();
				}
			}
		}
	}
	
	private void handleAdResponse(AdResponse response) {
		
		if(response == null) {
			return;
		}

		mAdResponse = response;

		AdItem[] tmpAdItemArray = mAdResponse.getAdItemArray();
		SLog.d("AdView", "original adItemArray length: " + tmpAdItemArray.length);
		if(tmpAdItemArray != null && tmpAdItemArray.length > 0){
			mFirstAdItem = tmpAdItemArray[0];
		}
		
		AdItem[] validAdItemArray = sortAdItems(tmpAdItemArray);
		
		// Only the first sorted item is checked; when it streams, all items are passed as one
		// streaming video built below.
		boolean allStreaming = (validAdItemArray.length > 0 
				&& validAdItemArray[0].getAdVideoItem() != null
				&& validAdItemArray[0].getAdVideoItem().isStreaming());
		
		//去掉相同广告一段时间仍给出，或用户是vip等，
		SLog.d("AdView", "valid adItemArray length: " + validAdItemArray.length);
		mAdPlaying = true;
		mAdItemPlayed = false;

		SLog.v("ad load suc");
		// Sorting removed every item, because none carried a video, so the request counts as no
		// ad.
		if(validAdItemArray.length == 0 ) {
			mErrorCode = new ErrorCode(101, "no ad for this vid.");
			notifyAdFailed();
			return;
		}
		
		if(!mTestUser){
			validAdItemArray = filterSameAdInterval(validAdItemArray);
			SLog.d("AdView", "removePlayedAd adItemArray length: " + validAdItemArray.length);
			if(validAdItemArray.length == 0 ) {
				mErrorCode = new ErrorCode(602, "No proper ad due to same ad interval control.");
				notifyAdFailed();
				return;
			}
			
			validAdItemArray = limitAdAmount(validAdItemArray);
			SLog.d("AdView", "checkAdAmount adItemArray length: " + validAdItemArray.length);
			if(validAdItemArray.length == 0) {
				mErrorCode = new ErrorCode(604, "MaxAdAmount is 0.");//达到最大广告播放量
				notifyAdFailed();
				return;
			}
			
			// A VIP user gets no ad (230) unless the response is flagged with adFlag 1 and app
			// config allows ads for it.
			if(isVip() && !(isWarnerVideo() && mAppAdConfig.shouldWarnerHaveAd())) {
				if(validAdItemArray.length > 0) {
					SLog.d("AdView", "User is vip with Ad.");
					mErrorCode = new ErrorCode(230, "User is vip with Ad.");
					notifyAdFailed();
					return;
				}
			}
		}
		
		mTrueViewEnabel = checkTrueView(validAdItemArray);
		SLog.v("checkTrueView: " + mTrueViewEnabel);
		// TrueView counting starts at the configured skip position, and the monitor records the
		// single item's oid and duration.
		if(mTrueViewEnabel && validAdItemArray.length > 0) {
			mTrueViewCountdown = mTrueViewSkipPos;
			mAdMonitor.trueView.isExist = true;
			mAdMonitor.trueView.oid = String.valueOf(validAdItemArray[0].getOid());
			mAdMonitor.trueView.adDuration = validAdItemArray[0].getDuration();
		}
		
		// From here on every index lookup uses the filtered, sorted array instead of the raw one.
		mAdResponse.setAdItemArray(validAdItemArray);

		mMediaItemStatArray = new AdMediaItemStat[validAdItemArray.length];
		for(int index=0; index<validAdItemArray.length; index++) {
			AdItem item = validAdItemArray[index];
			mTotalDuration += item.getDuration();
			if(AdParam.AD_TYPE_SPONSOR_VALUE.equals(item.getType())) {
				mSponsorDuration += item.getDuration();
			}
			
			mMediaItemStatArray[index] = new AdMediaItemStat(item.getVid(), item.getOid());
		}

		mAdMonitor.setAdQualityArray(mMediaItemStatArray);
		
		// An app-config detail time of -99 means not set, so the AdConfig value is used.
		if(mAppAdConfig.getAdDetailShowTime() != -99) {
			mClickShowTime = mAppAdConfig.getAdDetailShowTime();
		} else {
			mClickShowTime = mAdConfig.getClickShowTime();
		}
		// The detail button appears during play only when both the app config and AdConfig allow
		// it.
		mOpenClick = mAppAdConfig.isShowAdDetailButton() && mAdConfig.isOpenClick();
		
		if(mAppAdConfig.isShowVolume()) {
			mAudioManager = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
			mOriginalVolume = getCurrentVolume();
			SLog.d("handleAdResponse videoVolume:" + mOriginalVolume);
			// The ad plays at 60% of the current volume, rounded: an original level of 7 gives
			// (int)(4.2 + 0.5) = 4.
			mCurrentVolume = (int) (mOriginalVolume * 0.6F + 0.5F);
			if(mCurrentVolume > 0) {
				mLastNonZeroVolume = mCurrentVolume;
			}

			setAdVolume(mCurrentVolume);
		}
		
		// MESSAGE_HIDE builds the overlays while the view is invisible; informCurrentAdIndex(0)
		// then sets clickability and the start time for the first item.
		sendHideMessage();
		informCurrentAdIndex(0);

		mAdMonitor.setStartFbt();
		
		AdVideoItem[] adVideoItemArray = null;
		if(!allStreaming) {
			adVideoItemArray = new AdVideoItem[validAdItemArray.length];
			for(int i=0; i<adVideoItemArray.length; i++) {
				adVideoItemArray[i] = validAdItemArray[i].getAdVideoItem();
				// Sponsor items get duration 0 in what the player receives when the countdown is
				// hidden; mTotalDuration above still includes them.
				if(AdParam.AD_TYPE_SPONSOR_VALUE.equals(validAdItemArray[i].getType()) &&
						!AppAdConfig.getInstance().isShowCountDown())
					adVideoItemArray[i].setDuration(0);
			}
		} else {
			// In streaming mode the player gets one item using the first item's URLs and a
			// duration of the total minus sponsor time.
			adVideoItemArray = new AdVideoItem[1];
			adVideoItemArray[0] = new AdVideoItem(true, 
				validAdItemArray[0].getAdVideoItem().getUrlList(), 
				mTotalDuration - mSponsorDuration);
		}
		
		if(mAdListener != null) {
			mAdListener.onReceiveAd(adVideoItemArray, response.getType());
		}
	}
	
	private boolean checkTrueView(AdItem[] adItemArray) {
		
		SLog.d("AdView", "checkTrueView: " + mTrueViewAllowed);
		
		if(!mTrueViewAllowed) {
			return false;
		}
		
		if(mAdType != TYPE_LOADING) {
			return false;
		}
		
		int videoDuration = mAdResponse.getVideoDuration();
		if(!mAdConfig.isTrueViewConvert() && videoDuration > mTrueViewThreshold) {
			return false;
		}
		
		if(adItemArray.length != 1 || adItemArray[0] == null) {
			return false;
		}
		
		if(!mAdConfig.isTrueViewConvert() && !adItemArray[0].isTrueView()) {
			return false;
		}
		
		if(adItemArray[0].getType().equalsIgnoreCase("WK")) {
			return false;
		}

		return true;
	}
	
	private boolean isFullScreenClickable2() {
		// App config can make every ad clickable across the whole view; otherwise support, the
		// full-screen flag and the item's own flag must all hold.
		if(mAdResponse == null 
				|| mAdResponse.getAdItemArray() == null
				|| mAdResponse.getAdItemArray()[mCurrentAdIndex] == null) {
			return false;
		}
		
		if(mAppAdConfig.useFullSrcnClickable()) {
			return true;
		}
		
		return mAppAdConfig.isSupportFullscreenClick() && mFullScreen 
					&& mAdResponse.getAdItemArray()[mCurrentAdIndex].isFullScreenClickable();
	}
	
	private boolean isDownloadAd() {
		// Any exception, such as a stale index, counts as not a download ad.
		try{
			if(mAdResponse == null || mAdResponse.getAdItemArray() == null){
	            return false;
	        }
	        
	        return mAdResponse.getAdItemArray()[mCurrentAdIndex].isDownload();
		}catch(Exception e){}
        
		return false;
    }
	
	private AdItem[] sortAdItems(AdItem[] adItemArray) {
		// Numbers items separately per category, from 1, in response order and before dropping
		// items without video, so lcount keeps the original slot. Example: normal A, sponsor S,
		// normal B with no video and oid 1, normal C gives A=1, S=1, B=2, C=3; the result is A, C,
		// S and B waits in mEmptyPingArray.
		int sponsorIndex = 1;
		int trueViewIndex = 1;
		List<com.tencent.ads.data.AdItem> itemList = new ArrayList<com.tencent.ads.data.AdItem>();
		List<com.tencent.ads.data.AdItem> sponsorList = new ArrayList<com.tencent.ads.data.AdItem>();
		mEmptyPingArray = new ArrayList<com.tencent.ads.data.AdItem>();

		for(com.tencent.ads.data.AdItem adItem : adItemArray) {
			
			if(AdParam.AD_TYPE_SPONSOR_VALUE.equals(adItem.getType())) {
				adItem.setLcount(sponsorIndex);
				sponsorIndex++;
			} else {
				adItem.setLcount(trueViewIndex);
				trueViewIndex++;
			}

			if(adItem.getAdVideoItem() != null) {
				if(AdParam.AD_TYPE_SPONSOR_VALUE.equals(adItem.getType())) {
					sponsorList.add(adItem);
				} else {
					itemList.add(adItem);
				}
			}else{
			    if(adItem.getOid() == 1){
                    mEmptyPingArray.add(adItem);
                }
            }
		}

		if(!sponsorList.isEmpty()) {
			itemList.addAll(sponsorList); // added at last
		}
		return itemList.toArray(new AdItem[itemList.size()]);
	}
	
	private AdItem[] filterSameAdInterval(AdItem[] array) {
		// A value of -99 disables the check; otherwise items whose oid played within the last
		// given seconds are dropped.
		int seconds = mAppAdConfig.getMaxSameAdInterval();
		SLog.d("AdView", "MaxSameAdInterval: " + seconds);
		// not controlled
		if(seconds == -99) {
			return array;
		}
		
		List<com.tencent.ads.data.AdItem> itemList = new ArrayList<com.tencent.ads.data.AdItem>();
		for(com.tencent.ads.data.AdItem item : array) {
			if(!isSameAdInInterval(item.getOid(), seconds)) {
				itemList.add(item);
			}
		}
		array = itemList.toArray(new AdItem[itemList.size()]);
		return array;
	}
	
	private AdItem[] limitAdAmount(AdItem[] array) {
		
		// A value of -99 means unlimited; otherwise only the first maxAmount items are kept, 0
		// empties the list (reported as 604), and other negative values leave it unchanged.
		int maxAmount = mAppAdConfig.getMaxAdAmount();
		SLog.d("AdView", "MaxAdAmount: " + maxAmount);
		if(maxAmount == -99) {
			return array;
		}
		
		if(array.length > maxAmount 
				&& maxAmount >= 0) {
			AdItem[] items = new AdItem[maxAmount];
			System.arraycopy(array, 0, items, 0, maxAmount);
			return items;
		}
		
		return array;
	}

	private boolean isSameAdInInterval(long oid, int seconds) {
		// True when the oid last played between 0 and the limit ago: with 600 seconds and a play
		// 300000 ms ago, 300000 <= 600000 gives true.
		long adLastPlayTime = mAppConfigController.getAdPlayedTime(oid);
		long interval = System.currentTimeMillis() - adLastPlayTime;
		// interval:milliseconds
		return (interval > 0 && interval <= seconds * 1000);
	}
	
	public void setMiniView(boolean miniView) {
		// Only visibility is posted here; loadAd rejects requests with 121 and showAd keeps the
		// view hidden while the flag is set.
		if(miniView) {
			mMiniView = true;
			sendGoneMessage();
		} else {
			mMiniView = false;
			sendVisibleMessage();
		}
	}
	
	public void attachTo(ViewGroup attachedGroup) {
		SLog.d("AdView", "attachTo");
		// Attaching again to the group that already parents this view does nothing; otherwise the
		// group is recorded and showing is posted to the handler.
		if(mAttachedGroup != null 
				&& getParent() == mAttachedGroup) {
			return;
		}
		
		mAttachedGroup = attachedGroup;
		setActivity(mAttachedGroup);
		
		SLog.d("AdView", "attachTo: " + mContext);
		sendShowAdMessage();
	}

	private void setActivity(ViewGroup attachedGroup) {
		// Keeps an existing Activity context; otherwise takes one from the group or its root view,
		// which the pause ad's Activity cast and startActivity calls use.
		if(mContext instanceof Activity) {
			return;
		}
		
		if (attachedGroup.getContext() instanceof Activity) {
			mContext = attachedGroup.getContext();
		} else if (attachedGroup.getRootView().getContext() instanceof Activity) {
			mContext = attachedGroup.getRootView().getContext();
		} 
	}
	
	public int getAdPlayedDuration() {
		return mAdPlayedDuration;
	}
	
	public int getVideoDuration() {
		// Length of the main video from the response, 0 before any response; compared with the
		// TrueView threshold and the skip threshold.
		return mAdResponse != null ? mAdResponse.getVideoDuration() : 0;  
	}
	
	public boolean isSpecialVideo() {
		return getVideoType() != VideoType.NORMAL;
	}
	
	public boolean isWarnerVideo() {
		return getVideoType() == VideoType.WARNER;
	}
	
	public boolean isHBOVideo() {
		return getVideoType() == VideoType.HBO;
	}
	
	public VideoType getVideoType() {
		// A numeric adFlag 1 or 2 picks the matching special type; a missing response, a
		// non-numeric flag or any other number gives NORMAL.
		VideoType type = VideoType.NORMAL;
		if(mAdResponse == null) {
			return type;
		}
		
		String flag = mAdResponse.getAdFlag();
		if(Utils.isNumeric(flag)) {
			switch(Integer.parseInt(flag)) {
				case 1:
					type = VideoType.WARNER;
					break;
				case 2:
					type = VideoType.HBO;
					break;
				default:
					break;
			}
		}
		
		return type;
	}
	
	private boolean isVip() {
		// A pu value of 2 on the request marks the user as VIP.
		return (mAdRequest != null && mAdRequest.getPu() == 2);
	}
	
	public void close() {
		// Runs once until a new state is set; the view is removed, but only pause, IVB and corner
		// ads are destroyed here, while preroll and postroll wait for informAdFinished or
		// informAdSkipped.
		SLog.d("AdView", "close");
		if(mViewState != ViewState.CLOSED) {
			SLog.d("AdView", "closed");
			setRemovedState();
			
			if(mAdType == TYPE_PAUSE
					|| mAdType == TYPE_IVB
					|| mAdType == TYPE_CORNER_SIGN) {
				destroyAd();
			}
			
			mViewState = ViewState.CLOSED;
		}
	}
	
	private void setRemovedState() {
		// Removal is posted to the handler, so the view leaves its parent on the main thread after
		// this call returns.
		mViewState = ViewState.REMOVED;
		mHandler.sendEmptyMessage(AdHandler.MESSAGE_REMOVE_FROM_PARENT);
	}

	// 创建返回按钮
	private void createReturnButton() {
		// The wrapper intercepts every touch, so its whole 24 x 36 dp area acts as one return
		// target around the centered 16 x 24 dp icon.
		FrameLayout frameLayout = new FrameLayout(mContext) {
			// intercept all events
			@Override
			public boolean onInterceptTouchEvent(MotionEvent event) {
				return true;
			}
		};
		Button returnButton = createImageButton("images/ad_return.png");
		FrameLayout.LayoutParams returnParams = 
			new FrameLayout.LayoutParams(Utils.dp2px(16), Utils.dp2px(24));
		returnParams.gravity = Gravity.CENTER;
		frameLayout.addView(returnButton, returnParams);
		
		FrameLayout.LayoutParams zoomInParams = 
			new FrameLayout.LayoutParams(Utils.dp2px(24), Utils.dp2px(36));
        zoomInParams.gravity = Gravity.TOP | Gravity.LEFT;
        zoomInParams.topMargin = Utils.dp2px(4);
        zoomInParams.leftMargin = Utils.dp2px(12);
        
		frameLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mAdListener != null) {
					mAdListener.onReturnClicked();
				}
			}
		});
		addView(frameLayout, zoomInParams);
	}

	// 创建跳过按钮
	private void createSkipLayout() {
		// The skip control is built only when the main video is shorter than AdConfig's duration
		// threshold, not for an adFlag 1 response that app config says must show ads, and only
		// when skip is open or TrueView is on.
		int skipAdThreshold = mAdConfig.getDuration();
		SLog.d("skipAdThreshold: " + skipAdThreshold);
		
		if(mAdResponse == null || mAdResponse.getVideoDuration() >= skipAdThreshold) {
			return;
		}
		
		SLog.d("AdView", "video duration: " + mAdResponse.getVideoDuration() + ", skip: " + skipAdThreshold);
		
		if(isWarnerVideo() && mAppAdConfig.shouldWarnerHaveAd()) {
			return;
		}
		
		if(!mOpenSkip && !mTrueViewEnabel) {
			return;
		}
		
		float density = Utils.sDensity;
		mSkipLayout = new RelativeLayout(mContext);
		
		LinearLayout content = new LinearLayout(mContext);
		content.setOrientation(LinearLayout.HORIZONTAL);
		content.setGravity(Gravity.CENTER_VERTICAL);
		// The ID lets the overlay below align all four edges to this row through RelativeLayout
		// rules.
		content.setId(5);

        int padding = Utils.dp2px(4);

        mSkipImage = new ImageView(mContext);
		mSkipImage.setImageDrawable(AdImgUtil.drawableFromAssets("images/ad_trueview_skip.png", density / 3.0F));
		LinearLayout.LayoutParams withdrawParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		withdrawParams.leftMargin = padding * 2;
		content.addView(mSkipImage, withdrawParams);

		float[] outerRadius = {5, 5, 5, 5, 5, 5, 5, 5};
		RoundRectShape rRectShape = new RoundRectShape(outerRadius, null, null);
		ShapeDrawable progressDrawable = new ShapeDrawable(rRectShape);
		progressDrawable.getPaint().setColor(0x88000000);
		progressDrawable.getPaint().setStyle(Paint.Style.FILL);
		mSkipLayout.setBackgroundDrawable(progressDrawable);
		
		mSkipText = new TextView(mContext);
		mSkipText.setTextColor(Color.WHITE);
		mSkipText.setGravity(Gravity.CENTER);
		mSkipText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

		mSkipText.setPadding(padding, padding, padding, padding);
		LinearLayout.LayoutParams textParmas = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		textParmas.leftMargin = padding;
		textParmas.rightMargin = padding;
		content.addView(mSkipText, textParmas);
		
		// A plain skip shows its text and icon at once; a TrueView skip starts icon-less and
		// updateCountDownText fills in the text.
		if(!mTrueViewEnabel) {
			mSkipText.setText("跳过广告");
			mSkipImage.setVisibility(View.VISIBLE);
		} else {
			mSkipImage.setVisibility(View.GONE);
		}
		
		RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mSkipLayout.addView(content, contentParams);
		
        final View overlay = new View(mContext);
        overlay.setBackgroundColor(Color.TRANSPARENT);
		RelativeLayout.LayoutParams overlayParams = 
				new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		overlayParams.addRule(RelativeLayout.ALIGN_BOTTOM, 5);
		overlayParams.addRule(RelativeLayout.ALIGN_TOP, 5);
		overlayParams.addRule(RelativeLayout.ALIGN_RIGHT, 5);
		overlayParams.addRule(RelativeLayout.ALIGN_LEFT, 5);
		mSkipLayout.addView(overlay, overlayParams);

		// Only tints the overlay while pressed and returns false, so the click listener still
		// receives the tap.
		mSkipText.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event == null) {
					return false;
				}

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					overlay.setBackgroundColor(Color.argb(47, 19, 20, 22));
					break;
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					overlay.setBackgroundColor(Color.TRANSPARENT);
					break;
				default:
					break;
				}
				return false;
			}
		});
		
		mSkipText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SLog.d("rlTopRight onClick");
				if (mAdConfig != null) {
					mAdConfig.updateLastAdPlayTime();
				}

                // For preroll a skip also records the main video ID and ticker info, as
                // informAdFinished does.
                if (mAdType == TYPE_LOADING) {
                    AdPlayController.getInstance().updateLastPlayedInfo(mAdRequest.getVid(), mAdResponse.getTickerInfoList());
                } 

				// A TrueView close is ignored while seconds remain and the item is not already
				// skip-ready; once allowed, the monitor records the user close and play time and
				// the listener forces the skip.
				if(mTrueViewEnabel) {
					if(mTrueViewCountdown > 0 && !mTrueViewSkipReady) {
						return;
					}

					mAdMonitor.trueView.isUserClose = true;
					mAdMonitor.trueView.playDuration = mAdPlayedDuration;
					if(mAdListener != null) {
						mAdListener.onForceSkipAd();
					}
				} else {
					onSkipClicked();
				}
			}
		});

		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.TOP
				| Gravity.RIGHT;
		layoutParams.topMargin = Utils.dp2px(10);
		layoutParams.rightMargin = Utils.dp2px(14);
		
		addView(mSkipLayout, layoutParams);
	}
	
	// 创建图标+广告label
	private void createAdLabelLayout() {
		// Builds the bottom-left row of mute button, separator, ad label and countdown text, with
		// the bar's computed height; the left margin is 50 dp without the mute button and 10 dp
		// with it.
		LinearLayout linearLayout = new LinearLayout(mContext);
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		linearLayout.setGravity(Gravity.CENTER_VERTICAL);

		if(mAppAdConfig.isShowVolume()) {
			linearLayout.addView(getMuteButton());
		}

		LinearLayout.LayoutParams separatorParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		TextView separatorText = new TextView(mContext);
		separatorText.setText("|");
        separatorText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		separatorText.setGravity(Gravity.CENTER);
		separatorText.setTextColor(Color.argb(0x7D, 0xE3, 0xE3, 0xE3));
		if(mAppAdConfig.isShowVolume()) {
			separatorParams.leftMargin = Utils.dp2px(7);
		}
		linearLayout.addView(separatorText, separatorParams);

		TextView adTypeText = new TextView(mContext);
		adTypeText.setText("广告");
        adTypeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        adTypeText.setTextColor(Color.rgb(0xFF, 0xFF, 0xFF));
        adTypeText.setShadowLayer(5, 5, 5, Color.argb(0x4D, 0xFF, 0xFF, 0xFF));
		adTypeText.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		textParams.leftMargin = Utils.dp2px(11);
		linearLayout.addView(adTypeText, textParams);

		mCountDownText = new TextView(mContext);
		mCountDownText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		mCountDownText.setTextColor(Color.rgb(0xFF, 0xFF, 0xFF));
		mCountDownText.setShadowLayer(5, 5, 5, Color.argb(0x4D, 0xFF, 0xFF, 0xFF));
		mCountDownText
				.setText("  ");
		mCountDownText.setGravity(Gravity.CENTER);
		mCountDownText.setPadding(5, 0, 5, 0);
		LinearLayout.LayoutParams countDownParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		countDownParams.leftMargin = Utils.dp2px(2);
		linearLayout.addView(mCountDownText, countDownParams);

		
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, mBottomBarHeight);
		if(!mAppAdConfig.isShowVolume()) {
			layoutParams.leftMargin = Utils.dp2px(50) ;
		} else {
			layoutParams.leftMargin = Utils.dp2px(10);
		}
		layoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
		addView(linearLayout, layoutParams);
	}
	
	private View getMuteButton() {
		// The selected state shows the muted icon; the initial state is muted only when an
		// AudioManager exists and the current volume is 0 or less.
		mMuteImage = new ImageView(mContext);
		StateListDrawable mutedSelector = new StateListDrawable();
		mutedSelector.addState(new int[] { android.R.attr.state_selected }, 
				AdImgUtil.drawableFromAssets("images/ad_sound_mute.png", Utils.sDensity / 2.0F));
		mutedSelector.addState(new int[0], 
				AdImgUtil.drawableFromAssets("images/ad_sound.png", Utils.sDensity / 2.0F));
		mMuteImage.setImageDrawable(mutedSelector);
        mMuteImage.setSelected(mAudioManager != null && mCurrentVolume <= 0);
		
		FrameLayout muteLayout = new FrameLayout(mContext);
		FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		imageParams.gravity = Gravity.CENTER;
		muteLayout.addView(mMuteImage, imageParams);
		muteLayout.setPadding(4, 4, 4, 4);

		// The image ignores clicks so the padded wrapper gets them.
		mMuteImage.setClickable(false);
		muteLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SLog.v("onClick : " + mCurrentVolume);
				// The icon flips before the volume call; the choice uses mCurrentVolume, which
				// VolumeReceiver updates after the system broadcasts the change.
				mMuteImage.setSelected(!mMuteImage.isSelected());
				
				if(mCurrentVolume > 0) {
					setAdVolume(0);
				} else {
					setAdVolume(mLastNonZeroVolume);
				}
			}
		});

		return muteLayout;
	}
	
	// 创建详情和全屏按钮
	private void createDetailLayout() {
		// Builds the bottom-right row with the detail button and the full-screen toggle; the
		// detail button starts invisible and MESSAGE_SHOW_DETAIL fades it in once mClickShowTime
		// seconds of the current item have played.
		float[] outerR = new float[] { 3, 3, 3, 3, 3, 3, 3, 3 };
		RoundRectShape rRectShape = new RoundRectShape(outerR, null, null);
		ShapeDrawable progressDrawable = new ShapeDrawable(rRectShape);
		progressDrawable.getPaint().setColor(0xCC2B61C0);
		progressDrawable.getPaint().setStyle(Paint.Style.FILL);

		mDetailLayout = new RelativeLayout(mContext);
		mDetailLayout.setBackgroundDrawable(progressDrawable);

		mDetailText = new TextView(mContext);
		mDetailText.setGravity(Gravity.CENTER);
		mDetailText.setBackgroundColor(Color.TRANSPARENT);
		mDetailText.setTextColor(Color.WHITE);
		mDetailText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		// Download ads show a start-app label when the app is ready and a download label
		// otherwise; other ads use getClickTextDesc.
		if(isDownloadAd()){
			com.tencent.ads.data.AdItem item = mAdResponse.getAdItemArray()[mCurrentAdIndex];
			DownloadItem downloadItem = item.getDownloadItem();
			
			mAdConfig.isUseDownloaderSDK();
	    	AdDownloader.setUseDownloaderSDK(false);
			AdDownloader adDownloader = new AdDownloader(downloadItem);
			adDownloader.init(mContext);
			adDownloader.setVia(mAdType, item.getClickUrl());
            
            AdDownloader.AppAndDownloaderStatus adStatus = adDownloader.checkAppAndDownloaderStatus(mContext);
            SLog.v("AdView", "createRightBottomLayout\n"+adDownloader.toString());
            if(adStatus.equals(AppAndDownloaderStatus.AppReady)){
            	mDetailText.setText("启动APP");
            }else{
            	mDetailText.setText("下载APP");
            }
		}else{
			mDetailText.setText(getClickTextDesc());
		}
		RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mDetailLayout.addView(mDetailText, textParams);

		mDetailText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				doClick();
			}
		});

		final View overlay = new View(mContext);
        overlay.setBackgroundColor(Color.TRANSPARENT);
        RelativeLayout.LayoutParams overlayParams = 
        		new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mDetailLayout.addView(overlay, overlayParams);
        
		mDetailText.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event == null) {
					return false;
				}

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					overlay.setBackgroundColor(Color.argb(47, 19, 20, 22));
					break;
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					overlay.setBackgroundColor(Color.TRANSPARENT);
					break;
				default:
					break;
				}
				return false;
			}
		});
		
		mDetailLayout.setVisibility(View.INVISIBLE);

		mFullScreenLayout = new FrameLayout(mContext);
		mFullScreenLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				int orientation = Utils.getScreenOrientation(mContext);
				if(mAdListener != null) {
					if(orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
						mAdListener.onFullScreenClicked();
					} else {
						mAdListener.onReturnClicked();
					}
				}
			}
		});
		
		mFullScreenImage = new ImageView(mContext);
		mFullScreenImage.setImageDrawable(getFullScreenDrawable());
		FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		imageParams.gravity = Gravity.CENTER;
		mFullScreenLayout.addView(mFullScreenImage, imageParams);

		LinearLayout blankLayout = new LinearLayout(mContext);
		blankLayout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		blankLayout.setOrientation(LinearLayout.HORIZONTAL);
		// Both controls are created whatever the config says, but only the configured ones are
		// added, so later code can use the fields either way.
		if(mAppAdConfig.isShowDetail()) {
			LinearLayout.LayoutParams textParams2 = new LinearLayout.LayoutParams(
					Utils.dp2px(85), Utils.dp2px(25));
			blankLayout.addView(mDetailLayout, textParams2);
		}
		if(mAppAdConfig.isShowFullScrn()) {
			LinearLayout.LayoutParams imageParams2 = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			imageParams2.leftMargin = Utils.dp2px(5);
			blankLayout.addView(mFullScreenLayout, imageParams2);
		}

		FrameLayout fullScreenLayout = new FrameLayout(mContext);

		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER_VERTICAL;

		fullScreenLayout.addView(blankLayout);
		// intercept all touch events
		fullScreenLayout.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		
		layoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, mBottomBarHeight);
		layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
		layoutParams.rightMargin = Utils.dp2px(10);
		addView(fullScreenLayout, layoutParams);
	}
	
	private Drawable getFullScreenDrawable() {
		// Portrait shows the full-screen icon and any other orientation the zoom-in icon.
		int orientation = Utils.getScreenOrientation(mContext);
		return AdImgUtil.drawableFromAssets(
				orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ? 
						"images/ad_fullscreen.png" : "images/ad_zoomin.png", 
				Utils.sDensity / 2.0F);
	}
	
	private Button createImageButton(String assetsName) {
		Button button = new Button(mContext);
		button.setBackgroundColor(Color.TRANSPARENT);
		button.setBackgroundDrawable(
			AdImgUtil.drawableFromAssets(assetsName, Utils.sDensity / 2.0F));
		return button;
	}

	// ------ listener ------
	
	private void onSkipClicked() {
		if(mAdListener != null) {
			mAdListener.onSkipAdClicked();
		}
	}
	
	//---------- handle various callback  -----------
	
	// handle when Orientation changed
	// for pause ad: close this view unless in landscape
	private void updateLayoutForOrientation(int orientation) {
		// A pause ad is closed whenever the orientation is not landscape, since hasLandingView
		// always returns false. Other ads refresh the full-screen icon, hide the toggle in
		// multi-window mode and stretch their height to the parent's.
		if(mAdType == TYPE_PAUSE) {
			if(orientation != Configuration.ORIENTATION_LANDSCAPE && !hasLandingView()) {
				close();
			}
			return;
		}
		
		if(mFullScreenLayout != null) {
		    // update view icon
			if(mFullScreenImage != null) {
				mFullScreenImage.setImageDrawable(getFullScreenDrawable());
			} 
			if(orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
				mFullScreenLayout.setVisibility(VISIBLE);
			}
			if(Utils.isInMultiWindowMode(mContext)) {
				mFullScreenLayout.setVisibility(GONE);
			} else {
				mFullScreenLayout.setVisibility(VISIBLE);
			}
		}
		// update layout
		if(getParent() == null) {
			return;
		}

		int parentHeight = ((ViewGroup)getParent()).getHeight();
		int height = getHeight();
		SLog.d("AdView", "parent height: " + parentHeight + ", self height: " + height);
		
		// When the parent's height differs, for example after rotation, the layout height is set
		// to it and a new layout is requested.
		if(parentHeight != height) {
			LayoutParams layoutParams = (LayoutParams) this.getLayoutParams();
			
			if(layoutParams != null) {
				layoutParams.height = parentHeight;
				this.requestLayout();
			}
		}
	}
	
	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		// Only the full-screen toggle's visibility follows multi-window mode here; the layout
		// itself is handled through onSizeChanged.
		if(mFullScreenLayout != null) {
			if(Utils.isInMultiWindowMode(mContext)) {
				mFullScreenLayout.setVisibility(GONE);
			} else {
				mFullScreenLayout.setVisibility(VISIBLE);
			}
		}
	}

	// remove this view and the blur background from their parents
	private void removeFromParent() {
		// The child overlays are cleared too, so addOverlayViews builds a fresh set for the next
		// ad; the blur bitmap is recycled only when the blur layer is taken down.
		if(getParent() != null) {
			removeAllViews();
			((ViewGroup)getParent()).removeView(this);
		}
		
		if(mBlurBgLayout != null && mBlurBgLayout.getParent() != null) {
			mBlurBgLayout.removeAllViews();
			((ViewGroup)mBlurBgLayout.getParent()).removeView(mBlurBgLayout);
			
			if(mBlurBitmap != null && !mBlurBitmap.isRecycled()) {
				mBlurBitmap.recycle();
				mBlurBitmap = null;
			}
		}
	}
	
	// sum of the durations of the ads before adIndex
	private int getAdDurationBefore(int adIndex) {
		if(mAdResponse == null) {
			return 0;
		}
		
		AdItem[] array = mAdResponse.getAdItemArray();
		int adDuration = 0;
		// Example: durations 15000, 10000 and 5000 ms with index 2 give 25000; an index past the
		// end gives the total.
		for(int index=0; index<adIndex && index <array.length; index++) {
			AdItem item = array[index];
			adDuration += item.getDuration();
		}
		return adDuration;
	}

	private boolean isPositionChanged(int newPosition) {
		// Zero, negative and repeated positions count as no progress; a new position is stored as
		// a side effect.
		if(newPosition <= 0 || newPosition == mLastPlayPosition) {
			return false;
		}
		
		mLastPlayPosition = newPosition;
		return true;
	}
	
	private void startCountDown() {
		// A new thread starts only when none is alive and running; the run loop compares itself
		// with mCountDownThread, so a replaced thread exits on its next pass.
		if(mCountDownThread == null
				|| !mCountDownThread.isAlive()
				|| !mCountDownRunnable.isRunning()) {
			mCountDownThread = new Thread(mCountDownRunnable);
			mCountDownThread.start();
		}
	}
	
	private void updateCountDownText(int seconds) {
		// update count down:
		if(mCountDownText != null) {
			mCountDownText.setText(Utils.formatTime(seconds));
		}
		
		if(mSkipText != null) {
			SLog.d("updateCountDownValue: " + seconds + "-" + mTrueViewCountdown + "-" + mTrueViewEnabel + "-" + mTrueViewSkipReady);
			// TrueView prompts count down mTrueViewCountdown seconds until the close is allowed,
			// then switch to the close label and show the icon.
			if(mTrueViewEnabel) {
				if(mTrueViewCountdown > 0 && !mTrueViewSkipReady) {
					String info = String.format("你可在%d秒后关闭广告", mTrueViewCountdown);
					SLog.d("updateCountDownValue: " + info);
					mSkipText.setText(info);
					
				} else {
					SLog.d("updateCountDownValue: " + mTrueViewCountdown);
					mSkipText.setText("关闭广告");
					if(mSkipImage != null) {
						mSkipImage.setVisibility(View.VISIBLE);
					}
				}
			}
		}
	}
	
	private void checkProgressEvents(int position) {

		// Seconds into the current item: with 15000 ms before it and position 20400, round(5.4)
		// gives 5, so a mClickShowTime of 5 shows the detail button once.
		int seconds = (int) Math.round((position - getAdDurationBefore(mCurrentAdIndex)) / 1000.0);
		if(mOpenClick && !mDetailShown
					&& seconds >= mClickShowTime) {
			String url = getAdClickUrl();
			if(isCurrentAdClicked() && url != null) {
				mHandler.sendEmptyMessage(AdHandler.MESSAGE_SHOW_DETAIL);
			}
		}
		
		if(mTrueViewEnabel) {
			// Seconds left to the skip point: skip position 5 and position 3400 ms give round(1.6)
			// = 2.
			mTrueViewCountdown = (int) Math.round((mTrueViewSkipPos * 1000 - position) / 1000.0);
		}
		
		// 设置计时器时间
		int countdown = (int) Math.round((mTotalDuration - position) / 1000.0);
		if(countdown > 0 && countdown < mLastReportedSecond) {
			mLastReportedSecond = countdown;
			mHandler.obtainMessage(AdHandler.MESSAGE_COUNTDOWN, countdown, 0).sendToTarget();
		}
	}
	
	private void stopAd() {
		SLog.d("AdView", "stopAd");
		
		// Removes the view, restores the volume, stops the polling thread and records the current
		// item's play time, then destroys the ad.
		setRemovedState();
		
		if(mAppAdConfig.isShowVolume()) {
			resumeAdVolume();
		}

		if(mCountDownRunnable != null) {
			mCountDownRunnable.stop();
		}
		
		if(mMediaItemStatArray != null && 
				mCurrentAdIndex < mMediaItemStatArray.length && mLastPlayStartTime > 0) {
			mMediaItemStatArray[mCurrentAdIndex].setVideott(System.currentTimeMillis() - mLastPlayStartTime);
		}
		
		// A response that started playing with no frame played becomes 301, unless a more specific
		// error than 101 is already set.
		if(mAdPlaying && !mAdItemPlayed) {
			if(mErrorCode == null || mErrorCode.getCode() == 101) {
				SLog.d("EC301");
				mErrorCode = new ErrorCode(301, "ad not played.");
			}
		}

		mAdPlaying = false;
		mAdItemPlayed = false;

		destroyAd();
	}
	
	private void checkLastFramePing(int index) {
		// Sends the final progress ping for one item using the listener's position minus the time
		// before that item; any exception is swallowed so a finishing path can continue.
		if(mAdListener != null) {
			SLog.d("AdView", "checkLastFramePing index " + index);
			int adPlayedDuration = 0;
			try {
				adPlayedDuration = mAdListener.reportPlayPosition() - getAdDurationBefore(index);
				AdPing.handlePing(mAdResponse, index, adPlayedDuration, false, true);
			} catch(Throwable t){}
		}
	}
	
	// inform current ad index (might be updated)
	private void informCurrentAdIndex(int index) {

		SLog.d("AdView", "informCurrentAdIndex: " + index);
		if(mAdResponse == null) {
			return;
		}
		
		AdItem[] array = mAdResponse.getAdItemArray();
		// Indexes outside the filtered array are ignored, so the index stays as it was.
		if(index < 0 || index >= array.length) {
			return;
		}

		int lastAdIndex = index - 1;
		mCurrentAdIndex = index;
		
		mAdMonitor.setCurrentAdIndex(mCurrentAdIndex);
		
		// On advancing: empty pings for passed slots, the last-frame ping and played time for the
		// previous item, hiding of the detail button, and that item's elapsed and played stats.
		if(index > 0) {
			sendEmptyPings(false);

			checkLastFramePing(lastAdIndex);

			mAppConfigController.setAdPlayedTime(mAdResponse.getAdItemArray()[lastAdIndex].getOid());
			mHandler.sendEmptyMessage(AdHandler.MESSAGE_HIDE_DETAIL);
			
			mMediaItemStatArray[lastAdIndex].setVideott(System.currentTimeMillis() - mLastPlayStartTime);
			mMediaItemStatArray[lastAdIndex].setVideopt(mAdResponse.getAdItemArray()[lastAdIndex].getDuration());
		}
		
		mLastPlayStartTime = System.currentTimeMillis();

		AdItem item = mAdResponse.getAdItemArray()[mCurrentAdIndex];
		if(!mSponsorAdPlayed && AdParam.AD_TYPE_SPONSOR_VALUE.equals(item.getType())) {
			mSponsorAdPlayed = true;
		}
		// An item shorter than the count limit can be closed at once: a limit of 10 means under
		// 10000 ms, so an 8000 ms item is skip-ready.
		mTrueViewSkipReady = mTrueViewEnabel 
				&& item.getDuration() < AdConfig.getInstance().getTrueViewCountLimit()*1000;
		
		setClickable(this.isFullScreenClickable2());
		
	}
	
	public void informAdPrepared() {
		SLog.d("AdView", "informAdPrepared");
		// Enables CountDownRunnable's polling, which returns early until this flag is set, and
		// marks the first-frame time on the monitor.
		mPlayerPrepared = true;
		
		mLastPlayStartTime = System.currentTimeMillis();
		
		mAdMonitor.setFbt();
	}
	
	public void informAdSkipped(SkipCause skipCause) {
		
		SLog.d("AdView", "informAdSkipped: " + skipCause.toString());
		
		// add for monitor skip reason.
		mSkipCause = skipCause;
		// Play failure, stuck play, request timeout and user return before any response map to
		// their own error codes; timeout and early return also cancel the request in flight, and
		// other causes keep the current error.
		if(mSkipCause == SkipCause.PLAY_FAILED) {
			mErrorCode = new ErrorCode(204, "player played ad failed.");
		} else if (mSkipCause == SkipCause.PLAY_STUCK) {
			mErrorCode = new ErrorCode(207, "AD is closed by partner.");
		} else if(mSkipCause == SkipCause.REQUEST_TIMEOUT) {
			cancelLoading();
			mErrorCode = new ErrorCode(300, "ad request is canceled by app.");
		} else if(mSkipCause == SkipCause.USER_RETURN
				&& !mAdResponseReceived) {
			cancelLoading();
			mErrorCode = new ErrorCode(208, "AD request is closed by user.");
		} 
		mAdMonitor.setIsskip(true);
		stopAd();
	}
	
	private void doStepPings() {
		
		// Chooses the step ping by error code: request-level codes send ping100; the second group
		// uses doStepPing100, which falls back to ping200 for live-requested requests; 204 pings
		// only when the first item failed; 301 and 602 ping200 with the first raw item.
		if(mErrorCode == null || mAdRequest == null) {
			return;
		}
		
		int errorCode = mErrorCode.getCode();
		switch(errorCode) {
			// request failed
			case 111: // fall through
			case 112: // fall through
			case 115: // fall through
			case 116: // fall through
			case 119: // fall through
			case 120: 
			case 121:
			case 122:
			case 601: // fall through
			case 603: // fall through
			case 206:
				if(mAdRequest != null && !mAdRequest.isLivewRequested()) {
					AdPing.doStepPing100(mAdRequest, errorCode);
				}
				break;
			
			case 201:
			case 205:
			case 605:
			case 200:// fall through
			case 203:// fall through
			case 300:
			case 208:
				doStepPing100(errorCode);
				break;
				
			case 204:
				if(mCurrentAdIndex == 0) {
					// 播放失败
					AdPing.doStepPing200(mFirstAdItem, mAdResponse, errorCode);
				}
				break;
			case 301:
			case 602:
				AdPing.doStepPing200(mFirstAdItem, mAdResponse, errorCode);
				break;
			default:
				break;
		}
	}

	private void doStepPing100(int errorCode) {
		// A request not live-requested gets ping100; otherwise ping200 is sent with the first item
		// of the response stored on the request, when it has one.
		if(mAdRequest != null) {
			if(!mAdRequest.isLivewRequested()) {
				AdPing.doStepPing100(mAdRequest, errorCode);
			} else {
				AdResponse response = mAdRequest.getAdResponse();
				if(response != null 
						&& response.getAdItemArray() != null 
						&& response.getAdItemArray().length > 0) {
					AdPing.doStepPing200(response.getAdItemArray()[0], response, errorCode);
				}
			}
		}
	}
	
	public void informVideoPlayed() {
		SLog.d("AdView", "informVideoPlayed");
		// For preroll the main video starting ends the ad: empty pings are sent and the view is
		// destroyed, which also finishes a 101 preroll kept alive by notifyAdFailed.
		if(mAdType == TYPE_LOADING) {
			sendEmptyPings(true);
			destroyAd();
		}
	}
	
	public void informVideoResumed() {
		SLog.d("AdView", "informVideoResumed");
		
		// Only midroll reacts: no response yet is treated as a request timeout, and a no-ad result
		// flushes empty pings and destroys the view.
		if(mAdType == TYPE_MIDROLL) {
			if(!mAdResponseReceived) {
				informAdSkipped(SkipCause.REQUEST_TIMEOUT);
				return;
			}
			
			if(mErrorCode != null && mErrorCode.getCode() == 101) {
				sendEmptyPings(true);
				destroyAd();
			}
		}
	}
	
	public void informVideoFinished() {
		SLog.d("AdView", "informVideoFinished");
		// The main video ending before any ad response counts as a request timeout; a postroll
		// with no ad flushes empty pings and is destroyed.
		if(!mAdResponseReceived) {
			informAdSkipped(SkipCause.REQUEST_TIMEOUT);
			return;
		}
		
		if(mAdType == TYPE_POSTROLL 
				&& mErrorCode != null 
				&& mErrorCode.getCode() == 101) {
			sendEmptyPings(true);
			destroyAd();
		}
	}
	
	public void informAdFinished() {
		SLog.d("AdView", "informAdFinished");
		// Marks a completed play: clears the skip flag, flushes empty pings, counts the play,
		// records times for interval control, sends the last-frame ping and final play-time stat
		// for the current item, then runs stopAd.
		mAdMonitor.setIsskip(false);
		sendEmptyPings(true);
		
		mAppConfigController.addAdPlayedAmount();
		if(mAdConfig != null) {
			mAdConfig.updateLastAdPlayTime();
		}
		
		if(mAdResponse != null 
				&& mAdResponse.getAdItemArray().length > mCurrentAdIndex) {
			checkLastFramePing(mCurrentAdIndex);

			mAppConfigController.setAdPlayedTime(mAdResponse.getAdItemArray()[mCurrentAdIndex].getOid());
			mAppConfigController.setAdPlayedLastTime();
			
			mMediaItemStatArray[mCurrentAdIndex].setVideopt(mAdResponse.getAdItemArray()[mCurrentAdIndex].getDuration());	
			
			if(mAdType == TYPE_LOADING) {
				AdPlayController.getInstance().updateLastPlayedInfo(mAdRequest.getVid(), mAdResponse.getTickerInfoList());
			}
		} else {
		    // A preroll with no playable item still updates last-played info, with no ticker list.
		    if(mAdType == TYPE_LOADING) {
		        AdPlayController.getInstance().updateLastPlayedInfo(mAdRequest.getVid(), null);
		    }
		}
		stopAd();
	}

	public boolean hasLandingView() {
		SLog.d("AdView", "hasLandingView false");
		// Always false, so pause ads close on any non-landscape orientation.
		return false;
	}

	private void handleLandscape() {
		SLog.d("AdView", "handleLandscape");
		mHandler.sendEmptyMessage(AdHandler.MESSAGE_LANDSCAPE);
	}
	
	private void handlePortrait() {
		SLog.d("AdView", "handlePortrait");
		mHandler.sendEmptyMessage(AdHandler.MESSAGE_PORTRAIT);
	}

	// will be called multi times
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Each size change posts an orientation message so updateLayoutForOrientation runs on the
		// handler rather than during layout.
		int orientation = Utils.getScreenOrientation(mContext);
		SLog.d("AdView", "onSizeChanged: " + orientation + ", w: " + w
				+ ", h: " + h + ", oldw: " + oldw + ", oldh: " + oldh);
		
		if(orientation == Configuration.ORIENTATION_PORTRAIT) {
			handlePortrait();
		} else if(orientation == Configuration.ORIENTATION_LANDSCAPE) {
			handleLandscape();
		}
	}
	
	private void setAdVolume(int volume) {
		if(mAudioManager != null) {
			SLog.d("setAdVolume:" + mCurrentVolume);
			// Sets the music stream with no flags, so no system volume UI appears; does nothing
			// before handleAdResponse sets mAudioManager.
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
		}
	}
	
	private int getCurrentVolume() {
		if(mAudioManager != null) {
			return mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		}
		return 0;
	}
	
	private void resumeAdVolume() {
		if(mAudioManager == null) {
			return;
		}
		// With an original level of 10 the ad level is 6. Muted via button or unplug: restore 10
		// if the last non-zero level is still 6, else that last level. Still at 6: restore 10. Any
		// other level the user chose is left as is.
		int adjustedVideoVolume = (int) (mOriginalVolume * 0.6F + 0.5F);
		if(mCurrentVolume == 0 && mVolumeNeedsResume) {
			if(adjustedVideoVolume == mLastNonZeroVolume) {
				SLog.d("resumeAdVolume:" + mOriginalVolume);
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mOriginalVolume, 0);
			} else {
				SLog.d("resumeAdVolume:" + mLastNonZeroVolume);
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mLastNonZeroVolume, 0);
			}
		} else if(mCurrentVolume == adjustedVideoVolume) {
			SLog.d("resumeAdVolume:" + mOriginalVolume);
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mOriginalVolume, 0);
		}
	}
	
	/**
	 * An overload taking a View, not the View.onTouchEvent override, and it always returns false.
	 */
	public boolean onTouchEvent(View view, MotionEvent me) {
		return false;
	}
	
	private void destroyAd() {
		SLog.d("AdView", "ad is destroyed");
		
		// Runs once; later calls return at once. The countdown loop reads mViewState and exits
		// after DESTROYED, and removing the view is left to stopAd or close.
		if(mViewState == ViewState.DESTROYED) {
			return;
		}
		
		if(mVolumeReceiver != null) {
			try{
				mContext.unregisterReceiver(mVolumeReceiver);
				mVolumeReceiver = null;
				SLog.v("unregisterVolumeReceiver");
			}catch(Throwable e){}
		}
		
		if(mInstallReceiver != null){
			try{
				mContext.unregisterReceiver(mInstallReceiver);
				mInstallReceiver = null;
				SLog.v("unregisterInstallReceiver");
			}catch(Throwable e){}
		}

		if(mLandingReceiver != null) {
			try {
				LocalBroadcastManager.getInstance(mContext)
						.unregisterReceiver(mLandingReceiver);
				mLandingReceiver = null;
				SLog.v("unregisterLandingReceiver");
			} catch(Throwable e){}
		}	

		// Must run before the listener and state are cleared, since the monitor report reads the
		// error code set during this request.
		reportMonitor();
		
		if(VERSION.SDK_INT >= VERSION_CODES.GINGERBREAD){
			AdTaskPool.getInstance().addTask(new Runnable(){
	             @Override
	             public void run() {
	                 AdCookie.getInstance().saveCookie();
	             }			
			});
		}
		
		removeAdListener();
		mAttachedGroup = null;
		mViewState = ViewState.DESTROYED;
	}
	
	private void reportMonitor() {
		// At most once per request; the error code is attached and step pings go out before the
		// monitor ping.
		if(mMonitorReported) {
			return;
		}
		
		if(mErrorCode != null) {
			mAdMonitor.setErrorCode(mErrorCode);
			doStepPings();
		}
		
		AdPing.doMonitorPing(mAdMonitor);
		mMonitorReported = true;
	}

	private void initParams(Context context) {
        Utils.initParams(context);
        
        // Cookies are loaded only on Gingerbread and later, matching the save in destroyAd.
        if(VERSION.SDK_INT >= VERSION_CODES.GINGERBREAD){
        	AdCookie.getInstance().initCookie();
        }
    }
	
	/**
	 * Passed to informAdSkipped; only PLAY_FAILED, PLAY_STUCK, REQUEST_TIMEOUT and USER_RETURN
	 * (before any response) set an error code there.
	 */
	public enum SkipCause {
		USER_SKIP, USER_RETURN, REQUEST_TIMEOUT, APP_CLOSE, PLAY_FAILED, PLAY_STUCK, FORCE_SKIP, OTHER_REASON
	}
	
	public enum VideoType {NORMAL, WARNER, HBO};
	
	public static final int APP_BACKGROUND = 1;
	public static final int APP_FOREGROUND = 2;
	
	/**
	 * Values for mAdType; loadAd handles 1, 2, 3, 5 and 6 and reports every other type as no ad.
	 */
	public static final int TYPE_LOADING = 1;
	public static final int TYPE_PAUSE = 2;
	public static final int TYPE_POSTROLL = 3;
	public static final int TYPE_MIDROLL = 4;
	public static final int TYPE_IVB = 5;
	public static final int TYPE_CORNER_SIGN = 6;
	
	/**
	 * Optional per-view handler set through setAdServieHandler; without it the app-wide handler
	 * from AppAdConfig is used.
	 */
	private AdServiceHandler mAdServiceHandler;

	private void requestAdWithMode(AdRequest request, boolean isPause) {
		// Request path for pause, IVB and corner ads: the response is stored unsorted and
		// unfiltered, only the VIP check runs, and the listener gets null video items since these
		// types are not played as a video list.
		setRemovedState();
		
		if(isPause) {
	        // reset state
	        resetStateForLoad();
		} else {
			resetStateForPreload();
		}

		final AdLoad adLoad = new AdLoad(request);
		adLoad.setRequestListener(new AdRequestListener() {
			@Override
			public void onResponse(AdResponse response) {
				if(adLoad.isCanceled()) {
					return;
				}

				mAdResponseReceived = true;
				mAdResponse = response;
				// Without a listener the response is stored but nothing is shown or reported.
				if(mAdListener == null){
					return;
				}
				
				try{
					if(isVip()
							&& !(isWarnerVideo() && mAppAdConfig.shouldWarnerHaveAd())
							&& mAdResponse.getAdItemArray().length > 0) {
						SLog.d("AdView", "User is vip with Ad.");
						mErrorCode = new ErrorCode(230, "User is vip with Ad.");
						notifyAdFailed();
						return;
					}
					
					// Exceptions here are swallowed, so a listener failure does not reach the
					// request service.
					mAdListener.onReceiveAd(null, response.getType());
				}catch(Exception e){
				}
			}
			
			@Override
			public void onFailed(ErrorCode errorCode) {
				if(adLoad.isCanceled()) {
					return;
				}

				mAdResponseReceived = true;
				mErrorCode = errorCode;
				notifyAdFailed();
			}
		});
		AdService.getInstance().doRequest(adLoad);
	}

	public void closeLandingView() {
	}

	public void informAppStatus(int status) {
	}

	public void informWXLaunched() {
	}

	/**
	 * Runs every view change on the main looper; the countdown thread and the receivers only post
	 * message codes here.
	 */
	private class AdHandler extends Handler {

		private static final int MESSAGE_LANDSCAPE = 1010;
		private static final int MESSAGE_PORTRAIT = 1011;
		private static final int MESSAGE_NETWORK_SIDE_OUT = 1012;

		private static final int MESSAGE_SHOW_AD = 1002;
		private static final int MESSAGE_VISIBLE = 1003;
		private static final int MESSAGE_GONE = 1004;
		private static final int MESSAGE_REMOVE_FROM_PARENT = 1005;
		private static final int MESSAGE_HIDE = 1006;

		private static final int MESSAGE_SHOW_DETAIL = 1001;
		private static final int MESSAGE_HIDE_DETAIL = 1008;

		private static final int MESSAGE_COUNTDOWN = 1000;

		public AdHandler(Looper looper) {
			super(looper);
		}
		
		@Override
		public void handleMessage(Message msg) {
			if(msg == null) {
				return;
			}

			switch(msg.what) {
				case MESSAGE_COUNTDOWN:
					updateCountDownText(msg.arg1);
					break;
				case MESSAGE_SHOW_DETAIL:
					// Also sent by InstallReceiver, so the label is recomputed each time to
					// reflect whether the app is now installed; the row fades to 0.9 alpha over
					// 800 ms.
					mDetailShown = true;
					Animation animation = new AlphaAnimation(0f, 0.9f);
					animation.setDuration(800);
					if(isDownloadAd()){
		                com.tencent.ads.data.AdItem item = mAdResponse.getAdItemArray()[mCurrentAdIndex];
		                DownloadItem downloadItem = item.getDownloadItem();
		                
		                mAdConfig.isUseDownloaderSDK();
		            	AdDownloader.setUseDownloaderSDK(false);
		            	
		                AdDownloader adDownloader = new AdDownloader(downloadItem);            
		                adDownloader.init(mContext);
		                adDownloader.setVia(mAdType, item.getClickUrl());
		                
		                AppAndDownloaderStatus adStatus = adDownloader.checkAppAndDownloaderStatus(mContext);
		                SLog.v("AdView", "MESSAGE_SHOW_DETAIL\n"+adDownloader.toString());
		                if(adStatus.equals(AppAndDownloaderStatus.AppReady)){
		                	mDetailText.setText("启动APP");
		                }else{
		                	mDetailText.setText("下载APP");
		                }
					}else{
						mDetailText.setText(getClickTextDesc());
					}
					mDetailLayout.startAnimation(animation);
					mDetailLayout.setVisibility(View.VISIBLE);
					break;
				case MESSAGE_HIDE_DETAIL:
					mDetailShown = false;
					if(mDetailLayout != null) {
						mDetailLayout.setVisibility(View.GONE);
					}
					break;
				case MESSAGE_SHOW_AD:
					showAd();
					break;
				case MESSAGE_HIDE:
					// The overlays are built while invisible; MESSAGE_SHOW_AD later makes the view
					// visible through showAd.
					addOverlayViews();
					setVisibility(View.INVISIBLE);
					break;
				case MESSAGE_VISIBLE:
					setVisibility(View.VISIBLE);
					break;
				case MESSAGE_GONE:
					setVisibility(View.GONE);
					break;
				case MESSAGE_LANDSCAPE:
					updateLayoutForOrientation(Configuration.ORIENTATION_LANDSCAPE);
					break;
				case MESSAGE_PORTRAIT:
					updateLayoutForOrientation(Configuration.ORIENTATION_PORTRAIT);
					break;
				case MESSAGE_REMOVE_FROM_PARENT:
					removeFromParent();
					break;
				case MESSAGE_NETWORK_SIDE_OUT:
					if(mCountDownText != null) {
						mCountDownText.isShown();
					}
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Tracks the view's lifecycle: requestAd checks OPENED, close skips when CLOSED, and destroyAd
	 * and the countdown loop stop at DESTROYED.
	 */
	private enum ViewState {
		DEFAULT, RESIZED, HIDDEN, OPENED, REMOVED, CLOSED, DESTROYED
	};

	public void setPlayerCapture(Bitmap bitmap) {
		
		// Only when the first item asks for a blurred background is the capture blurred into
		// mBlurBitmap, which showPauseAd uses.
		if(bitmap != null && mAdResponse != null 
				&& mAdResponse.getAdItemArray() != null
				&& mAdResponse.getAdItemArray().length > 0) {
			AdItem item = mAdResponse.getAdItemArray()[0];
			if(item != null && item.isBlurBgAd()) {
				SLog.d("AdView", "origin blur image: " + bitmap.getWidth()
						+ "&" + bitmap.getHeight());
				SLog.d("AdView", "Start blur image: " + System.currentTimeMillis());
				
				try {
					mBlurBitmap = AdImgUtil.blurImage(bitmap);
				} catch (Exception e) {
					SLog.e("AdView", e.getMessage());
				}
				
				SLog.d("AdView", "End blur image: " + System.currentTimeMillis());
			}
		}

		// When no blur exists, the capture is recycled here and must not be used afterwards.
		if (mBlurBitmap == null) {
			if (bitmap != null) {
				bitmap.recycle();
			}
		}
	}
	
	// show pause ad
	private void showPauseAd() {

		// Sets up a single quality stat, shows the pause image centered with a close button and ad
		// label, adds a blurred or dark backdrop into the attached group, and places this view in
		// the activity's content view.
		if(mAdResponse == null || mAdResponse.getAdItemArray().length == 0) {
			return;
		}
		
		AdItem item = mAdResponse.getAdItemArray()[0];
		mMediaItemStatArray = new AdMediaItemStat[1];
		mAdMonitor.setAdQualityArray(mMediaItemStatArray);
		mMediaItemStatArray[0] = new AdMediaItemStat(item.getVid(), item.getOid());
		
		Bitmap bitmap = item.getPauseAdImage();
		// Without an image nothing is shown, though the stat array was already given to the
		// monitor.
		if(bitmap == null) {
			return;
		}
		
		FrameLayout contentLayout = new FrameLayout(mContext);

		ImageView imageView = new ImageView(mContext);
		imageView.setImageBitmap(bitmap);
		
		int bitmapWidth = bitmap.getWidth();
		int bitmapHeight = bitmap.getHeight();
		
		// The card is half the screen height wide and keeps the image's aspect: screen height 1080
		// gives width 540, and a 600 x 300 image gives height 270.
		int viewWidth = Utils.sHeight / 2;
		int viewHeight = viewWidth * bitmapHeight / bitmapWidth;
		
		FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(
				viewWidth, viewHeight);
		imageParams.gravity = Gravity.CENTER;
		contentLayout.addView(imageView, imageParams);
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	doClick();
            }
        });

		/* close button */
		Button returnButton = createImageButton("images/ad_close_normal.png");
		
		FrameLayout.LayoutParams returnParams = 
			new FrameLayout.LayoutParams(Utils.dp2px(40), Utils.dp2px(40));
		returnParams.gravity = Gravity.RIGHT | Gravity.TOP;
		contentLayout.addView(returnButton, returnParams);
		returnButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	close();
            }
        });
		
        TextView adTypeText = new TextView(mContext);
        adTypeText.setPadding(Utils.dp2px(4), Utils.dp2px(2), Utils.dp2px(4), Utils.dp2px(2));
        adTypeText.setBackgroundColor(0xFF167EFF);
        adTypeText.setTextColor(Color.WHITE);
        adTypeText.setText("广告");
        FrameLayout.LayoutParams typeParams = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        typeParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
        contentLayout.addView(adTypeText, typeParams);
        
		FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(
				viewWidth, viewHeight);
		contentParams.gravity = Gravity.CENTER;
		addView(contentLayout, contentParams);

		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT, 
			ViewGroup.LayoutParams.MATCH_PARENT);
		
		// The view goes into the activity's content view rather than mAttachedGroup; only the blur
		// backdrop goes into the attached group.
		if(mAttachedGroup != null) {
			Activity activity = (Activity) mContext;
			ViewGroup group = (ViewGroup)activity.getWindow()
					.getDecorView().findViewById(android.R.id.content);
			
			if(group != null) {
				if(item.isBlurBgAd()) {
					mBlurBgLayout = new FrameLayout(mContext);
					
					FrameLayout darkLayout = new FrameLayout(mContext);
					if(mBlurBitmap != null) {
						ImageView blurImage = new ImageView(mContext);
						blurImage.setImageBitmap(mBlurBitmap);
						blurImage.setScaleType(ScaleType.FIT_XY);
						
						mBlurBgLayout.addView(blurImage, layoutParams);
						darkLayout.setBackgroundColor(0x7f000000);
					} else {
						darkLayout.setBackgroundColor(0xff111111);
					}

					mBlurBgLayout.addView(darkLayout, layoutParams);
					mAttachedGroup.addView(mBlurBgLayout, layoutParams);
				}
				group.addView(this, layoutParams);
			}
		}
		
		// The impression ping for item 0 is sent whether or not the view was added.
		AdPing.handlePing(mAdResponse, 0, 0, true, false);
	}

	private void resetStateForLoad() {
        mViewState = ViewState.DEFAULT;
    }
	
	private void resetStateForPreload(){
		mViewState = ViewState.DEFAULT;
		
	}
	
	public void setAdServieHandler(AdServiceHandler adServiceHandler) {
		 mAdServiceHandler = adServiceHandler;
	}
	
	/**
	 * Polls the player every 200 ms; it stops when stop() is called, when another thread replaces
	 * it as mCountDownThread, or when the view is closed or destroyed.
	 */
	class CountDownRunnable implements Runnable {
		
		private boolean isRunning;
		@Override
		public void run() {
			isRunning = true;
			
			try {
				while (isRunning && Thread.currentThread() == mCountDownThread) {
					
					updatePlayProgress();
					
					Thread.sleep(200);
						
					if(mViewState == ViewState.DESTROYED
							|| mViewState == ViewState.CLOSED) {
						break;
					}
				}
				
			} catch (Exception e) {
				AdPing.doExceptionPing(e, "CountDownRunnable");
				e.printStackTrace();
			}
		}
		
		public void stop() {
			isRunning = false;
		}
		
		public boolean isRunning() {
			return isRunning;
		}
		
		/**
		 * Skips until the player is prepared and a listener and response exist; the position is
		 * overall, across all items.
		 */
		private void updatePlayProgress() {
			if(!mPlayerPrepared 
					|| mAdListener == null
					|| mAdResponse == null) {
				return;
			}

			int position = mAdListener.reportPlayPosition();

			mAdPlayedDuration = position;
			if(!isPositionChanged(position)) {
	            return;
	        }

			// At the first real progress of the first item, empty items with a lower lcount are
			// reported.
			if(!mAdItemPlayed && mCurrentAdIndex == 0) {
				sendEmptyPings(false);
			}

			mAdItemPlayed = true;
			int nextAdDuration = getAdDurationBefore(mCurrentAdIndex + 1);
			int nextAdIndex = mCurrentAdIndex + 1;
			// Advances one item per poll once the position passes the current item's end:
			// durations 15000 and 10000 with position 15200 move to index 1.
			if(position > nextAdDuration
					&& nextAdIndex < mAdResponse.getAdItemArray().length) {
				informCurrentAdIndex(nextAdIndex); // update current ad index
			}

			// Progress inside the current item drives the quartile pings and the played-time stat;
			// a negative value leaves the stat unchanged.
			int adPlayedDuration = position - getAdDurationBefore(mCurrentAdIndex);
			checkProgressEvents(position);

			AdPing.handlePing(mAdResponse, mCurrentAdIndex, adPlayedDuration, false, false);
			
			if( adPlayedDuration >= 0){
				mMediaItemStatArray[mCurrentAdIndex].setVideopt(adPlayedDuration);
			}
		}
	}
	
	/**
	 * Registered in doClick for download ads; any package add, replace or remove reposts
	 * MESSAGE_SHOW_DETAIL so the detail label switches between starting and downloading the app.
	 */
	private class InstallReceiver extends BroadcastReceiver {

		@Override  
		public void onReceive(Context context, Intent intent) {
			if(intent == null) return;
			
	    	String myAction = intent.getAction(); 
	    	if(Intent.ACTION_PACKAGE_ADDED.equals(myAction)
	    			|| Intent.ACTION_PACKAGE_REPLACED.equals(myAction)
	    			|| Intent.ACTION_PACKAGE_REMOVED.equals(myAction)){
	        	SLog.v("InstallReceiver", myAction);
	    		mHandler.sendEmptyMessage(AdHandler.MESSAGE_SHOW_DETAIL);
	    	}
	    } 
	}
}
