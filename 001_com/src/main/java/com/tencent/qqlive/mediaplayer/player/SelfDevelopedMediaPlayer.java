/*
 * Adapts a native streaming engine and a swappable decoder player to the IPlayerBase interface.
 * openUrl creates a native handle, applies buffering, retry and header settings, and starts an
 * asynchronous prepare. The native prepared event moves the state to PREPARED and hands off to a
 * private event thread. start() then builds a decoder player from an ordered list of decoder
 * types, and each type is removed from the list as it is tried. Events from the decoder are turned
 * into Message codes on the caller's Handler. Hardware decoder failures go to the event thread,
 * which reopens the native player at the current position, and preparedCallback then builds the
 * next decoder from the types still in the list. State such as playerState, decPlayer,
 * nativeHandle and decoderTypes is shared by the calling thread, the event thread and posted
 * Runnables without locking, and releasePlayer resets all of it.
 */
package com.tencent.qqlive.mediaplayer.player;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;

import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfig;
import com.tencent.qqlive.mediaplayer.logic.PlayerStrategy;
import com.tencent.qqlive.mediaplayer.playernative.IPlayerNativeCallBack;
import com.tencent.qqlive.mediaplayer.playernative.PlayerNative;
import com.tencent.qqlive.mediaplayer.utils.DeviceUtils;
import com.tencent.qqlive.mediaplayer.utils.Logger;
import com.tencent.qqlive.mediaplayer.utils.RequestSender;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

/**
 * One native handle and at most one decoder player are live at a time. Most controls and getters
 * forward to decPlayer when it exists, and otherwise fall back to the native handle or to cached
 * fields.
 */
public class SelfDevelopedMediaPlayer implements IPlayerBase {

    private Context context;
    /**
     * The decoder player that is currently rendering. It is null until start() or the reopen path
     * builds one, and releasePlayer and reopen set it back to null.
     */
    private DecoderPlayer decPlayer;
    /**
     * Lifecycle state. It is checked by openUrl, start, the native prepared and open-failure
     * events, and EventHandler, which drops every message while the state is IDLE or STOPPED.
     */
    private PlayerState playerState;


    /**
     * The loopback, mute and speed settings are kept here so that createDecPlayer can apply them
     * again to every newly built decoder. A speed of exactly 1.0 is treated as the default and is
     * not sent.
     */
    private boolean loopback;
    private boolean isMuted;
    private float playbackSpeed;
    /**
     * Set to true by the decoder-switch paths just before reopen. Nothing in this class sets it
     * back to false, so every later prepared event on this instance goes through preparedCallback.
     */
    private boolean isReopening;
    /**
     * Shared by both event callbacks so that the decode warning (event 12) reaches callbackHandler
     * at most once per instance. releasePlayer does not reset it.
     */
    private boolean isDecodeWarned;
    /**
     * These three flags record an action that is waiting for the surface. onSurfaceCreated serves
     * only the first flag that is set, checking start, then reopen, then view update, and clears
     * that flag.
     */
    private boolean needStartOnSurface;
    private boolean needReopenOnSurface;
    private boolean needUpdateView;
    /**
     * Read only by applyPlayerConfig, which turns it into value 3 or 2 for native extra parameter
     * 32. It must therefore be set before openUrl or reopen to take effect.
     */
    private boolean isLowLatency;

    /**
     * The caller's Handler, which receives every outward notification as a Message.what code. Only
     * the constructor sets it and releasePlayer sets it to null, so once a release has happened,
     * later notifications from this instance are skipped.
     */
    private Handler callbackHandler;
    /**
     * eventHandler and eventThread form a private looper that openUrl creates lazily. It
     * serializes the work of decoder switches (messages 0, 55, 57, 58 and 59) away from the
     * callback thread. releasePlayer quits the thread, and the next openUrl creates a new one.
     */
    private EventHandler eventHandler;
    private HandlerThread eventThread;
    /**
     * url, backupUrls and endPosition are kept from openUrl so that reopen can rebuild the native
     * player with the same source and end bound.
     */
    private String url;
    private String backupUrls[];
    private long endPosition;
    private boolean isLoop;
    /**
     * Last trusted playback position. It starts at -1, openUrl and reopen seed it with their start
     * position, and getCurrentPosition replaces it whenever a reading is non-negative and within
     * the duration.
     */
    private long lastPosition;
    private Map<String, String> headers;


    private IVideoViewBase videoView;
    /**
     * Cached frame size, filled by the native prepared event or the size-change event. It is
     * passed to each new decoder player and returned by the size getters when no decoder exists.
     */
    private int videoWidth;
    private int videoHeight;
    private PlayerCallback callback;


    /**
     * Maps a decoder type id to a label. describeDecoder uses it only to build log text.
     */
    private SparseArray<String> decoderNames;
    /**
     * Decoder types still to try, in order. createDecPlayer removes each entry before initializing
     * it, so after a failure only untried types are left; the event thread may clear the list or
     * push type 4 back to the front.
     */
    private ArrayList<Integer> decoderTypes;
    /**
     * The first type in the list built by openUrl. getDecoderType reports it, and later switches
     * do not change it.
     */
    private int decoderType;
    /**
     * Handle returned by InitPlayer. Every native call passes it, and it is replaced on each
     * openUrl and reopen.
     */
    private int nativeHandle;
    /**
     * Type of the decoder most recently tried, or forced by the MediaCodec retry path.
     * getPlayerType maps 1 to 3 and every other value to 2.
     */
    private int currentDecoderType;
    /**
     * Stays 0 unless buildDecoderList takes the forced-software branch, which sets it to 6.
     */
    private int strategyCode;
    /**
     * Set by createDecPlayer from init results (10 for -2, 2 for other negative values) and by the
     * switch paths from msg.arg2.
     */
    private int decodeErrorCode;

    private boolean forceSoftwareDecoder;
    /**
     * Allows the prepare-time switch to the software decoder when native parameter 39 is positive.
     * releasePlayer sets it back to true.
     */
    private boolean autoSwitchDecoder;
    /**
     * A value of 0 means applyPlayerConfig uses the configured default pool size. A non-zero value
     * overrides that default only for content types other than live and ad.
     */
    private int bufferPoolSize;

    /**
     * Extra parameters stored as strings and created on first use. applyPlayerConfig reads keys 1,
     * 2, 3, 4, 7 and 100 through the two typed getters.
     */
    private SparseArray<String> extraParams;
    /**
     * Decides whether onPreparedDecodeFailed starts the rebuilt decoder. pause sets it, and
     * startDecPlayer and releasePlayer clear it.
     */
    private boolean isPaused;
    private long duration;
    /**
     * Counts MediaCodec retry events over the life of the instance. It is compared with the
     * configured retry limit and is never reset.
     */
    private int mediaCodecRetryCount;

    /**
     * Builds the three callback objects first, then obtains the native player. If PlayerNative
     * returns null, the constructor throws, so every other method can assume nativePlayer is
     * non-null. A null handler is only logged, and every send to callbackHandler then becomes a
     * skipped branch.
     */
    public SelfDevelopedMediaPlayer(Context context1, Handler handler, IVideoViewBase videoView1) throws Exception {
        nativeHandle = 0;
        nativePlayer = null;
        decPlayer = null;
        callbackHandler = null;
        headers = null;
        loopback = false;
        isMuted = false;
        playbackSpeed = 1.0F;
        isPaused = true;
        duration = 0L;
        lastPosition = -1L;
        videoWidth = 0;
        videoHeight = 0;
        isReopening = false;
        isDecodeWarned = false;
        needStartOnSurface = false;
        needReopenOnSurface = false;
        needUpdateView = false;
        isLowLatency = false;
        eventThread = null;
        decoderNames = new SparseArray<String>();
        decoderType = 0;
        currentDecoderType = 0;
        strategyCode = 0;
        decodeErrorCode = 0;
        mediaCodecRetryCount = 0;
        forceSoftwareDecoder = false;
        autoSwitchDecoder = true;
        bufferPoolSize = 0;
        // One shared Runnable, so that releasePlayer can cancel it with
        // RequestSender.removeCallbacks. The EventHandler posts it when a prepared event arrives
        // during a reopen, and surfaceCallback posts it again if it had to wait for the surface.
        preparedCallback = new Runnable() {
            @Override
            public void run() {
                onPreparedDecodeFailed();
            }
        };
        // Registered on the view only while an action is waiting for the surface. Each branch
        // clears its flag before posting, so a second surface creation does not repeat the same
        // action.
        surfaceCallback = new com.tencent.qqlive.mediaplayer.view.IVideoViewBase.IVideoViewCallBack() {
            @Override
            public void onSurfaceCreated(Object obj) {
                Logger.log("SelfMediaPlayerAdapter.java", 0, 40, "MediaPlayerMgr", new StringBuilder("onSurfaceCreated, mIsNeedStart: ").append(needStartOnSurface).append(", misNeedReopen: ").append(needReopenOnSurface).append(", isNeedUpdateView: ").append(needUpdateView).toString());
                if(needStartOnSurface)
                {
                    needStartOnSurface = false;
                    // The start is deferred through RequestSender with a delay of 50 rather than
                    // run inside the surface callback. Any exception is only logged, because no
                    // caller is left to receive it.
                    RequestSender.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                startDecPlayer();
                            } catch(Exception exception) {
                                Logger.printException("MediaPlayerMgr", exception);
                            }
                        }

                    }, 50L);
                } else
                if(needReopenOnSurface)
                {
                    needReopenOnSurface = false;
                    // Reuses the shared preparedCallback, so the deferred reopen goes through the
                    // same surface check and decoder creation as the direct path.
                    RequestSender.postDelayed(preparedCallback, 50L);
                } else
                if(needUpdateView)
                {
                    needUpdateView = false;
                    RequestSender.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            // Checks decPlayer again because a release may run during the delay
                            // and set it to null.
                            if(decPlayer != null)
                                decPlayer.setVideoView(videoView);
                        }
                    }, 50L);
                }
            }

            @Override
            public void onSurfaceChanged(Object obj)
            {
            }

            @Override
            public void onSurfaceDestory(Object obj)
            {
            }
        };
        // Receives events from the active decoder player. Terminal events (completion, errors) set
        // STOPPED, notify callbackHandler, and release everything. Hardware decoder failures (55,
        // 57, 58, 59) are sent to eventHandler so that the event thread can switch decoders.
        decCallback = new com.tencent.qqlive.mediaplayer.player.DecoderPlayer.DataCallback() {
            @Override
            public void onEvent(int eventId, byte[] data, long param1, long param2) {
                try{
                    Logger.log("SelfMediaPlayerAdapter.java", 0, 40, "MediaPlayerMgr", (new StringBuilder("mselfMediaPlayerCallback, id: ")).append(eventId).append(", param1: ").
                        append(param1).append(", param2: ").append(param2).toString());

                    switch (eventId) {
                        case 0 :
                        	Logger.log("SelfMediaPlayerAdapter.java", 0, 40, "MediaPlayerMgr",
                        	"ISelfMediaPlayerCallBack handle EV_PLAYER_PREPARED");
                            break;

                        case 1 :
                        	Logger.log("SelfMediaPlayerAdapter.java", 0, 40, "MediaPlayerMgr",
                        	"ISelfMediaPlayerCallBack handle EV_PLAYER_COMPLETED");
                        	 // Returning when the state is already STOPPED means only the first of
                        	 // the two completion events (1 and 10) is reported and triggers a
                        	 // release.
                        	 if(PlayerState.STOPPED == playerState){
                                 return;
                             }
                             playerState = PlayerState.STOPPED;
                             if(callbackHandler != null)
                                 callbackHandler.sendEmptyMessage(0);
                             // The notification is sent before releasePlayer because releasePlayer
                             // sets callbackHandler to null. In the other order, the message would
                             // be dropped.
                             releasePlayer();
                            break;

                        case 2 :
                        	Logger.log("SelfMediaPlayerAdapter.java", 0, 40, "MediaPlayerMgr",
                        	"ISelfMediaPlayerCallBack handle EV_PLAYER_SEEK_COMPLETED");
                            if(callbackHandler != null)
                                callbackHandler.sendEmptyMessage(1);
                            break;

                        case 3:
                        	// Takes the size from the decoder player if one exists, otherwise from
                        	// the cached fields. The result is sent as code 3 with width in arg1
                        	// and height in arg2.
                        	videoWidth = getVideoWidth();
                        	videoHeight = getVideoHeight();
                        	Logger.log("SelfMediaPlayerAdapter.java", 0, 40, "MediaPlayerMgr", new StringBuilder(
                        	"ISelfMediaPlayerCallBack handle EV_PLAYER_SIZE_CHANGE, width: ").
                        	append(videoWidth).append(", height: ").append(videoHeight).toString());
                        	if(callbackHandler != null)
                            {
                                Message message = new Message();
                                message.what = 3;
                                message.arg1 = videoWidth;
                                message.arg2 = videoHeight;
                                callbackHandler.sendMessage(message);
                            }
                        	RequestSender.post(new Runnable() {
                                @Override
                                public void run() {
                                    // The view is resized only once playback is past PREPARED and
                                    // not stopped. Before that point, the size is applied when the
                                    // decoder is created.
                                    if(videoView != null && playerState != PlayerState.IDLE && playerState != PlayerState.INITIALIZED && playerState != PlayerState.PREPARING && playerState != PlayerState.PREPARED && playerState != PlayerState.STOPPED)
                                    {
                                        videoView.setFixedSize(videoWidth, videoHeight);
                                    }
                                }
                            });
                            break;

                        case 6 :
                            Logger.log("SelfMediaPlayerAdapter.java", 0, 40, "MediaPlayerMgr",
                            "ISelfMediaPlayerCallBack handle EV_PLAYER_START_BUFFERING ");
                            if(callbackHandler != null)
                            {
                                Message message1 = new Message();
                                message1.what = 21;
                                callbackHandler.sendMessage(message1);
                            }
                            break;

                        case 7 :
                            Logger.log("SelfMediaPlayerAdapter.java", 0, 40, "MediaPlayerMgr",
                            "ISelfMediaPlayerCallBack handle EV_PLAYER_ENDOF_BUFFERING ");
                            if(callbackHandler != null)
                            {
                                Message message2 = new Message();
                                message2.what = 22;
                                callbackHandler.sendMessage(message2);
                            }
                            break;

                        case 8 :
                            Logger.log("SelfMediaPlayerAdapter.java", 0, 40, "MediaPlayerMgr",
                            "ISelfMediaPlayerCallBack handle EV_PLAYER_NOMORE_DATA ");
                            if(callbackHandler != null)
                            {
                                Message message3 = new Message();
                                message3.what = 26;
                                // The cast to int keeps only the low 32 bits of param1. The same
                                // holds for every other arg1 and arg2 filled from a long.
                                message3.arg1 = (int)param1;
                                callbackHandler.sendMessage(message3);
                            }
                            break;

                        case 9 :
                        	Logger.log("SelfMediaPlayerAdapter.java", 0, 10, "MediaPlayerMgr", "handle EV_PLAYER_REDIRECT_ADDR ");
                			try{
                			if(callbackHandler != null)
                				{
                					// The redirect address arrives as UTF-8 bytes in data and is
                					// forwarded as a String in msg.obj with code 27.
                					String urlRedirect = new String(data, "UTF-8");
                					Message msg = new Message();
                					msg.what = 27;
                					msg.obj = urlRedirect;
                					callbackHandler.sendMessage(msg);
                				}
                			}catch(UnsupportedEncodingException e){
                				Logger.printException("MediaPlayerMgr", e);
                			}
                            break;

                        case 10 :
                            Logger.log("SelfMediaPlayerAdapter.java", 0, 40, "MediaPlayerMgr",
                            "ISelfMediaPlayerCallBack handle EV_PLAYER_COMPLETED");
                            if(PlayerState.STOPPED == playerState){
                                return;
                            }
                            playerState = PlayerState.STOPPED;
                            if(callbackHandler != null)
                                callbackHandler.sendEmptyMessage(4);
                            releasePlayer();
                            break;

                        case 11 :
                        	Logger.log("SelfMediaPlayerAdapter.java", 0, 10, "MediaPlayerMgr", "handle EV_PLAYER_SWITCH_URL ");
                            if(callbackHandler != null)
                            {
                                Message message4 = new Message();
                                message4.what = 28;
                                message4.arg1 = (int)param1;
                                callbackHandler.sendMessage(message4);
                            }
                            break;

                        // The same check-and-set appears in the native callback, so one warning in
                        // total is sent across both sources.
                        case 12:
                        	 if(!isDecodeWarned)
                             {
                                 isDecodeWarned = true;
                                 if(callbackHandler != null)
                                 {
                                     Message message5 = new Message();
                                     message5.what = 29;
                                     message5.arg1 = (int)param1;
                                     callbackHandler.sendMessage(message5);
                                 }
                             }
                            break;

                        case 13 :
                        	Logger.log("SelfMediaPlayerAdapter.java", 0, 40, "MediaPlayerMgr", new StringBuilder(
                        	"ISelfMediaPlayerCallBack handle EV_PLAYER_SUB_FINISH param1:").append(param1).append(",param2:").append(param2).toString());
                            if(callbackHandler != null)
                            {
                                Message message6 = new Message();
                                message6.what = 5;
                                message6.arg1 = (int)param1;
                                callbackHandler.sendMessage(message6);
                            }
                            break;

                        case 14 :
                        	Logger.log("SelfMediaPlayerAdapter.java", 0, 40, "MediaPlayerMgr", new StringBuilder(
                        	"ISelfMediaPlayerCallBack handle EV_PLAYER_SUB_ERROR param1:").append(param1).append(",param2:").append(param2).toString());
                            if(callbackHandler != null)
                            {
                                Message message7 = new Message();
                                message7.what = 6;
                                message7.arg1 = (int)param1;
                                callbackHandler.sendMessage(message7);
                            }
                            break;

                        case 15 :
                            Logger.log("SelfMediaPlayerAdapter.java", 0, 40, "MediaPlayerMgr", new StringBuilder(
                            	"ISelfMediaPlayerCallBack handle EV_PLAYER_SKIP_LOTS_OF_FRAMES param1:").append(param1).append(",param2:").append(param2).toString());
                            if(callbackHandler != null)
                                callbackHandler.sendEmptyMessage(7);
                            break;

                        case 101:
    						if (callbackHandler != null) {
    							Message msg = new Message();
    							msg.what = 23;
    							callbackHandler.sendMessage(msg);
    						}
    						break;

                        // Unknown errors stop playback in any state. URL errors (51) and open
                        // failures (53) act only while PREPARING.
                        case 50 :
                        	Logger.log("SelfMediaPlayerAdapter.java", 0, 10, "MediaPlayerMgr",
                        	"ISelfMediaPlayerCallBack handle EV_PLAYER_ERR_UNKNOW ");
                        	playerState = PlayerState.STOPPED;
                            if(callbackHandler != null)
                            {
                                Message message8 = new Message();
                                message8.what = 2000;
                                message8.arg1 = (int)param1;
                                callbackHandler.sendMessage(message8);
                            }
                            releasePlayer();
                            break;

                        case 51 :
                        	Logger.log("SelfMediaPlayerAdapter.java", 0, 10, "MediaPlayerMgr",
                        	"ISelfMediaPlayerCallBack handle EV_PLAYER_URL_ERROR ");
                        	// A URL error outside PREPARING is logged and dropped, and the state
                        	// is left unchanged.
                        	if(playerState != PlayerState.PREPARING)
                            {
                                Logger.log("SelfMediaPlayerAdapter.java", 0, 10, "MediaPlayerMgr", new StringBuilder(
                                "ISelfMediaPlayerCallBack handle EV_PLAYER_URL_ERROR state error : ").append(String.valueOf(playerState)).toString());
                                return;
                            }
                        	playerState = PlayerState.STOPPED;
                            if(callbackHandler != null)
                            {
                                Message message9 = new Message();
                                message9.what = 2011;
                                message9.arg1 = (int)param1;
                                callbackHandler.sendMessage(message9);
                            }
                            releasePlayer();
                            break;

                        case 52 :
                        	Logger.log("SelfMediaPlayerAdapter.java", 0, 10, "MediaPlayerMgr",
                        	"ISelfMediaPlayerCallBack handle EV_PLAYER_NET_ERROR ");
                        	playerState = PlayerState.STOPPED;
                            if(callbackHandler != null)
                            {
                                Message message10 = new Message();
                                message10.what = 2041;
                                message10.arg1 = (int)param1;
                                callbackHandler.sendMessage(message10);
                            }
                            releasePlayer();
                            break;

                        case 53 :
                        	Logger.log("SelfMediaPlayerAdapter.java", 0, 10, "MediaPlayerMgr",
                        	"ISelfMediaPlayerCallBackhandle EV_PLAYER_OPEN_FAILED ");
                        	if(playerState != PlayerState.PREPARING)
                            {
                                Logger.log("SelfMediaPlayerAdapter.java", 0, 10, "MediaPlayerMgr", new StringBuilder(
                                "ISelfMediaPlayerCallBack handle EV_PLAYER_OPEN_FAILED state error : ").append(String.valueOf(playerState)).toString());
                                return;
                            } else
                            {
                            	playerState = PlayerState.STOPPED;
                                if(callbackHandler != null)
                                {
                                    Message message11 = new Message();
                                    message11.what = 2012;
                                    message11.arg1 = (int)param1;
                                    callbackHandler.sendMessage(message11);
                                }
                                releasePlayer();
                                // This return has the same effect as the break used by the other
                                // cases; the state was already set to STOPPED and the player
                                // released.
                                return;
                            }

                        case 54 :
                        	Logger.log("SelfMediaPlayerAdapter.java", 0, 10, "MediaPlayerMgr",
                        	"ISelfMediaPlayerCallBack handle EV_PLAYER_ERR_TIMEOUT ");
                        	playerState = PlayerState.STOPPED;
                            if(callbackHandler != null)
                            {
                                Message message12 = new Message();
                                message12.what = 2042;
                                message12.arg1 = (int)param1;
                                callbackHandler.sendMessage(message12);
                            }
                            releasePlayer();
                            break;

                        case 55 :
                        	Logger.log("SelfMediaPlayerAdapter.java", 0, 10, "MediaPlayerMgr",
                        	"ISelfMediaPlayerCallBack handle EV_PLAYER_HW_DEC_FAIL ");
                            // The hardware decode failure is not handled on this thread. The
                            // message carries the position in arg1 and the error in arg2 to
                            // eventHandler, and if eventHandler is already null the event is lost.
                            Message message13 = new Message();
                            message13.what = 55;
                            message13.arg1 = (int)param1;
                            message13.arg2 = (int)param2;
                            if(eventHandler != null)
                                eventHandler.sendMessage(message13);
                            break;

                        case 56 :
                        	Logger.log("SelfMediaPlayerAdapter.java", 0, 10, "MediaPlayerMgr",
                        	"ISelfMediaPlayerCallBack handle EV_PLAYER_STREAM_ERR ");
                        	playerState = PlayerState.STOPPED;
                            if(callbackHandler != null)
                            {
                                Message message14 = new Message();
                                message14.what = 2001;
                                message14.arg1 = (int)param1;
                                callbackHandler.sendMessage(message14);
                            }
                            releasePlayer();
                            break;

                        // Events 57, 58 and 59 keep their own id as msg.what, so EventHandler can
                        // tell the MediaCodec retry, the MediaCodec fatal case and the Dolby
                        // failure apart.
                        case 57 :
                        case 58 :
                        case 59 :
                            Message message15 = new Message();
                            message15.what = eventId;
                            message15.arg1 = (int)param1;
                            message15.arg2 = (int)param2;
                            if(eventHandler != null)
                                eventHandler.sendMessage(message15);
                            break;

                        default:
                        	Logger.log("SelfMediaPlayerAdapter.java", 0, 10, "MediaPlayerMgr", new StringBuilder(
                        	"ISelfMediaPlayerCallBack handle unknow msg: ").append(eventId).toString());
                            break;
                    }

                } catch (NullPointerException nullpointerexception) {
                    // Catches any NullPointerException raised by a case above, for example after
                    // releasePlayer has set a field to null, so that one event cannot throw back
                    // into the decoder player.
                    nullpointerexception.printStackTrace();
                }

            }

            @Override
            public void onData(byte[] data, int param1, int param2, int param3)
            {
                // Forwards raw data to the caller's PlayerCallback. releasePlayer sets callback to
                // null, so data stops after a release until setCallback is called again.
                if(callback != null)
                    callback.onData(data, param1, param2, param3);
            }

        };
        // The listener passed to InitPlayer. It receives engine events while no decoder player
        // exists. The stream and decoder hooks are empty: the decoder-creation and external-decode
        // hooks always return -1 and the stream hooks return 0.
        nativeCallback = new IPlayerNativeCallBack() {

            @Override
            public void onSubtitleData(byte[] data, int param1, int param2, byte[] extraData, int param3) {

            }

            @Override
            public void onUserData(int param1, byte[] data, int param2) {

            }

            @Override
            public int onAudioStreamData(byte[] data, int param1, int param2, long param3, int param4, long param5) {
                return 0;
            }

            @Override
            public int onVideoStreamDataV2(byte[] data, int param1, int param2, long param3, long param4, int param5, long param6) {
                return 0;
            }

            @Override
            public int createAVCDecoder(int param1, int param2, byte[] data1, byte[] data2) {
                return -1;
            }

            @Override
            public int createHEVCDecoder(int param1, int param2, byte[] data1, byte[] data2, byte[] data3) {
                return -1;
            }

            @Override
            public long tryDecodeByExternalID(int param1, byte[] data, int param2, long param3, int param4, long param5) {
                return -1L;
            }

            @Override
            public void releaseDecoder(int param1) {

            }

            @Override
            public void updateDecoder(int param1) {

            }

            @Override
            public void setParam(int param1, int param2, long param3, byte[] data, int param4) {

            }

            @Override
            public void onVideoData(byte[] data, int param1, int param2, int param3, int param4)
            {

            }

            @Override
            public void onVideoData(byte[] data1, byte[] data2, byte[] data3, int param1, int param2, int param3, int param4, int param5)
            {

            }

            @Override
            public void onExtraVideoData(byte[] data1, byte[] data2, byte[] data3, int param1, int param2, int param3, int param4)
            {

            }

            @Override
            public void onAudioData(byte[] data, int param1, int param2, long param3)
            {

            }

            // Handles native engine events. Prepare and open failures are handled here, and ids
            // that only the decoder player should send are logged and ignored.
            @Override
            public void onEvent(int eventId, byte[] data, long param1, long param2) {
                Logger.log("SelfMediaPlayerAdapter.java", 0, 40, "MediaPlayerMgr",
                	(new StringBuilder("mNativeCallback, id: ")).append(eventId).append(", param1: ").append(param1).append(", param2: ").append(param2).toString());
                switch(eventId)
                {
                case 0:
                	Logger.log("SelfMediaPlayerAdapter.java", 0, 40, "MediaPlayerMgr", (new StringBuilder("mNativeCallback handle EV_PLAYER_PREPARED, width: ")).append(param1).append(", height: ").append(param2).toString());
                    // Prepared is accepted only during PREPARING, so a prepared event arriving
                    // after a stop or failure changes nothing.
                    if(PlayerState.PREPARING != playerState)
                    {
                    	Logger.log("SelfMediaPlayerAdapter.java", 0, 40, "MediaPlayerMgr", (new StringBuilder("mNativeCallback handle EV_PLAYER_PREPARED state error : ")).append(String.valueOf(playerState)).toString());
                        return;
                    }
                    playerState = PlayerState.PREPARED;
                    // Keeps the size reported with the prepared event so that the decoder player
                    // built later by start() or preparedCallback gets it.
                    videoWidth = (int)param1;
                    videoHeight = (int)param2;
                    // The state is now PREPARED and no decoder exists yet, so getDuration queries
                    // the native player and caches the first positive value.
                    getDuration();
                    getDuration();
                    // The follow-up work runs on the event thread: a possible forced software
                    // switch and prepared notification, or building the next decoder during a
                    // reopen.
                    if(eventHandler != null)
                        eventHandler.sendEmptyMessage(0);
                    break;

                // These ids come only from the decoder player callback, so arriving here they are
                // logged and ignored.
                case 1:
                case 2:
                case 3:
                case 6:
                case 7:
                case 8:
                	Logger.log("SelfMediaPlayerAdapter.java", 0, 10, "MediaPlayerMgr", (new StringBuilder("mNativeCallback should not be here, handle msg: ")).append(eventId).toString());
                    break;

                case 9:
                	Logger.log("SelfMediaPlayerAdapter.java", 0, 40, "MediaPlayerMgr", "handle EV_PLAYER_REDIRECT_ADDR ");
                	if(callbackHandler != null)
                	{
                		try
                		{
                			String redirectUrl = new String(data, "UTF-8");
                			Message msg = new Message();
                			msg.what = 27;
                			msg.obj = redirectUrl;
                			callbackHandler.sendMessage(msg);
                		}catch (UnsupportedEncodingException unsupportedEncodingException){
                			Logger.printException("MediaPlayerMgr", unsupportedEncodingException);
                		}
                	}
                	break;

                case 11:
                	Logger.log("SelfMediaPlayerAdapter.java", 0, 40, "MediaPlayerMgr", "handle EV_PLAYER_SWITCH_URL ");
        			if (callbackHandler != null) {
        				Message msg = new Message();
        				msg.what = 28;
        				msg.arg1 = (int) param1;
        				callbackHandler.sendMessage(msg);
        			}
                	break;

                case 12:
            		if (!isDecodeWarned) {
            			isDecodeWarned = true;
            			if (callbackHandler != null) {
            				Message msg = new Message();
            				msg.what = 29;
            				msg.arg1 = (int) param1;
            				callbackHandler.sendMessage(msg);
            			}
            		}
					break;

                case 50:
                	Logger.log("SelfMediaPlayerAdapter.java", 0, 10, "MediaPlayerMgr", "mNativeCallback handle EV_PLAYER_ERR_UNKNOW ");
                	playerState = PlayerState.STOPPED;
                    if(callbackHandler != null)
                    {
                        Message message = new Message();
                        message.what = 2000;
                        message.arg1 = (int)param1;
                        callbackHandler.sendMessage(message);
                    }
                    releasePlayer();
                    break;

                // Same rule as in the decoder callback: a URL error is acted on only while
                // PREPARING.
                case 51:
                	Logger.log("SelfMediaPlayerAdapter.java", 0, 10, "MediaPlayerMgr", "mNativeCallback handle EV_PLAYER_URL_ERROR ");
                	if(playerState != PlayerState.PREPARING)
                    {
                		Logger.log("SelfMediaPlayerAdapter.java", 0, 10, "MediaPlayerMgr", (new StringBuilder("mNativeCallback handle EV_PLAYER_URL_ERROR state error : ")).append(String.valueOf(playerState)).toString());
                        return;
                    }
                	playerState = PlayerState.STOPPED;
                    if(callbackHandler != null)
                    {
                        Message message1 = new Message();
                        message1.what = 2011;
                        message1.arg1 = (int)param1;
                        callbackHandler.sendMessage(message1);
                    }
                    releasePlayer();
                    break;

                // all of these native errors are reported as an open failure
                case 10:
                case 52:
                case 53:
                case 54:
                case 56:
                	Logger.log("SelfMediaPlayerAdapter.java", 0, 10, "MediaPlayerMgr", "mNativeCallback handle EV_PLAYER_OPEN_FAILED ");
                	if(playerState != PlayerState.PREPARING)
                    {
                        Logger.log("SelfMediaPlayerAdapter.java", 0, 10, "MediaPlayerMgr", (new StringBuilder("mNativeCallback handle EV_PLAYER_OPEN_FAILED state error : ")).append(String.valueOf(playerState)).toString());
                        return;
                    }
                    playerState = PlayerState.STOPPED;
                    if(callbackHandler != null)
                    {
                        Message message3 = new Message();
                        message3.arg1 = (int)param1;
                        message3.what = 2012;
                        callbackHandler.sendMessage(message3);
                    }
                    releasePlayer();
                    break;

                // A hardware decode failure reported by the engine takes the same event-thread
                // switch path as one reported by the decoder.
                case 55 :
                	Logger.log("SelfMediaPlayerAdapter.java", 0, 10, "MediaPlayerMgr", "mNativeCallback handle EV_PLAYER_HW_DEC_FAIL ");
					Message msg = new Message();
					msg.what = 55;
					msg.arg1 = (int) param1;
					msg.arg2 = (int) param2;
					if (eventHandler != null)
						eventHandler.sendMessage(msg);
                    break;

                default:
                	Logger.log("SelfMediaPlayerAdapter.java", 0, 10, "MediaPlayerMgr", (new StringBuilder("mNativeCallback handle unknow msg: ")).append(eventId).toString());
                    break;
                }

            }
        };
        if(handler == null)
            Logger.log("SelfMediaPlayerAdapter.java", 0, 10, "MediaPlayerMgr", "SelfDevelopedMediaPlayer handler is null");
        initDecoderNames();
        // A null instance aborts construction, so the rest of the class never null-checks
        // nativePlayer before calling it.
        nativePlayer = PlayerNative.GetPlayerInstance(context1);
        if(nativePlayer == null)
            throw new Exception("SelfDevelopedMediaPlayer, get player instance failed");
        videoView = videoView1;
        context = context1;
        callbackHandler = handler;
        decoderTypes = new ArrayList<Integer>();
        bufferPoolSize = 0;
        playerState = PlayerState.IDLE;
        // The constructor ends IDLE and not paused, which openUrl requires. If pause is never
        // called, a decoder rebuilt after a reopen starts automatically.
        isPaused = false;
    }

    /**
     * Stores a string by integer key. SparseArray.append replaces the value when the key already
     * exists. Values only take effect at the next applyPlayerConfig, which runs in openUrl and
     * reopen.
     */
    @Override
    public void putExtraParam(int key, String value) {
		if (extraParams == null)
			extraParams = new SparseArray<String>();
		extraParams.append(key, value);
	}

    @Override
    public void setLowLatency(boolean isLowLatency) {
    	this.isLowLatency = isLowLatency;
    }

    /**
     * Allowed only from IDLE or STOPPED with a non-empty URL. It stores the arguments for reopen,
     * builds the decoder list, creates and configures a native handle, sets the source and
     * optional range, and starts the asynchronous prepare. The outcome arrives later through
     * nativeCallback.
     */
    @Override
    public void openUrl(String url1, String backupUrls[], long startPosition, long endPosition, boolean isLoop)
            throws Exception {
        if(playerState != PlayerState.IDLE && playerState != PlayerState.STOPPED)
            throw new Exception((new StringBuilder("player error state: ")).append(playerState).toString());
        if(TextUtils.isEmpty(url1))
        	throw new Exception("url is null");
        // The event thread is created once and reused until releasePlayer quits it. Every open
        // after a release starts a new thread.
        if(eventThread == null)
        {
            eventThread = new HandlerThread("SelfMediaPlayerAdapter");
            eventThread.start();
            eventHandler = new EventHandler(eventThread.getLooper());
        }
        Logger.log("SelfMediaPlayerAdapter.java", 0, 40, "MediaPlayerMgr", "OpenPlayerByURL enter");
        // INITIALIZED is a temporary state. It is kept only if the decoder list turns out empty.
        playerState = PlayerState.INITIALIZED;
        url = url1;
        this.backupUrls = backupUrls;
        this.endPosition = endPosition;
        this.isLoop = isLoop;
        lastPosition = startPosition;

        decoderTypes = buildDecoderList();
        // A null or empty decoder list throws when there is no callbackHandler; otherwise it is
        // reported as code 2005. In both cases no native handle is created and the state stays
        // INITIALIZED.
        if(decoderTypes == null || decoderTypes.isEmpty()) {
        	  if(callbackHandler == null)
              	throw new Exception("decoder list empty!!");
        	  else
                  callbackHandler.sendEmptyMessage(2005);

        } else {
        	if(decoderTypes != null && !decoderTypes.isEmpty())
                decoderType = decoderTypes.get(0).intValue();
            // A URL that begins with "<?xml" is passed to InitPlayer as mode 2 and any other URL
            // as mode 1. reopen and the MediaCodec fatal handler use the same prefix test.
            if(url.startsWith("<?xml"))
                nativeHandle = nativePlayer.InitPlayer(nativeCallback, 2);
            else
                nativeHandle = nativePlayer.InitPlayer(nativeCallback, 1);
            applyPlayerConfig();
            try{
            	// A failure here is only logged. prepareAsync's return value is what decides
            	// whether the open fails.
            	nativePlayer.setDataSource(nativeHandle, url1, backupUrls);
            }catch(Throwable t){
            	Logger.printException("MediaPlayerMgr", t);
            }
            // The range is sent only when at least one bound is positive. For example, start 0
            // with end 0 leaves the native defaults in place.
            if(startPosition > 0L || endPosition > 0L)
            {
            	try{
            		nativePlayer.setStartAndEndPosition(nativeHandle, startPosition, endPosition);
            	}catch(Throwable t){
            		Logger.printException("MediaPlayerMgr", t);
            	}
            }
            // PREPARING must be set before prepareAsync because the native prepared handler
            // ignores the event in any other state.
            playerState = PlayerState.PREPARING;
            // result stays 0 if prepareAsync throws, so an exception is logged but not treated as
            // failure. Only a non-zero return releases the player and throws.
            int result = 0;
            try{
            	result = nativePlayer.prepareAsync(nativeHandle);
            }catch(Throwable t){
            	Logger.printException("MediaPlayerMgr", t);
            }
            if(0 != result)
            {
            	releasePlayer();
            	throw new Exception("prepareAsync failed!!");
            }
            // When either MediaCodec type (4 or 5) is in the list, codec support is loaded ahead
            // of start().
            if(hasMediaCodecType(decoderTypes))
                CodecUtil.preload();
        }
    }

    /**
     * Returns true when the list contains type 4 or type 5, the two ids initDecoderNames labels as
     * MediaCodec variants. A null or empty list returns false.
     */
    private boolean hasMediaCodecType(ArrayList<Integer> list)
    {
        if(list == null || list.isEmpty())
            return false;
        return list.contains(Integer.valueOf(4)) || list.contains(Integer.valueOf(5));
    }

    @Override
    public void setVideoView(IVideoViewBase videoView1)
    {
        // Detaches surfaceCallback from the old view so a pending surface action does not fire for
        // a view that is no longer used.
        if(videoView != null)
            videoView.removeViewCallBack(surfaceCallback);
        videoView = videoView1;
        // Without a decoder player only the field changes, and createDecPlayer picks up the view
        // later. A null view is passed straight to the decoder, and a view whose surface is not
        // ready is deferred through needUpdateView.
        if(decPlayer != null)
            if(videoView != null)
            {
                if(!videoView.isSurfaceReady())
                {
                    needUpdateView = true;
                    Logger.log("SelfMediaPlayerAdapter.java", 0, 10, "MediaPlayerMgr", "updateVideoView, surface not ready, so wait, : " + playerState);
                    videoView.addViewCallBack(surfaceCallback);
                } else
                {
                    decPlayer.setVideoView(videoView);
                }
            } else
            {
                decPlayer.setVideoView(videoView);
            }
    }

    /**
     * Pushes buffer, timeout, retry, thread and header settings into the current nativeHandle. It
     * runs after every InitPlayer because each new handle starts without them. The first exception
     * skips all remaining settings and is only logged.
     */
    private void applyPlayerConfig()
    {
    	try{
    		// Key 1 supplies the user info string. An unset key falls back to the empty default.
    		nativePlayer.setUserInfo(getStringParamOrDefault(1, ""), "", "", "");
            int size = 0;
            // Pool size by parameter 7: 99 uses the ad pool; 1 or 2 use the live pool and also set
            // extra 13 to the live preload size; 7 or 8 use the high pool; anything else uses the
            // average pool. For the last two, a non-zero bufferPoolSize wins, so parameter 7 = 8
            // with bufferPoolSize 0 gives buffer_pool_higSize.
            if(getIntParamOrDefault(7, 0) == 99)
                size = MediaPlayerConfig.PlayerConfig.buffer_pool_ad;
            else if(getIntParamOrDefault(7, 0) == 1 || getIntParamOrDefault(7, 0) == 2)
            {
                size = MediaPlayerConfig.PlayerConfig.buffer_pool_liveStreaming;
                nativePlayer.setExtraParameters(nativeHandle, 13, MediaPlayerConfig.PlayerConfig.preload_buffer_size_livestreaming, 0L);
            } else
            if(getIntParamOrDefault(7, 0) == 7 || getIntParamOrDefault(7, 0) == 8)
            {
                size = bufferPoolSize != 0 ? bufferPoolSize : MediaPlayerConfig.PlayerConfig.buffer_pool_higSize;
                // A non-zero key 100 sets extra 13, the key the live branch fills with its preload
                // size.
                if(getIntParamOrDefault(100, 0) != 0)
                    nativePlayer.setExtraParameters(nativeHandle, 13, getIntParamOrDefault(100, 0), 0L);
            } else
            {
                size = bufferPoolSize != 0 ? bufferPoolSize : MediaPlayerConfig.PlayerConfig.buffer_pool_avgSize;
                if(getIntParamOrDefault(100, 0) != 0)
                    nativePlayer.setExtraParameters(nativeHandle, 13, getIntParamOrDefault(100, 0), 0L);
            }
            nativePlayer.setBufferSize(nativeHandle, size);
            // The buffer timeout is sent only when key 4 is positive, so the default 0 leaves the
            // native value.
            if(getIntParamOrDefault(4, 0) > 0)
                nativePlayer.setBufferTimeout(nativeHandle, getIntParamOrDefault(4, 0), 0);
            // TCP timeout and retry are sent as a pair only when the timeout (key 2) is positive
            // and the retry count (key 3) is at least 0.
            if(getIntParamOrDefault(2, 0) > 0 && getIntParamOrDefault(3, 0) >= 0)
                nativePlayer.setTcpTimeoutAndRetry(nativeHandle, getIntParamOrDefault(2, 0), getIntParamOrDefault(3, 0));
            // Minimum and maximum buffering times always come from the global config. The seek
            // buffer size is sent only when it is positive.
            nativePlayer.setExtraParameters(nativeHandle, 1, MediaPlayerConfig.PlayerConfig.min_buffering_time, 0L);
            nativePlayer.setExtraParameters(nativeHandle, 2, MediaPlayerConfig.PlayerConfig.max_buffering_time, 0L);
            if(MediaPlayerConfig.PlayerConfig.least_buffer_size_for_seeking > 0)
                nativePlayer.setExtraParameters(nativeHandle, 21, MediaPlayerConfig.PlayerConfig.least_buffer_size_for_seeking, 0L);
            // Ad content (parameter 7 equal to 99) uses the ad retry limits for extras 6, 7 and 8;
            // all other content uses the normal limits.
            if(getIntParamOrDefault(7, 0) == 99)
            {
                nativePlayer.setExtraParameters(nativeHandle, 6, MediaPlayerConfig.PlayerConfig.ad_primary_url_retry_times, 0L);
                nativePlayer.setExtraParameters(nativeHandle, 7, MediaPlayerConfig.PlayerConfig.ad_bak_url_retry_times, 0L);
                nativePlayer.setExtraParameters(nativeHandle, 8, MediaPlayerConfig.PlayerConfig.ad_max_retry_times_once, 0L);
            } else
            {
                nativePlayer.setExtraParameters(nativeHandle, 6, MediaPlayerConfig.PlayerConfig.primary_url_retry_times, 0L);
                nativePlayer.setExtraParameters(nativeHandle, 7, MediaPlayerConfig.PlayerConfig.bak_url_retry_times, 0L);
                nativePlayer.setExtraParameters(nativeHandle, 8, MediaPlayerConfig.PlayerConfig.max_retry_times_once, 0L);
            }
            if(MediaPlayerConfig.PlayerConfig.hls_keep_alive)
                nativePlayer.setExtraParameters(nativeHandle, 31, 1, 0L);
            if(MediaPlayerConfig.PlayerConfig.is_calculate_sample_diff)
                nativePlayer.setExtraParameters(nativeHandle, 40, 1, 0L);
            // When multi-threaded decoding is enabled in config, the thread count passed is the
            // device's CPU core count.
            if(MediaPlayerConfig.PlayerConfig.enable_multi_decode_thread)
                nativePlayer.setExtraParameters(nativeHandle, 18, DeviceUtils.getCpuCoreCount(), 0L);
            // Extra 32 is always sent: 3 in low-latency mode, 2 otherwise.
            if(isLowLatency)
            	nativePlayer.setExtraParameters(nativeHandle, 32, 3, 0L);
            else
            	nativePlayer.setExtraParameters(nativeHandle, 32, 2, 0L);
            // Headers are applied last, so an exception in an earlier setting also prevents the
            // headers from being sent.
            applyHeaders();
    	}catch(Throwable t){
    		Logger.printException("MediaPlayerMgr", t);
    	}

    }

    /**
     * Builds a new native player for the stored URL, backups and end position, starting at the
     * given position. There is no state check here. Any old decoder is stopped and released and
     * the old native handle is unloaded first, and the next decoder is created when the prepared
     * event arrives with isReopening set.
     */
    public void reopen(long lastPosition) throws Exception {
        Logger.log("SelfMediaPlayerAdapter.java", 0, 40, "MediaPlayerMgr", (new StringBuilder("reOpenPlayer , position: ")).append(lastPosition).toString());
        // A failure while stopping the old decoder is logged, and the reference is dropped
        // regardless, so the rebuild continues.
        if(decPlayer != null)
        {
            try{
            	decPlayer.stop();
            	decPlayer.release();
            }catch(Exception e){
            	Logger.printException("MediaPlayerMgr", e);
            }
            decPlayer = null;
        }
        nativePlayer.unInitPlayer(nativeHandle);
        if(url.startsWith("<?xml"))
            nativeHandle = nativePlayer.InitPlayer(nativeCallback, 2);
        else
            nativeHandle = nativePlayer.InitPlayer(nativeCallback, 1);
        applyPlayerConfig();
        try{
        	nativePlayer.setDataSource(nativeHandle, url, backupUrls);
        }catch(Throwable t){
        	Logger.printException("MediaPlayerMgr", t);
        }

        // The resume position becomes the start bound, so the new handle begins where the failing
        // decoder was. The stored end bound is kept.
        if(lastPosition > 0L || endPosition > 0L)
            try{
            	nativePlayer.setStartAndEndPosition(nativeHandle, lastPosition, endPosition);
            }catch(Throwable t){
            	Logger.printException("MediaPlayerMgr", t);
            }
        // Stored so that getCurrentPosition reports the resume point while PREPARING, before a
        // decoder exists.
        this.lastPosition = lastPosition;
        playerState = PlayerState.PREPARING;
        int result = 0;
        try{
        	result = nativePlayer.prepareAsync(nativeHandle);
        }catch(Throwable t){
        	Logger.printException("MediaPlayerMgr", t);
        }
        if(0 != result)
        {
        	releasePlayer();
        	throw new Exception("prepareAsync failed!!");
        }

    }

    /**
     * Requires a state past PREPARING by enum order. If the view exists, its surface is not ready
     * and no decoder exists, it waits for onSurfaceCreated. If no decoder exists and the caller is
     * not on the main looper, startDecPlayer is posted through RequestSender and its exceptions
     * are only logged. Otherwise it starts inline.
     */
    @Override
    public void start()
            throws Exception {
        if(playerState.ordinal() <= PlayerState.PREPARING.ordinal())
        {
            Logger.log("SelfMediaPlayerAdapter.java", 0, 10, "MediaPlayerMgr", "Start failed, state error: " + playerState);
            throw new Exception((new StringBuilder("Start failed, state error: ")).append(playerState).toString());
        }
        // The surface wait applies only when no decoder exists yet. When a decoder exists, start()
        // resumes it directly.
        if(videoView != null && !videoView.isSurfaceReady() && decPlayer == null)
        {
            needStartOnSurface = true;
            Logger.log("SelfMediaPlayerAdapter.java", 0, 10, "MediaPlayerMgr", "start, surface not ready, so wait, : " + playerState);
            videoView.addViewCallBack(surfaceCallback);
        } else
        if(decPlayer == null && Looper.myLooper() != Looper.getMainLooper())
            RequestSender.post(new Runnable() {

                @Override
                public void run() {
					try {
						startDecPlayer();
					} catch (Exception exception) {
						Logger.printException("MediaPlayerMgr", exception);
					}
                }

            });
        else
            startDecPlayer();
    }

    /**
     * Builds a decoder only when none exists. If creation fails, it stops the native player and
     * sends code 2005 with the native position. Once a decoder exists, either just built or kept
     * from before a pause, it starts it and marks the state STARTED.
     */
    private void startDecPlayer()
            throws Exception {
        if(decPlayer == null && !createDecPlayer())
        {
            Logger.log("SelfMediaPlayerAdapter.java", 0, 10, "MediaPlayerMgr", "choosePlayerDec failed");
            // The native position is read before stopping so that the failure message carries
            // where playback was. The cast to int truncates the long value.
            int position = 0;
            try{
            	position = (int)nativePlayer.getCurrentPosition(nativeHandle);
            	nativePlayer.stop(nativeHandle);
            }catch(Throwable t){
            	Logger.printException("MediaPlayerMgr", t);
            }
            if(callbackHandler != null)
            {
                Message message = new Message();
                message.what = 2005;
                message.arg1 = position;
                callbackHandler.sendMessage(message);
            }
        } else
        if(decPlayer != null)
        {
            decPlayer.start();
            playerState = PlayerState.STARTED;
            isPaused = false;
        }
    }

    /**
     * Returns either a list holding only the software type 1, with strategy code 6, or whatever
     * PlayerStrategy chooses for this device. openUrl treats a null result the same as an empty
     * list.
     */
    private ArrayList<Integer> buildDecoderList()
    {
        ArrayList<Integer> arraylist = new ArrayList<Integer>();
        if(forceSoftwareDecoder)
        {
            Logger.log("SelfMediaPlayerAdapter.java", 0, 40, "MediaPlayerMgr", "Forced to init decoder as DecoderType_Software");
            arraylist.add(Integer.valueOf(1));
            strategyCode = 6;
        } else
        {
            arraylist = PlayerStrategy.getHardwareAccelerationStrategy(context);
        }
        Logger.log("SelfMediaPlayerAdapter.java", 0, 40, "MediaPlayerMgr", (new StringBuilder("Strategy code is:")).append(strategyCode).toString());
        return arraylist;
    }

    /**
     * Tries the remaining types in order and stops at the first one that initializes. It loads the
     * device's hardware error count, raises it for each failed non-software type, lowers it by one
     * on a non-software success, and saves it. It returns false when the list is null or used up,
     * or when an exception occurs.
     */
    private boolean createDecPlayer()
    {
        int errorCount;
        boolean success = false;
        try
        {
            if(decoderTypes == null)
                return false;
            // Example trace: list [4, 1], stored count 0. Type 4 init returns -1, so
            // decodeErrorCode becomes 2 and the count becomes 1. Type 1 then returns 0, so code 24
            // is sent with arg1 0 and the count stays 1 because type 1 is software. The saved
            // count is 1.
            errorCount = PlayerStrategy.getHardwareErrorCount(context);
            Iterator<Integer> iterator = decoderTypes.iterator();
            while(iterator.hasNext())
            {
                int type = iterator.next().intValue();
                // The entry is removed before init, so a type that fails, or later fails during
                // playback, is not tried again for this open.
                iterator.remove();
                currentDecoderType = type;
                decPlayer = SelfMediaPlayerBase.createPlayer(context, type, nativeHandle, videoView, decCallback, videoWidth, videoHeight);
                Logger.log("SelfMediaPlayerAdapter.java", 0, 40, "MediaPlayerMgr", (new StringBuilder("createDecPlayer, Try to init decoder as val=")).append(describeDecoder(decoderNames, type)).toString());
                int ret = decPlayer.init();
                // An init result of -10 counts as success and leaves the decoder in place. It
                // queues event 59, which the event thread turns into a stop, codes 21 and 2007,
                // and a release.
                if(-10 == ret)
                {
                    Logger.log("SelfMediaPlayerAdapter.java", 0, 40, "MediaPlayerMgr", "Failed init Dolby_HW_Decoder, use AAC streaming...");
                    Message message = new Message();
                    message.what = 59;
                    message.arg1 = (int)getCurrentPosition();
                    if(eventHandler != null)
                        eventHandler.sendMessage(message);
                    success = true;
                    break;
                }
                if(ret < 0)
                {
                    Logger.log("SelfMediaPlayerAdapter.java", 0, 20, "MediaPlayerMgr", (new StringBuilder("Failed to init decoder as val=")).append(describeDecoder(decoderNames, type)).append(", ret: ").append(ret).toString());
                    // Sets decodeErrorCode to 10 when init returns -2 and to 2 for every other
                    // negative result. The failed player is released before the next type is
                    // tried.
                    if(-2 == ret)
                        decodeErrorCode = 10;
                    else
                        decodeErrorCode = 2;
                    if(type != 1)
                        errorCount++;
                    decPlayer.release();
                    decPlayer = null;
                    continue;
                }
                // A non-negative init result is reported to the caller as code 24 in arg1.
                Message message1 = new Message();
                message1.what = 24;
                message1.arg1 = ret;
                if(callbackHandler != null)
                    callbackHandler.sendMessage(message1);
                if(type != 1 && errorCount > 0)
                    errorCount--;
                success = true;
                break;
            }
        }
        catch(Exception exception)
        {
            // An exception returns false before the adjusted hardware error count is saved.
            Logger.printException("MediaPlayerMgr", exception);
            return false;
        }
        try
        {
            // Loopback, mute and speed are applied again so that a decoder built during a switch
            // keeps the settings made on the earlier one.
            if(loopback && decPlayer != null)
            {
                Logger.log("SelfMediaPlayerAdapter.java", 0, 40, "MediaPlayerMgr", "createDecPlayer, isLoopback: " + loopback);
                decPlayer.setLoopback(loopback);
            }
            if(isMuted && decPlayer != null)
                decPlayer.setMuted(isMuted);
            if(playbackSpeed != 1.0F && decPlayer != null)
                decPlayer.setPlaybackSpeed(playbackSpeed);
            PlayerStrategy.setHardwareErrorCount(context, errorCount);
            return success;
        }
        catch(Exception exception)
        {
            Logger.printException("MediaPlayerMgr", exception);
        }
        return success;
    }

    /**
     * Requires a decoder. An IllegalAccessException from the decoder is logged and pause is
     * retried once on the event thread after one second, and the state becomes PAUSED anyway.
     * Illegal state or argument errors propagate and leave the state unchanged.
     */
    @Override
    public void pause()
            throws Exception {
        if(decPlayer == null)
            throw new IllegalStateException("player have not start or have been release");
        try {
            decPlayer.pause();
        } catch(IllegalAccessException illegalaccessexception) {

            Logger.printException("MediaPlayerMgr", illegalaccessexception);
            eventHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    if(decPlayer != null)
                    {
                        try {
                            decPlayer.pause();
                        }
                        catch(IllegalStateException illegalstateexception) { Logger.printException("MediaPlayerMgr", illegalstateexception); }
                        catch(IllegalArgumentException illegalargumentexception) { Logger.printException("MediaPlayerMgr", illegalargumentexception); } catch (IllegalAccessException e) {
							Logger.printException("MediaPlayerMgr", e);
						}
                        catch(NullPointerException nullpointerexception) { Logger.printException("MediaPlayerMgr", nullpointerexception); }
						catch(Exception iae){
							Logger.printException("MediaPlayerMgr", iae);
						}
                    }
                }

            }, 1000L);
        } catch(IllegalStateException illegalstateexception1)
        {
            throw illegalstateexception1;
        } catch(IllegalArgumentException illegalargumentexception1)
        {
            throw illegalargumentexception1;
        }
        // Because isPaused is now true, a decoder rebuilt after a reopen is created but not
        // started until start() is called.
        playerState = PlayerState.PAUSED;
        isPaused = true;
    }

    @Override
    public void stop()
            throws Exception {
        doStop();
    }

    /**
     * Runs doStop on the event thread instead of the caller's. If the thread was never created or
     * has been released, nothing happens.
     */
    @Override
    public void stopOnHandler()
            throws Exception {
        if(eventHandler != null)
            eventHandler.post(new Runnable() {

                @Override
                public void run() {
                    doStop();
                }

            });
    }

    /**
     * Stops whichever engine is active: the decoder if one exists, otherwise the native handle.
     * releasePlayer then returns everything to IDLE. Errors from either stop are logged and do not
     * prevent the release.
     */
    private void doStop()
    {
        if(decPlayer != null)
            try{
        	decPlayer.stop();
            }catch(Exception exception){
                Logger.printError("MediaPlayerMgr", exception.getMessage());
            }
        else
        if(nativePlayer != null)
        {
        	Logger.log("SelfMediaPlayerAdapter.java", 0, 40, "MediaPlayerMgr", "Stop, native stop");
            try{
				nativePlayer.stop(nativeHandle);
			}catch(Throwable t){
				Logger.printException("MediaPlayerMgr", t);
			}
        }
        releasePlayer();
    }

    /**
     * Caches the duration from the decoder on the first seek. On the decoder path, an
     * IllegalAccessException schedules one retry after one second on the event thread. On the
     * native path, a negative return schedules one retry, while a thrown error counts as 0 and is
     * not retried.
     */
    @Override
    public void seekTo(final int position, final int mode)
            throws Exception {
        Logger.log("SelfMediaPlayerAdapter.java", 0, 40, "MediaPlayerMgr",
                (new StringBuilder("In selfplayer SeekTo, value= ")).append(position).append(" mode= ").append
                (mode).append(", mState = ").append(playerState).toString());
        if(decPlayer != null)
        {
            if(duration == 0L)
                duration = decPlayer.getDuration();
            try{
            	decPlayer.seekTo(position, mode);
            }catch(IllegalAccessException illegalaccessexception) {
                Logger.printException("MediaPlayerMgr", illegalaccessexception);
                eventHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if(decPlayer != null)
                            try{
                            	decPlayer.seekTo(position, mode);
                            }catch(IllegalStateException illegalstateexception){
                            	Logger.printException("MediaPlayerMgr", illegalstateexception);
                            }catch(IllegalArgumentException illegalargumentexception){
                            	Logger.printException("MediaPlayerMgr", illegalargumentexception);
                            }catch(IllegalAccessException illegalaccessexception){
                            	Logger.printException("MediaPlayerMgr", illegalaccessexception);
                            }

                    }

                }, 1000L);
            }
        } else
        if(nativePlayer != null)
        {
            int ret;
            try{
            	ret = nativePlayer.seekTo(nativeHandle,position,mode);
            }catch(Throwable t){
            	Logger.printException("MediaPlayerMgr", t);
            	ret = 0;
            }
            // A negative native return is retried once with the same position and mode. The
            // retry's own result is not checked.
            if(ret < 0)
            {
                Logger.log("SelfMediaPlayerAdapter.java", 0, 10, "MediaPlayerMgr", (new StringBuilder("seekTo, fail, ret= ")).append(ret).toString());
                eventHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if(nativePlayer != null)
                            try{
                            	nativePlayer.seekTo(nativeHandle,position,mode);
                            }catch(Throwable t){
                            	Logger.printException("MediaPlayerMgr", t);
                            }

                    }

                }, 1000L);
            }
        }
    }

    /**
     * Same structure as seekTo. The decoder handles the clip jump when one exists, otherwise the
     * native handle does, and each path retries once after one second on its own failure signal.
     */
    @Override
    public void seekToNextClip()
            throws Exception {
    	Logger.log("SelfMediaPlayerAdapter.java", 0, 40, "MediaPlayerMgr", (new StringBuilder("In selfplayer seekToNextClip, mState = ")).append(playerState).toString());
        if(decPlayer != null)
        {
            if(duration == 0L)
                duration = decPlayer.getDuration();
            try{
            	decPlayer.seekToNextClip();
            }catch(IllegalAccessException illegalaccessexception){
            	Logger.printException("MediaPlayerMgr", illegalaccessexception);
            	eventHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if(decPlayer != null)
                            try{
                            	decPlayer.seekToNextClip();
                            }catch(IllegalStateException illegalstateexception){
                            	Logger.printException("MediaPlayerMgr", illegalstateexception);
                            }catch(IllegalArgumentException illegalargumentexception){
                            	Logger.printException("MediaPlayerMgr", illegalargumentexception);
                            }catch(IllegalAccessException illegalaccessexception){
                            	Logger.printException("MediaPlayerMgr", illegalaccessexception);
                            }

                    }

                }, 1000L);
            }
        } else
        if(nativePlayer != null)
        {
            int ret;
            try{
            	ret = nativePlayer.seekToNextClip(nativeHandle);
            }catch(Throwable t){
            	Logger.printException("MediaPlayerMgr", t);
            	ret = 0;
            }
            if(ret < 0)
            {
                Logger.log("SelfMediaPlayerAdapter.java", 0, 10, "MediaPlayerMgr", (new StringBuilder("seekToNextClip, fail, ret= ")).append(ret).toString());
                eventHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if(nativePlayer != null)
                            try{
                            	nativePlayer.seekToNextClip(nativeHandle);
                            }catch(Throwable t){
                            	Logger.printException("MediaPlayerMgr", t);
                            }

                    }

                }, 1000L);
            }
        }
    }

    /**
     * Once a positive value is cached it is returned unchanged. releasePlayer does not clear it,
     * so it is kept across a later openUrl on the same instance. Before that, the value comes from
     * the decoder if one exists, is 0 in IDLE, INITIALIZED, PREPARING or STOPPED, and otherwise
     * comes from the native handle; a native error leaves the previous value.
     */
    @Override
    public long getDuration()
    {
        if(duration > 0L)
            return duration;
        if(decPlayer != null)
            duration = decPlayer.getDuration();
        else
        if(playerState == PlayerState.IDLE || playerState == PlayerState.INITIALIZED || playerState == PlayerState.PREPARING || playerState == PlayerState.STOPPED)
            duration = 0L;
        else
        if(nativePlayer != null)
        {
            try{
            	duration = nativePlayer.getDuration(nativeHandle);
            }catch(Throwable t){
            	Logger.printException("MediaPlayerMgr", t);
            }
        }
        return duration;
    }

    /**
     * Picks the source by state. STOPPED, or INITIALIZED, PREPARING or PREPARED without a decoder,
     * returns lastPosition. IDLE, or any other state without a decoder, queries the native handle.
     * Otherwise the decoder is asked. Any error gives -1.
     */
    @Override
    public long getCurrentPosition()
    {
        long l = -1L;
        try{
            if(playerState == PlayerState.STOPPED)
            {
                l = lastPosition;
            } else
            {
                if(decPlayer == null || playerState == PlayerState.IDLE){
                    if(playerState != PlayerState.INITIALIZED){
                        if (playerState != PlayerState.PREPARING){
                        	if (playerState != PlayerState.PREPARED)
                        		l = nativePlayer.getCurrentPosition(nativeHandle);
							else
								l = lastPosition;
						}else{
                            l = lastPosition;
						}
                    }else{
                    	l = lastPosition;
                    }
                }else{
                	l = decPlayer.getCurrentPosition();
                }
            }
        }catch(Throwable t){
        	 Logger.printException("MediaPlayerMgr", t);
        	 l = -1L;
        }

        // A reading beyond a positive duration is rejected without updating the cache. For
        // example, with duration 60000 a reading of 61000 returns the previous lastPosition.
        if(l > duration && duration > 0L)
        {
            Logger.log("SelfMediaPlayerAdapter.java", 0, 10, "MediaPlayerMgr", (new StringBuilder("getCurrentPostion, postion Error=")).append(l).append(", use lastpostion: ").append(lastPosition).append(", duration: ").append(duration).toString());
            return lastPosition;
        }
        // Negative readings, including -1 after an error, leave lastPosition as it was, so callers
        // get the last good value rather than -1 once one exists.
        if(l >= 0L)
            lastPosition = l;
        return lastPosition;

    }

    /**
     * Asks the decoder when one exists, otherwise the native handle's HLS tag info. It returns ""
     * when neither can answer or the native call throws.
     */
    @Override
    public String getTagInfo(String s)
    {
        String info = "";
        if(decPlayer != null)
            info = decPlayer.getTagInfo(s);
        else
        if(nativePlayer != null){
        	try{
            	info = nativePlayer.getHlsTagInfo(nativeHandle, s);
            }catch(Throwable t){
            	Logger.printException("MediaPlayerMgr", t);
            }
        }
        return info;
    }

    /**
     * Returns 0 when no decoder exists or the decoder throws. getBufferProgressPercent depends on
     * this default.
     */
    public long getBufferedDuration()
    {
        long l = 0L;
        try{
            if(decPlayer != null)
                l = decPlayer.getBufferedDuration();
        }catch(Exception e){

        }
        return l;
    }

    /**
     * Returns null until a decoder player exists.
     */
    @Override
    public String getDecoderName()
    {
        String decName = null;
        if(decPlayer != null)
            decName = decPlayer.getDecoderName();
        return decName;
    }

    @Override
    public int getFrameCount()
    {
        int i = 0;
        if(decPlayer != null)
            i = decPlayer.getFrameCount();
        return i;
    }

    /**
     * Prefers the decoder's current size and falls back to the size cached from native or decoder
     * events.
     */
    @Override
    public int getVideoWidth()
    {
        int i = videoWidth;
        if(decPlayer != null)
            i = decPlayer.getVideoWidth();
        return i;
    }

    @Override
    public int getVideoHeight()
    {
        int i = videoHeight;
        if(decPlayer != null)
            i = decPlayer.getVideoHeight();
        return i;
    }

    /**
     * Any exception from the decoder is treated as not seeking.
     */
    @Override
    public boolean isSeeking()
    {
        boolean flag = false;
        if(decPlayer != null)
            try{
            	flag = decPlayer.isSeeking();
            }catch(Exception e){

            }
        return flag;
    }

    @Override
    public boolean isHardwareDecoding()
    {
        boolean flag = false;
        if(decPlayer != null)
            flag = decPlayer.isHardwareDecoding();
        return flag;
    }

    /**
     * Returns 3 when the last decoder tried was the software type 1 and 2 for any other type,
     * including before any decoder is built (type 0).
     */
    @Override
    public int getPlayerType()
    {
        if(currentDecoderType == 1)
            return 3;
        return 2;
    }

    @Override
    public void setCallback(PlayerCallback callback1)
    {
        callback = callback1;
    }

    /**
     * Central teardown after completion, errors, failed prepares and stop. It sets the state to
     * IDLE, uninitializes the native handle, drops the decoder reference, clears callbacks and
     * pending surface flags, quits the event thread, cancels queued messages and preparedCallback,
     * and detaches the view. Stopping the decoder first is left to callers such as doStop.
     */
    private void releasePlayer()
    {
        Logger.log("SelfMediaPlayerAdapter.java", 0, 40, "MediaPlayerMgr", "Reset ");
        // The state is set first so that any EventHandler message still delivered during teardown
        // is ignored by its IDLE check.
        playerState = PlayerState.IDLE;
        isPaused = false;
        nativePlayer.unInitPlayer(nativeHandle);
        decPlayer = null;
        callback = null;
        needStartOnSurface = false;
        needReopenOnSurface = false;
        // autoSwitchDecoder is reset to its default of true, so a value set through
        // setAutoSwitchDecoder lasts only until the next release.
        autoSwitchDecoder = true;
        try{
        	// When this runs on the event thread itself, as in the EventHandler cases, Looper.quit
        	// lets the current message finish and discards the rest.
        	if(eventThread != null)
            {
                eventThread.quit();
                eventThread = null;
            }
            if(callbackHandler != null)
                callbackHandler = null;
            if(eventHandler != null)
            {
                // Removes pending pause or seek retries and switch messages so that none of them
                // runs against the torn-down player.
                eventHandler.removeCallbacksAndMessages(null);
                eventHandler = null;
            }
            RequestSender.removeCallbacks(preparedCallback);
            // videoView is set to null here, so a later open needs setVideoView before a decoder
            // can be given a view.
            if(videoView != null)
            {
                videoView.removeViewCallBack(surfaceCallback);
                videoView = null;
            }
        }catch(Exception e){

        }

    }

    /**
     * Builds the next decoder after a reopen has prepared. If the surface is not ready, it
     * registers surfaceCallback and waits through needReopenOnSurface. If creation fails, it stops
     * the native handle and sends 2005. On success, it starts playback unless the player is
     * paused.
     */
    private void onPreparedDecodeFailed()
    {
        if(videoView != null && !videoView.isSurfaceReady())
        {
            needReopenOnSurface = true;
            Logger.log("SelfMediaPlayerAdapter.java", 0, 10, "MediaPlayerMgr", (new StringBuilder("dealDecFailed_OnPrepared, surface not ready, so wait, : ")).append(playerState).toString());
            try{
            	videoView.addViewCallBack(surfaceCallback);
            }catch(Exception e){

            }
            return;
        }
        // The native position is read before creating the decoder so that the failure and restart
        // messages carry where playback resumed. It stays 0 if the read throws.
        int position = 0;
        try{
        	position = (int)nativePlayer.getCurrentPosition(nativeHandle);
        }catch(Throwable t){
        	Logger.printException("MediaPlayerMgr", t);
        }
        if(!createDecPlayer())
        {
            Logger.log("SelfMediaPlayerAdapter.java", 0, 10, "MediaPlayerMgr", "create player failed");
            try{
            	nativePlayer.stop(nativeHandle);
            }catch(Throwable t){
            	Logger.printException("MediaPlayerMgr", t);
            }
            if(callbackHandler != null)
            {
                Message message = new Message();
                message.what = 2005;
                message.arg1 = position;
                callbackHandler.sendMessage(message);
            }
            return;
        }
        Logger.log("SelfMediaPlayerAdapter.java", 0, 40, "MediaPlayerMgr", (new StringBuilder("dealDecFailed_OnPrepared, isPaused: ")).append(isPaused).toString());
        try{
        	// When paused, the new decoder stays built but idle. A later start() finds decPlayer
        	// set and simply starts it.
        	if(!isPaused)
            {
                // Code 22 tells the caller that buffering ended at the resume position, matching
                // the code 21 sent before reopen by the switch paths.
                if(callbackHandler != null)
                {
                    Message message1 = new Message();
                    message1.what = 22;
                    message1.arg1 = position;
                    callbackHandler.sendMessage(message1);
                }
                decPlayer.start();
                playerState = PlayerState.STARTED;
                isPaused = false;
            }
        }catch(Exception exception){
        	Logger.printException("MediaPlayerMgr", exception);
            Message message2 = new Message();
            message2.what = 2041;
            message2.arg1 = position;
            if(callbackHandler != null)
                callbackHandler.sendMessage(message2);
        }
    }

    /**
     * Parses with Integer.valueOf. A missing, empty or non-numeric value returns the default; for
     * example, "abc" is logged and gives 0.
     */
    private int getIntParamOrDefault(int key, int defValue) {
		String value = extraParams != null ? extraParams.get(key) : null;
		if (!TextUtils.isEmpty(value))
			try {
				return Integer.valueOf(value);
			} catch (Exception e) {
				Logger.printException("MediaPlayerMgr", e);
			}

		return defValue;
	}

	/**
	 * Only a missing key falls back to the default. An empty stored string is returned as it is.
	 */
	private String getStringParamOrDefault(int key, String defValue) {
		String value = extraParams != null ? extraParams.get(key) : null;
		if (value == null)
			value = defValue;
		return value;
	}

    private void initDecoderNames()
    {
        decoderNames.put(1, "DecoderType_Software");
        decoderNames.put(2, "DecoderType_OMX");
        decoderNames.put(3, "DecoderType_StageFright");
        decoderNames.put(4, "DecoderType_MediaCodec");
        decoderNames.put(5, "DecoderType_MediaCodec_GLRender");
    }


    /**
     * Ids without a label produce text such as "Unknown(id=7)".
     */
    private String describeDecoder(SparseArray<String> sparsearray, int id)
    {
        String s;
        if(sparsearray.indexOfKey(id) >= 0)
            s = sparsearray.get(id);
        else
            s = (new StringBuilder("Unknown(id=")).append(id).append(")").toString();
        return s;
    }

    @Override
    public int getDecoderType()
    {
        return decoderType;
    }

    @Override
    public int getCurrentDecoderType()
    {
        return currentDecoderType;
    }

    @Override
    public int getStrategyCode()
    {
        return strategyCode;
    }

    @Override
    public int getDecodeErrorCode()
    {
        return decodeErrorCode;
    }

    /**
     * Read by buildDecoderList at the next openUrl. The event thread can also set it to true when
     * the native player reports parameter 39 at prepare, and nothing here sets it back to false.
     */
    @Override
    public void setForceSoftware(boolean forceSoftware)
    {
        forceSoftwareDecoder = forceSoftware;
    }

    /**
     * Computes (buffered + position) * 100 / duration, or 0 when the duration is 0. For example,
     * 5000 + 10000 against 60000 gives 25. The result is not clamped, and the position call also
     * updates lastPosition.
     */
    @Override
    public int getBufferProgressPercent()
    {
        long l = getBufferedDuration() + getCurrentPosition();
        long l1 = getDuration();
        int i = 0;
        if(l1 != 0L)
            i = (int)((l * 100L) / l1);
        return i;
    }

    /**
     * The value is stored so that createDecPlayer applies it to later decoders. The method returns
     * true whether or not a decoder exists or the call succeeds.
     */
    @Override
    public boolean setMuted(boolean value) {
		isMuted = value;
		try {
			if (decPlayer != null)
				decPlayer.setMuted(value);
		} catch (Exception e) {
			Logger.printException("MediaPlayerMgr", e);
		}
		return true;
	}

    /**
     * The speed is stored and applied to the current decoder if there is one. createDecPlayer
     * applies any speed other than 1.0 to later decoders.
     */
    @Override
    public void setPlaybackSpeed(float speed)
    {
        playbackSpeed = speed;
        try {
        	if(decPlayer != null)
                decPlayer.setPlaybackSpeed(playbackSpeed);
        }
        catch(Exception exception) {
	       Logger.printException("MediaPlayerMgr", exception);
        }
    }

    /**
     * Stored for later decoders. When no decoder exists yet, the change is only logged, and
     * createDecPlayer applies it once a decoder is built.
     */
    @Override
    public void setLoopback(boolean value) {
		loopback = value;
		try{
			if (decPlayer != null) {
				Logger.log("SelfMediaPlayerAdapter.java", 0, 40, "MediaPlayerMgr", "setLoopback, isLoopback: " + value);
				decPlayer.setLoopback(value);
			} else {
				Logger.log("SelfMediaPlayerAdapter.java", 0, 40, "MediaPlayerMgr", "setLoopback, player null, isLoopback: " + value);
			}
		}catch(Exception e){
			Logger.printException("MediaPlayerMgr", e);
		}
	}

    /**
     * Header changes at runtime need a decoder and return false without one. Headers for the open
     * itself go through setHeaders.
     */
    @Override
    public boolean setHeaderParam(String key, String value, int position) {
		if (decPlayer == null)
			return false;
		return decPlayer.setHeaderParam(key, value, position);
	}

    /**
     * Track methods return null or false until a decoder player exists.
     */
    @Override
    public String[] getTrackNames()
    {
        String as[] = null;
        if(decPlayer != null)
            as = decPlayer.getTrackNames();
        return as;
    }

    @Override
    public boolean selectTrack(int index) {
    	if(decPlayer == null)
    		return false;
    	return decPlayer.selectTrack(index);
	}

    @Override
    public String[] getTrackIds() {
		if (decPlayer == null)
			return null;
		return decPlayer.getTrackIds();
	}

    @Override
    public boolean unselectTrack(int index) {
		if (decPlayer == null)
			return false;
		return decPlayer.unselectTrack(index);
	}

    @Override
    public boolean isMuted()
    {
        return isMuted;
    }


    /**
     * Returns the native dump trimmed and decoded as UTF-8. It returns null when the native side
     * returns nothing or throws.
     */
    @Override
    public String getStreamDumpInfo2() {
		String info = null;
		byte[] info_bytes = null;
		if (nativePlayer != null) {
			try {
				info_bytes = nativePlayer.getStreamDumpInfo(nativeHandle);
				if (info_bytes != null) {
					info = new String(info_bytes, "UTF-8").trim();
					if (!TextUtils.isEmpty(info))
						Logger.log("SelfMediaPlayerAdapter.java", 0, 40,
								"MediaPlayerMgr",
								"getStreamDumpInfo()="
										+ info);
				}

			} catch (Throwable throwable) {
				Logger.printException("MediaPlayerMgr", throwable);
			}
		}
		return info;
	}

    /**
     * Takes effect at the next applyPlayerConfig, that is, the next openUrl or reopen.
     */
    @Override
    public void setHeaders(Map<String, String> value)
    {
        headers = value;
    }


    /**
     * Sends each header as native extra string parameter 33 with key and value. An error on one
     * entry is logged and the loop goes on to the next entry.
     */
    private void applyHeaders() {
		if (nativePlayer == null || headers == null || headers.size() <= 0)
			return;
		new StringBuffer();
		for (Map.Entry<String, String> entry : headers.entrySet()) {
			Logger.log("SelfMediaPlayerAdapter.java", 0, 40, "MediaPlayerMgr",
					"header : key ==" + entry.getKey().toString());
			try {
				nativePlayer.setExtraStringParam( nativeHandle, 33, entry.getKey()
								.toString(), entry.getValue().toString(), "", "");
			} catch (Throwable throwable) {
				Logger.printException("MediaPlayerMgr", throwable);
			}
		}
	}

    /**
     * Used by applyPlayerConfig only when parameter 7 is 7, 8 or an unmatched value; 0 keeps the
     * configured default.
     */
    @Override
    public void setBufferPoolSize(int bufferPoolSize1)
    {
        bufferPoolSize = bufferPoolSize1;
    }

    @Override
    public void onPositionChanged(long position)
    {
    }

    @Override
    public void onOverlay(Object obj)
    {
    }

    /**
     * Reads native long parameter 41. A non-positive value or any error returns 0.
     */
    @Override
    public long getFirstFrameLatency()
    {
        try{
        	 long longParam = nativePlayer.getLongParam(nativeHandle, 41);
             if(longParam > 0L)
            	 return longParam;
        }catch(Throwable t){
        	Logger.printException("MediaPlayerMgr", t);
        }
        return 0L;
    }

    /**
     * releasePlayer resets this to true, so a false value must be set again after each release to
     * keep blocking the prepare-time software switch.
     */
    @Override
    public void setAutoSwitchDecoder(boolean autoSwitchDecoder1)
    {
        autoSwitchDecoder = autoSwitchDecoder1;
    }

    /**
     * The native engine instance obtained in the constructor. It is never replaced, and only its
     * handle changes.
     */
    private PlayerNative nativePlayer;
    /**
     * The decCallback and nativeCallback listeners are created once in the constructor and shared
     * by every decoder player and native handle this instance creates.
     */
    com.tencent.qqlive.mediaplayer.player.DecoderPlayer.DataCallback decCallback;
    IPlayerNativeCallBack nativeCallback;
    private com.tencent.qqlive.mediaplayer.view.IVideoViewBase.IVideoViewCallBack surfaceCallback;
    /**
     * Cancelled by releasePlayer, so a pending decoder rebuild does not run after teardown.
     */
    private Runnable preparedCallback;

    /**
     * Runs on eventThread. Every message is dropped while IDLE or STOPPED, so a switch request
     * that arrives after a terminal error or a release is only logged.
     */
    @SuppressLint("HandlerLeak")
	private class EventHandler extends Handler
    {

        @Override
        public void handleMessage(Message msg){
                if(playerState != PlayerState.IDLE && playerState != PlayerState.STOPPED)
                    switch(msg.what)
                    {
                    default:
                    	Logger.log("SelfMediaPlayerAdapter.java", 0, 40,"MediaPlayerMgr", "eventHandler unknow msg");
                        break;

                    // Prepared during a reopen posts preparedCallback to build the next decoder.
                    // On a first open, it may force software decoding and then notifies the caller
                    // with code 2.
                    case 0:
                    	Logger.log("SelfMediaPlayerAdapter.java", 0, 40,"MediaPlayerMgr", "eventHandler EV_PLAYER_PREPARED");
                        if(isReopening)
                        {
                            RequestSender.post(preparedCallback);
                        } else
                        {
                        	try{
                        		// When native int parameter 39 is positive and autoSwitchDecoder
                        		// is set, the remaining list is replaced by the software type
                        		// alone, so the next createDecPlayer builds type 1.
                        		if(nativePlayer.getIntParam(nativeHandle, 39) > 0 && autoSwitchDecoder)
                                {
                                    forceSoftwareDecoder = true;
                                    decoderTypes.clear();
                                    decoderTypes.add(Integer.valueOf(1));
                                }
                        	}catch(Throwable t){
                        		Logger.printException("MediaPlayerMgr", t);
                        	}

                            if(callbackHandler != null)
                                callbackHandler.sendEmptyMessage(2);
                        }
                        break;

					// Reached when a decoder init returned -10. The decoder is stopped, codes 21
					// and 2007 are sent with the position, and everything is released.
					case 59:

							try {
								if (decPlayer != null)
									decPlayer.stop();
								if (callbackHandler != null) {
									Message message = new Message();
									message.what = 21;
									message.arg1 = msg.arg1;
									callbackHandler
											.sendMessage(message);
									Message msg2 = new Message();
									msg2.what = 2007;
									msg2.arg1 = msg.arg1;
									callbackHandler.sendMessage(msg2);
								}
							} catch (Exception exception) {
								Logger.printException("MediaPlayerMgr", exception);
							}
							releasePlayer();

                        break;

                    // On a fatal MediaCodec error, the player reopens only when types remain and
                    // the URL is the "<?xml" form. Any other URL, or an empty list, sends 2006 and
                    // releases.
                    case 58:
                    	Logger.log("SelfMediaPlayerAdapter.java", 0, 10,"MediaPlayerMgr", "eventHandler EV_PLAYER_MEDIACODEC_FATAL, switch to software player!!, position: " + msg.arg1);
                        if(decoderTypes.isEmpty() || !url.startsWith("<?xml"))
                        {
                            if(callbackHandler != null)
                            {
                                Message message1 = new Message();
                                message1.what = 2006;
                                message1.arg1 = msg.arg1;
                                callbackHandler.sendMessage(message1);
                            }
                            releasePlayer();
                        } else
                        {
                            // arg2 carries the error from the event and becomes decodeErrorCode
                            // before the reopen.
                            decodeErrorCode = msg.arg2;
                            isReopening = true;
                            try {

                                if(callbackHandler != null)
                                {
                                    Message message2 = new Message();
                                    message2.what = 21;
                                    message2.arg1 = msg.arg1;
                                    callbackHandler.sendMessage(message2);
                                }
                                // The decoder is stopped and released inside reopen, and the next
                                // type in the list is tried when the new prepared event arrives.
                                reopen(msg.arg1);
                            }
                            catch(Exception exception) {
                                Logger.printException("MediaPlayerMgr", exception);
                                Message message3 = new Message();
                                message3.what = 2041;
                                message3.arg1 = msg.arg1;
                                if(callbackHandler != null)
                                    callbackHandler.sendMessage(message3);
                            }
                        }
                        break;

                    // Each MediaCodec retry event increments the counter. While it is within
                    // mediacodec_retry_times, type 4 is put back at the front of the list; beyond
                    // that, only currentDecoderType is set to 1. With a limit of 2, the third
                    // event no longer re-adds type 4.
                    case 57:
                    	Logger.log("SelfMediaPlayerAdapter.java", 0, 10, "MediaPlayerMgr",
                        	  "eventHandler EV_PLAYER_MEDIACODEC_RETRY, retry MediaCodec player!!, position: " + msg.arg1);
                        mediaCodecRetryCount++;
                        if(mediaCodecRetryCount > MediaPlayerConfig.PlayerConfig.mediacodec_retry_times)
                        {
                            Logger.log("SelfMediaPlayerAdapter.java", 0, 10, "MediaPlayerMgr", "Has reach max retry count! switch to software player!!");
                            currentDecoderType = 1;
                        } else
                        {
                            currentDecoderType = 4;
                            decoderTypes.add(0, Integer.valueOf(4));
                        }
                        // After type 4 has been re-added the list cannot be empty, so this branch
                        // runs only once the limit is passed and no types remain.
                        if(decoderTypes.isEmpty())
                        {
                            if(callbackHandler != null)
                            {
                                Message message4 = new Message();
                                message4.what = 2006;
                                message4.arg1 = msg.arg1;
                                callbackHandler.sendMessage(message4);
                            }
                            releasePlayer();
                        } else
                        {
                            decodeErrorCode = msg.arg2;
                            isReopening = true;
                            try{
                            	if(callbackHandler != null)
                                {
                                    Message message5 = new Message();
                                    message5.what = 21;
                                    message5.arg1 = msg.arg1;
                                    callbackHandler.sendMessage(message5);
                                }
                            	reopen(msg.arg1);
                            }catch(Exception exception1){
                            	Logger.printException("MediaPlayerMgr", exception1);
                                Message message6 = new Message();
                                message6.what = 2041;
                                message6.arg1 = msg.arg1;
                                if(callbackHandler != null)
                                    callbackHandler.sendMessage(message6);
                                // Unlike the fatal-MediaCodec branch, a failed reopen here also
                                // releases the player.
                                releasePlayer();
                            }
                        }
                        break;

                    // A hardware decode failure reopens with the remaining types, or sends 2006
                    // and releases when none remain.
                    case 55:
                    	Logger.log("SelfMediaPlayerAdapter.java", 0, 10, "MediaPlayerMgr",
                        	  "eventHandler EV_PLAYER_HW_DEC_FAIL, switch player, position: " + msg.arg1);
                        if(decoderTypes.isEmpty())
                        {
                            if(callbackHandler != null)
                            {
                                Message message7 = new Message();
                                message7.what = 2006;
                                message7.arg1 = msg.arg1;
                                callbackHandler.sendMessage(message7);
                            }
                            releasePlayer();
                        } else
                        {
                            decodeErrorCode = msg.arg2;
                            isReopening = true;
                            try{
                            	if(callbackHandler != null)
                                {
                                    Message message8 = new Message();
                                    message8.what = 21;
                                    message8.arg1 = msg.arg1;
                                    callbackHandler.sendMessage(message8);
                                }
                                // decPlayer is set to null before reopen, so reopen skips stopping
                                // and releasing the failed decoder instance.
                                decPlayer = null;
                                reopen(msg.arg1);
                            }
                            catch(Exception exception2) {
                                Logger.printException("MediaPlayerMgr", exception2);
                                if(callbackHandler != null)
                                {
                                    Message message9 = new Message();
                                    message9.what = 2006;
                                    message9.arg1 = msg.arg1;
                                    callbackHandler.sendMessage(message9);
                                }
                                releasePlayer();
                            }
                        }
                        break;
                    }
                else
                	Logger.log("SelfMediaPlayerAdapter.java", 0, 20, "MediaPlayerMgr", (new StringBuilder("eventHandler, state error, msg: ")).append(msg.what).toString());
        }

        /**
         * Bound to eventThread's looper, so every message and retry posted here runs on that one
         * background thread.
         */
        public EventHandler(Looper looper)
        {
            super(looper);
        }
    }

}
