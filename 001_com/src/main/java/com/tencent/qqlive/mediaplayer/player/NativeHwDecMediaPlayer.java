/*
 * Runs a native player in hardware-decode mode against a view's render surface, and turns native
 * events into player state changes and callback events. The constructor stores the view and the
 * requested decode mode. initAudioDecoder gets a Surface from the view, asks the native player for
 * a decoder mode, and hands off to the base initialization only after that mode is accepted.
 * setVideoView later swaps the surface on a live player, pausing and resuming around the swap.
 * onEvent is the path back from the native side: it updates state, width and height, which the
 * other two methods read to size the view.
 */
package com.tencent.qqlive.mediaplayer.player;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.tencent.qqlive.mediaplayer.utils.DeviceUtils;
import com.tencent.qqlive.mediaplayer.utils.Logger;
import com.tencent.qqlive.mediaplayer.playernative.PlayerNative;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;

public class NativeHwDecMediaPlayer extends SelfMediaPlayerBase {
    /**
     * Holds the requested decode mode, of which 2 and 3 are recognized. After a successful
     * initAudioDecoder it holds the mode the native player accepted, which is also that method's
     * return value.
     */
    private int decodeMode;


    public NativeHwDecMediaPlayer(Context context, int playerID, IVideoViewBase videoView,
            PlayerConfig.DecoderConfig config, int surfaceType, int renderMode, int decMode) {
        super(context, playerID, config, surfaceType, renderMode);
        this.videoView = videoView;
        decodeMode = decMode;
    }

    /**
     * Returns -7 when there is no view or no valid surface, -3 if reading the view throws, and -1
     * when hardware decoding cannot be tried or the native decoder mode is refused. Otherwise it
     * runs the base initialization and returns the accepted decode mode, 2 or 3.
     */
    @Override
    public int initAudioDecoder() {
        if (videoView == null) {
            Logger.log("NativeHWDecMediaPlayer.java", 0, 40, "MediaPlayerMgr", "initDecoder view is null ");
            return -7;
        }
        Surface surface = null;
        boolean ownsSurface = false;
        int nPeviewWidth;
        int nPeviewHeight;
        try {
            videoView.chooseDisplayView(2);
            nPeviewWidth = videoView.getViewWidth();
            nPeviewHeight = videoView.getViewHeight();
            // The render object may be a SurfaceHolder, a SurfaceTexture or a Surface. Any other
            // type, or null, leaves surface null and ends in the -7 return below.
            Object obj = videoView.getRenderObject();
            if (obj != null && (obj instanceof SurfaceHolder)) {
                surface = ((SurfaceHolder) obj).getSurface();
            } else if (obj != null && (obj instanceof SurfaceTexture)) {
                surface = new Surface((SurfaceTexture) obj);
                // ownsSurface marks a Surface built here from a SurfaceTexture. The failure
                // returns after the hardware-decode check release it, while a Surface taken from a
                // holder or passed in directly is never released here.
                ownsSurface = true;
            } else if (obj != null && (obj instanceof Surface)) {
                surface = (Surface) obj;
            }
        } catch (Exception ex) {
            Logger.log("MediaPlayerMgr", ex);
            return -3;
        }

        Logger.log("NativeHWDecMediaPlayer.java", 0, 40, "MediaPlayerMgr", "initDecoder width: " + this.width + ", height: " + this.height
            + ", viewWidth: "
            + nPeviewWidth + ", viewHeight: " + nPeviewHeight);

        if (surface == null || !surface.isValid()) {
            Logger.log("NativeHWDecMediaPlayer.java", 0, 10, "MediaPlayerMgr", "surface is invalid");
            return -7;
        }

        // Because this check follows the surface check, a missing surface reports -7 even when
        // hardware decoding is unavailable.
        if (!PlayerNative.isCanTryHwDec()) {
            Logger.log("NativeHWDecMediaPlayer.java", 0, 10, "MediaPlayerMgr", "PlayerNative.isCanTryHwDec() is false!!");
            if (ownsSurface)
                surface.release();
            return -1;
        }
        // requested decoder mode handed to the native player
        int[] value = new int[4];
        // Mode 3 is sent as 3 and mode 2 as 1, and any other mode sends -1. value[1] is also -1,
        // while value[2] and value[3] stay 0.
        if (3 == decodeMode) {
            value[0] = 3;
        } else if (2 == decodeMode) {
            value[0] = 1;
        } else {
            value[0] = -1;
        }
        value[1] = -1;
        // If setDecoderMode throws, this stays 0 and falls into the unexpected-return branch,
        // which returns -1.
        int returnValue = 0;
        try {
            returnValue = nativePlayer.setDecoderMode(this.nPlayerId, surface, value, nPeviewWidth, nPeviewHeight,
                    nPeviewWidth, nPeviewHeight, 0, DeviceUtils.getDecodeFlags());

        } catch (Throwable ex) {
            Logger.log("MediaPlayerMgr", ex);
        }
        // handle the return values of setDecoderMode
        if (-1 == returnValue) { // failed to change decoder
            if (ownsSurface)
                surface.release();
            return -1;
        } else if (3 == returnValue) {
            decodeMode = 3;
        } else if (1 == returnValue) {
            decodeMode = 2;
        } else {
            Logger.log("NativeHWDecMediaPlayer.java", 0, 10, "MediaPlayerMgr", "setDecoderMode() unexpected return=" + returnValue);
            if (ownsSurface)
                surface.release();
            return -1;
        }

        // width and height stay 0 until event 0 or 3 reports the video size, so the view gets a
        // fixed size only once that size is known.
        if (this.width != 0 && this.height != 0)
            videoView.setFixedSize(this.width, this.height);
        super.initAudioDecoder();
        return decodeMode;
    }

    /**
     * Moves output to a new view while a player may be running. A playing player is paused, the
     * new surface is passed to updateVideoView, and playback restarts only if it was playing
     * before. A null view is stored, and the method then returns without touching the native
     * player.
     */
    @Override
    public void setVideoView(IVideoViewBase videoView) {
        Logger.log("NativeHWDecMediaPlayer.java", 0, 40, "MediaPlayerMgr", "updateVideoView, dispView is null: " + (videoView == null));
        // The field is set before any check, so a null argument clears it, and it stays set even
        // when a later step fails.
        this.videoView = videoView;
        boolean isPlaying = false;
        try {
            if (videoView != null && super.isPlaying()) {
                isPlaying = true;
                super.pause();
            }
        } catch (Exception ex) {
            Logger.log("MediaPlayerMgr", ex);
            return;
        }
        Surface surface = null;
        try {
            if (videoView == null) {
                return;
            }

            videoView.chooseDisplayView(2);
            Object obj = videoView.getRenderObject();
            if (obj != null && (obj instanceof SurfaceHolder)) {
                surface = ((SurfaceHolder) obj).getSurface();
            } else if (obj != null && (obj instanceof SurfaceTexture)) {
                // Unlike in initAudioDecoder, a Surface built here from a SurfaceTexture is
                // neither tracked nor released by this method.
                surface = new Surface((SurfaceTexture) obj);
            } else if (obj != null && (obj instanceof Surface)) {
                surface = (Surface) obj;
            }

            Logger.log("NativeHWDecMediaPlayer.java", 0, 40, "MediaPlayerMgr", "About to change display view!! surface is null:" + (surface == null));

            if (this.width != 0 && this.height != 0)
                videoView.setFixedSize(this.width, this.height);

            // An invalid surface is only logged and is still handed to updateVideoView below.
            if (surface != null && !surface.isValid()) {
                Logger.log("NativeHWDecMediaPlayer.java", 0, 10, "MediaPlayerMgr", "mVideoSurface is invalid");
            }
        } catch (Exception ex) {
            Logger.log("MediaPlayerMgr", ex);
            return;
        }

        // With no surface, the method returns before the restart, so a player paused above stays
        // paused.
        if (surface == null)
            return;
        try {
            // A throw from the native swap is only logged, and playback still restarts if it was
            // running.
            nativePlayer.updateVideoView(this.nPlayerId, surface);
        } catch (Throwable ex) {
            Logger.log("MediaPlayerMgr", ex);
        }

        if (videoView != null && isPlaying) {
            try {
                super.start();
            } catch (Exception ex) {
                Logger.log("MediaPlayerMgr", ex);
            }
        }

    }

    /**
     * Dispatches native events in three id groups: 0 to 3 update state and size, 6 to 15 are
     * forwarded, and 50 to 56 report errors. Any other id is ignored. Each forwarded event keeps
     * its id, and nothing is forwarded when no callback is set.
     */
    @Override
    public void onEvent(int nEventID, byte[] bDataBuffer, long lDataValue1, long lDataValue2) {
        switch (nEventID) {
            case 0:
                Logger.log("NativeHWDecMediaPlayer.java", 0, 40, "MediaPlayerMgr", "handle EV_PLAYER_PREPARED");
                // A prepared event outside PREPARING is dropped, so a late event cannot move a
                // stopped player to PREPARED.
                if (IPlayerBase.PlayerState.PREPARING != this.state) {
                    Logger.log("NativeHWDecMediaPlayer.java", 0, 40, "MediaPlayerMgr", "handle EV_PLAYER_PREPARED state error : " + this.state);
                    return;
                }
                this.state = IPlayerBase.PlayerState.PREPARED;
                // The two data values carry the video width and height, narrowed to int, and are
                // also forwarded unchanged to the callback.
                this.width = (int) lDataValue1;
                this.height = (int) lDataValue2;
                if (this.callback != null) {
                    this.callback.onEvent(0, null, lDataValue1, lDataValue2);
                }
                return;
            case 1:
                Logger.log("NativeHWDecMediaPlayer.java", 0, 40, "MediaPlayerMgr", "handle EV_PLAYER_COMPLETED");
                // A repeated completion after STOPPED is dropped, so resetPlayerState and the
                // callback run only once per stop.
                if (IPlayerBase.PlayerState.STOPPED == this.state) {
                    return;
                }
                this.state = IPlayerBase.PlayerState.STOPPED;
                resetPlayerState();
                if (this.callback != null) {
                    this.callback.onEvent(1, null, lDataValue1, lDataValue2);
                }
                return;
            case 2:
                Logger.log("NativeHWDecMediaPlayer.java", 0, 40, "MediaPlayerMgr", "handle EV_PLAYER_SEEK_COMPLETED");
                if ((this.state != IPlayerBase.PlayerState.STARTED_SEEKING) && (this.state != IPlayerBase.PlayerState.PAUSED_SEEKING)) {
                    Logger.log("NativeHWDecMediaPlayer.java", 0, 40, "MediaPlayerMgr",
                            "handle EV_PLAYER_SEEK_COMPLETED state error : " + this.state);
                    return;
                }
                // A seek completion returns the player to the state it was seeking from:
                // STARTED_SEEKING becomes STARTED and PAUSED_SEEKING becomes PAUSED.
                if (this.state == IPlayerBase.PlayerState.STARTED_SEEKING) {
                    this.state = IPlayerBase.PlayerState.STARTED;
                } else if (this.state == IPlayerBase.PlayerState.PAUSED_SEEKING) {
                    this.state = IPlayerBase.PlayerState.PAUSED;
                }

                if (this.callback != null) {
                    this.callback.onEvent(2, null, lDataValue1, lDataValue2);
                }
                return;
            case 3:
                // A size change updates width and height in any state, with no state check.
                this.width = (int) lDataValue1;
                this.height = (int) lDataValue2;
                if (this.callback != null) {
                    this.callback.onEvent(3, null, lDataValue1, lDataValue2);
                }
                return;
        }
        switch (nEventID) {
            case 6:
                Logger.log("NativeHWDecMediaPlayer.java", 0, 40, "MediaPlayerMgr", "handle EV_PLAYER_START_BUFFERING ");
                if (this.callback != null) {
                    this.callback.onEvent(6, null, lDataValue1, lDataValue2);
                }
                return;
            case 7:
                Logger.log("NativeHWDecMediaPlayer.java", 0, 40, "MediaPlayerMgr", "handle EV_PLAYER_ENDOF_BUFFERING ");
                if (this.callback != null) {
                    this.callback.onEvent(7, null, lDataValue1, lDataValue2);
                }
                return;
            case 8:
                Logger.log("NativeHWDecMediaPlayer.java", 0, 40, "MediaPlayerMgr", "handle EV_PLAYER_NOMORE_DATA ");
                if (this.callback != null) {
                    this.callback.onEvent(8, null, lDataValue1, lDataValue2);
                }
                return;
            // Events 9, 11, 12, 13 and 14 pass the data buffer through to the callback; the other
            // forwarded events send null.
            case 9:
                Logger.log("NativeHWDecMediaPlayer.java", 0, 10, "MediaPlayerMgr", "handle EV_PLAYER_REDIRECT_ADDR ");
                if (this.callback != null) {
                    this.callback.onEvent(9, bDataBuffer, lDataValue1, lDataValue2);
                }
                return;
            // Handled like completion: the first one stops the player and resets state, and a
            // repeat after STOPPED is dropped.
            case 10:
                Logger.log("NativeHWDecMediaPlayer.java", 0, 40, "MediaPlayerMgr", "handle EV_PLAYER_PERISSION_TIMEOUT");
                if (IPlayerBase.PlayerState.STOPPED == this.state) {
                    return;
                }
                this.state = IPlayerBase.PlayerState.STOPPED;
                resetPlayerState();
                if (this.callback != null) {
                    this.callback.onEvent(10, null, lDataValue1, lDataValue2);
                }
                return;
            case 11:
                Logger.log("NativeHWDecMediaPlayer.java", 0, 10, "MediaPlayerMgr", "handle EV_PLAYER_SWITCH_URL ");
                if (this.callback != null) {
                    this.callback.onEvent(11, bDataBuffer, lDataValue1, lDataValue2);
                }
                return;
            case 12:
                if (this.callback != null) {
                    this.callback.onEvent(12, bDataBuffer, lDataValue1, lDataValue2);
                }
                return;
            case 13:
                Logger.log("NativeHWDecMediaPlayer.java", 0, 40, "MediaPlayerMgr", "handle EV_PLAYER_SUB_FINISH ");
                if (this.callback != null) {
                    this.callback.onEvent(13, bDataBuffer, lDataValue1, lDataValue2);
                }
                return;
            case 14:
                Logger.log("NativeHWDecMediaPlayer.java", 0, 10, "MediaPlayerMgr", "handle EV_PLAYER_SUB_ERROR ");
                if (this.callback != null) {
                    this.callback.onEvent(14, bDataBuffer, lDataValue1, lDataValue2);
                }
                return;
            case 15:
                Logger.log("NativeHWDecMediaPlayer.java", 0, 40, "MediaPlayerMgr", "handle EV_PLAYER_SKIP_LOTS_OF_FRAMES ");
                if (this.callback != null) {
                    this.callback.onEvent(15, null, lDataValue1, lDataValue2);
                }
                return;
        }
        // Errors 50, 52, 54 and 56 stop the player from any state. URL and open failures (51 and
        // 53) take effect only while PREPARING and are otherwise just logged.
        switch (nEventID) {
            case 50:
                Logger.log("NativeHWDecMediaPlayer.java", 0, 10, "MediaPlayerMgr", "handle EV_PLAYER_ERR_UNKNOW ");
                this.state = IPlayerBase.PlayerState.STOPPED;
                resetPlayerState();
                if (this.callback != null) {
                    this.callback.onEvent(50, null, lDataValue1, lDataValue2);
                }
                return;
            case 51:
                Logger.log("NativeHWDecMediaPlayer.java", 0, 10, "MediaPlayerMgr", "handle EV_PLAYER_URL_ERROR ");
                if (this.state != IPlayerBase.PlayerState.PREPARING) {
                    Logger.log("NativeHWDecMediaPlayer.java", 0, 10, "MediaPlayerMgr",
                            "handle EV_PLAYER_URL_ERROR state error : " + this.state);
                    return;
                }
                this.state = IPlayerBase.PlayerState.STOPPED;
                resetPlayerState();

                if (this.callback != null) {
                    this.callback.onEvent(51, null, lDataValue1, lDataValue2);
                }
                return;
            case 52:
                Logger.log("NativeHWDecMediaPlayer.java", 0, 10, "MediaPlayerMgr", "handle EV_PLAYER_NET_ERROR ");
                this.state = IPlayerBase.PlayerState.STOPPED;
                resetPlayerState();

                if (this.callback != null) {
                    this.callback.onEvent(52, null, lDataValue1, lDataValue2);
                }
                return;
            case 53:
                Logger.log("NativeHWDecMediaPlayer.java", 0, 10, "MediaPlayerMgr", "handle EV_PLAYER_OPEN_FAILED ");
                if (this.state != IPlayerBase.PlayerState.PREPARING) {
                    Logger.log("NativeHWDecMediaPlayer.java", 0, 10, "MediaPlayerMgr",
                            "handle EV_PLAYER_OPEN_FAILED state error : " + this.state);
                    return;
                }
                this.state = IPlayerBase.PlayerState.STOPPED;
                resetPlayerState();

                if (this.callback != null) {
                    this.callback.onEvent(53, null, lDataValue1, lDataValue2);
                }
                return;
            case 54:
                Logger.log("NativeHWDecMediaPlayer.java", 0, 10, "MediaPlayerMgr", "handle EV_PLAYER_ERR_TIMEOUT ");
                this.state = IPlayerBase.PlayerState.STOPPED;
                resetPlayerState();

                if (this.callback != null) {
                    this.callback.onEvent(54, null, lDataValue1, lDataValue2);
                }
                return;
            case 55:
                // A hardware decode failure resets player state without setting STOPPED, and the
                // callback gets the mapped code in place of the second data value.
                Logger.log("NativeHWDecMediaPlayer.java", 0, 10, "MediaPlayerMgr", "handle EV_PLAYER_HW_DEC_FAIL ");
                resetPlayerState();

                if (this.callback != null) {
                    this.callback.onEvent(55, null, lDataValue1, isHardwareDecodeEnabled((int) lDataValue2));
                }
                return;
            case 56:
                Logger.log("NativeHWDecMediaPlayer.java", 0, 10, "MediaPlayerMgr", "handle EV_PLAYER_STREAM_ERR ");
                this.state = IPlayerBase.PlayerState.STOPPED;
                resetPlayerState();

                if (this.callback != null) {
                    this.callback.onEvent(56, null, lDataValue1, lDataValue2);
                }
                return;
        }
    }

    // maps a native hardware decode failure code into the 10000+ error range
    private static int isHardwareDecodeEnabled(int lDataValue2) {
        // Only the magnitude counts, so -5 and 5 both become 10005, and 0 becomes 10000.
        if(lDataValue2 < 0)
            return 10000 - lDataValue2;
        else
            return lDataValue2 + 10000;
    }
}
