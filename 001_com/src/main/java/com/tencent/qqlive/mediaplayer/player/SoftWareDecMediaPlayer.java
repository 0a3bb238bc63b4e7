/*
 * Draws YUV frames that come back from nativePlayer onto a video view, and turns integer event
 * codes into player state changes and callback notifications. initAudioDecoder sets up the decoder
 * with the view's size, reads the scale and render modes, and sizes the view for the stream's
 * rotation before handing over to the base class. After that, onVideoData and onExtraVideoData
 * draw each frame with those modes. The fields width, height, state and videoView are shared with
 * the base class, and the frame callbacks, onEvent and setVideoView all rewrite them.
 */
package com.tencent.qqlive.mediaplayer.player;

import android.content.Context;
import android.view.Surface;

import com.tencent.qqlive.mediaplayer.g.DeviceUtils;
import com.tencent.qqlive.mediaplayer.utils.Logger;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;

public class SoftWareDecMediaPlayer extends SelfMediaPlayerBase
{
    /**
     * While this is zero, the next frame that onVideoData accepts sends notification 101. The
     * count goes up for every accepted frame and is not reset in this class.
     */
    private int decodedFrameCount = 0;
    /**
     * Goes up once for each frame that passes the state check in onExtraVideoData.
     */
    private int extraFrameCount = 0;
    /**
     * scaleMode and renderMode are read from parameters 48 and 49 only when a view exists at init
     * time. Otherwise they stay 0, and each drawFrame call receives them.
     */
    private int scaleMode = 0;
    private int renderMode = 0;
    /**
     * This field is private and never assigned in this class, so setDecoderMode receives its
     * initial null.
     */
    private Surface surface = null;

    /**
     * The view is stored only after the base constructor returns, so the base constructor cannot
     * see it.
     */
    public SoftWareDecMediaPlayer(Context context, int playerId, IVideoViewBase videoView, PlayerCallbacks.DataCallback cb, int adecChoice, int extraVDecCount)
    {
        super(context, playerId, cb , adecChoice, extraVDecCount);
        this.videoView = videoView;
    }

    /**
     * Returns -1 if setDecoderMode returns -1 or throws. Otherwise it sizes the view, runs the
     * base initialisation and returns 1 whatever the base returns.
     */
    @Override
    public int initAudioDecoder()
    {
        Logger.log("SoftWareDecMediaPlayer.java", 0, 40, "MediaPlayerMgr", "initDecoder ");

        int dispW = 0;
        int dispH = 0;

        // If reading the view size fails, the error is logged and both sizes stay 0. Decoder setup
        // still goes ahead with those zeros.
        try
        {
            if (this.videoView != null)
            {
                this.videoView.chooseDisplayView(3);
                dispW = this.videoView.getViewWidth();
                dispH = this.videoView.getViewHeight();
            }

        }
        catch (Exception e)
        {
            Logger.log("MediaPlayerMgr", e);
        }

        int hwSupported = 0;
        // Only the first two slots are set explicitly; slots 2 and 3 keep Java's default of 0.
        int[] sarValue = new int[4];
        sarValue[0] = 0;
        sarValue[1] = -1;

        try
        {
            // The view width and height are passed in two places. Catching Throwable also turns
            // errors such as UnsatisfiedLinkError into -1, so a failure here never propagates.
            hwSupported = this.nativePlayer.setDecoderMode( this.playerId, this.surface, sarValue, dispW, dispH, dispW, dispH, 0 , DeviceUtils.getDecodeCapability() );
        }
        catch (Throwable e)
        {
            Logger.log("MediaPlayerMgr", e);
            hwSupported = -1;
        }

        // Only exactly -1 aborts; any other result, including 0, carries on.
        if (-1 == hwSupported)
        {
            return -1;
        }

        if (this.videoView != null)
        {
            this.scaleMode = getIntParam(48);
            this.renderMode = getIntParam(49);
        }

        // The view is sized only when a view exists and both stored dimensions are nonzero.
        if ((this.width == 0) || (this.height == 0) || (this.videoView == null))
        {
        }
        else
        {
            // For 90 or 270 the sides are swapped: a 1280x720 stream at 90 degrees gives
            // setFixedSize(720, 1280). For 180 the degree is set but the size is kept. Any other
            // value leaves the degree untouched.
            int degree = getIntParam(39);
            if ((degree == 90) || (degree == 270))
            {
                this.videoView.setDegree(degree);
                this.videoView.setFixedSize(this.height, this.width);
            }

            else if (degree == 180)
            {
                this.videoView.setDegree(degree);
                this.videoView.setFixedSize(this.width, this.height);
            }

            else
            {
                this.videoView.setFixedSize(this.width, this.height);
            }
        }

        // This runs after the view is sized, and its result is discarded.
        super.initAudioDecoder();

        return 1;
    }

    /**
     * Replaces the view and switches the new one to display view 3. Unlike initAudioDecoder, no
     * rotation is applied here: the size goes in stored width-then-height order. A null view just
     * clears the reference.
     */
    @Override
    public void setVideoView(IVideoViewBase dispView)
    {
        Logger.log("SoftWareDecMediaPlayer.java", 0, 40, "MediaPlayerMgr", "updateVideoView, dispView is null: " + (dispView == null));

        IVideoViewBase oldDispView = this.videoView;

        this.videoView = dispView;
        try
        {
            if (this.videoView != null)
            {
                this.videoView.chooseDisplayView(3);

                if ((this.width == 0) || (this.height == 0) || (this.videoView == null))
                {
                }
                else
                {
                    this.videoView.setFixedSize(this.width, this.height);
                }
            }
        }
        catch (Exception e)
        {
            Logger.log("MediaPlayerMgr", e);
        }
    }

    /**
     * Delegates entirely to the base class.
     */
    @Override
    public void start()
        throws Exception
    {
        super.start();
    }

    /**
     * Frames are dropped in any of the seven listed states, so a frame is drawn only in other
     * states such as STARTED or STARTED_SEEKING.
     */
    @Override
    public void onVideoData(byte[] yData, byte[] uData, byte[] vData, int yw, int uw, int width, int height, int rotation)
    {
        if ((this.state == IPlayerBase.PlayerState.IDLE) || (this.state == IPlayerBase.PlayerState.INITIALIZED) || (this.state == IPlayerBase.PlayerState.PREPARING) || (this.state == IPlayerBase.PlayerState.PREPARED) || (this.state == IPlayerBase.PlayerState.PAUSED) || (this.state == IPlayerBase.PlayerState.PAUSED_SEEKING) || (this.state == IPlayerBase.PlayerState.STOPPED))
        {
            return;
        }

        // Only the first accepted frame reports 101, with the current position as the first value.
        if (this.decodedFrameCount == 0)
        {
            this.callback.notify(101, null, getCurrentPosition(), 0L);
        }

        this.decodedFrameCount += 1;

        // Each frame overwrites the stored size, so later sizing in setVideoView uses the most
        // recent frame's dimensions.
        this.width = width;
        this.height = height;

        if (this.videoView != null)
            try
            {
                // The frame's own rotation is passed through to drawFrame. Drawing errors are
                // logged and do not stop later frames.
                this.videoView.drawFrame(yData, uData, vData, yw, uw, width, height, rotation, false, this.scaleMode, this.renderMode);
            }
            catch (Exception e)
            {
                Logger.log("MediaPlayerMgr", e);
            }
    }

    /**
     * The state check here is looser than in onVideoData: extra frames are also drawn while
     * preparing, prepared, paused or paused-seeking. Rotation is always passed as 0.
     */
    @Override
    public void onExtraVideoData(byte[] yData, byte[] uData, byte[] vData, int yw, int uw, int width, int height)
    {
        if ((this.state == IPlayerBase.PlayerState.IDLE) || (this.state == IPlayerBase.PlayerState.INITIALIZED) || (this.state == IPlayerBase.PlayerState.STOPPED))
        {
            Logger.log("SoftWareDecMediaPlayer.java", 0, 10, "MediaPlayerMgr", "onExtraVideoData,picture cannot render because state error : " + this.state);

            return;
        }

        Logger.log("SoftWareDecMediaPlayer.java", 0, 40, "MediaPlayerMgr", "onExtraVideoData,  receive one frame");

        this.extraFrameCount += 1;

        this.width = width;
        this.height = height;

        if (this.videoView != null)
            try
            {
                this.videoView.drawFrame(yData, uData, vData, yw, uw, width, height, 0.0F, false, this.scaleMode, this.renderMode);
            }
            catch (Exception e)
            {
                Logger.log("MediaPlayerMgr", e);
            }
    }

    /**
     * Maps each event code to a state change and forwards the same code to the callback. Only
     * codes 9, 11, 12, 13 and 14 forward msg; the others pass null.
     */
    @Override
    public void onEvent(int evt, byte[] msg, long para1, long para2)
    {
        switch (evt)
        {
            // Accepted only while PREPARING. para1 and para2 are narrowed to int and become the
            // video width and height.
            case 0:
                Logger.log("SoftWareDecMediaPlayer.java", 0, 40, "MediaPlayerMgr", "handle EV_PLAYER_PREPARED");
                if (IPlayerBase.PlayerState.PREPARING != this.state)
                {
                    Logger.log("SoftWareDecMediaPlayer.java", 0, 40, "MediaPlayerMgr", "handle EV_PLAYER_PREPARED state error : " + this.state);

                    return;
                }

                this.state = IPlayerBase.PlayerState.PREPARED;

                this.width = (int)para1;
                this.height = (int)para2;

                if (this.callback != null)
                    this.callback.notify(0, null, para1, para2);
                break;
            // Ignored if already STOPPED, so a repeated completion notifies only once. The
            // callback sees STOPPED before the audio decoder is stopped and the state is reset.
            case 1:
                Logger.log("SoftWareDecMediaPlayer.java", 0, 40, "MediaPlayerMgr", "handle EV_PLAYER_COMPLETED");

                if (IPlayerBase.PlayerState.STOPPED == this.state)
                {
                    return;
                }

                this.state = IPlayerBase.PlayerState.STOPPED;

                if (this.callback != null)
                    this.callback.notify(1, null, para1, para2);

                stopAudioDecoder();
                resetPlayerState();
                break;
            case 2:
                Logger.log("SoftWareDecMediaPlayer.java", 0, 40, "MediaPlayerMgr", "handle EV_PLAYER_SEEK_COMPLETED");

                // A seek completion restores whichever mode the seek started from: STARTED_SEEKING
                // becomes STARTED and PAUSED_SEEKING becomes PAUSED.
                if ((this.state != IPlayerBase.PlayerState.STARTED_SEEKING) && (this.state != IPlayerBase.PlayerState.PAUSED_SEEKING)) {
                    Logger.log("SoftWareDecMediaPlayer.java", 0, 40, "MediaPlayerMgr", "handle EV_PLAYER_SEEK_COMPLETED state error : " + this.state);

                    return;
                }

                if (this.state == IPlayerBase.PlayerState.STARTED_SEEKING) {
                    this.state = IPlayerBase.PlayerState.STARTED;
                } else if (this.state == IPlayerBase.PlayerState.PAUSED_SEEKING) {
                    this.state = IPlayerBase.PlayerState.PAUSED;
                }

                if (this.callback != null)
                    this.callback.notify(2, null, para1, para2);
                break;
            case 3:
                // Updates the size with no state check or state change.
                this.width = (int)para1;
                this.height = (int)para2;

                if (this.callback != null)
                    this.callback.notify(3, null, para1, para2);
                break;
            // Codes 4 and 5, and any code without a label, drop into the inner switch. Only 50 to
            // 56 act there, so 4 and 5 do nothing.
            case 4:
            case 5:
            default:
                switch (evt)
                {
                    // Codes 50, 52, 54 and 56 stop the player from any state. Codes 51 and 53 act
                    // only while PREPARING.
                    case 50:
                        Logger.log("SoftWareDecMediaPlayer.java", 0, 10, "MediaPlayerMgr", "handle EV_PLAYER_ERR_UNKNOW ");

                        this.state = IPlayerBase.PlayerState.STOPPED;

                        resetPlayerState();
                        if (this.callback != null)
                            this.callback.notify(50, null, para1, para2);
                        break;
                    case 51:
                        Logger.log("SoftWareDecMediaPlayer.java", 0, 10, "MediaPlayerMgr", "handle EV_PLAYER_URL_ERROR " );

                        if (this.state != IPlayerBase.PlayerState.PREPARING)
                        {
                            Logger.log("SoftWareDecMediaPlayer.java", 0, 10, "MediaPlayerMgr", "handle EV_PLAYER_URL_ERROR state error : " + this.state);

                            return;
                        }

                        this.state = IPlayerBase.PlayerState.STOPPED;

                        resetPlayerState();

                        if (this.callback != null)
                            this.callback.notify(51, null, para1, para2);
                        break;
                    case 52:
                        Logger.log("SoftWareDecMediaPlayer.java", 0, 10, "MediaPlayerMgr", "handle EV_PLAYER_NET_ERROR ");

                        this.state = IPlayerBase.PlayerState.STOPPED;

                        resetPlayerState();

                        if (this.callback != null)
                            this.callback.notify(52, null, para1, para2);
                        break;
                    case 53:
                        Logger.log("SoftWareDecMediaPlayer.java", 0, 10, "MediaPlayerMgr", "handle EV_PLAYER_OPEN_FAILED ");

                        if (this.state != IPlayerBase.PlayerState.PREPARING)
                        {
                            Logger.log("SoftWareDecMediaPlayer.java", 0, 10, "MediaPlayerMgr", "handle EV_PLAYER_OPEN_FAILED state error : " + this.state);

                            return;
                        }

                        this.state = IPlayerBase.PlayerState.STOPPED;
                        resetPlayerState();
                        if (this.callback != null)
                            this.callback.notify(53, null, para1, para2);
                        break;
                    case 54:
                        Logger.log("SoftWareDecMediaPlayer.java", 0, 10, "MediaPlayerMgr", "handle EV_PLAYER_ERR_TIMEOUT ");

                        this.state = IPlayerBase.PlayerState.STOPPED;
                        resetPlayerState();
                        if (this.callback != null)
                            this.callback.notify(54, null, para1, para2);
                        break;
                    // Resets the player, but neither changes state nor notifies the callback.
                    case 55:
                        Logger.log("SoftWareDecMediaPlayer.java", 0, 10, "MediaPlayerMgr", "handle EV_PLAYER_HW_DEC_FAIL ");
                        resetPlayerState();
                        break;
                    case 56:
                        Logger.log("SoftWareDecMediaPlayer.java", 0, 10, "MediaPlayerMgr", "handle EV_PLAYER_STREAM_ERR ");

                        this.state = IPlayerBase.PlayerState.STOPPED;
                        resetPlayerState();
                        if (this.callback != null)
                            this.callback.notify(56, null, para1, para2);
                        break;
                    default:
                        break;
                }
                break;

            // Cases 6 to 15 come after default in the source, but Java matches labels by value, so
            // they are still reached.
            case 7:
                Logger.log("SoftWareDecMediaPlayer.java", 0, 40, "MediaPlayerMgr", "handle EV_PLAYER_ENDOF_BUFFERING ");

                if (this.callback != null)
                    this.callback.notify(7, null, para1, para2);
                break;
            case 6:
                Logger.log("SoftWareDecMediaPlayer.java", 0, 40, "MediaPlayerMgr", "handle EV_PLAYER_START_BUFFERING ");

                if (this.callback != null)
                    this.callback.notify(6, null, para1, para2);
                break;
            case 8:
                Logger.log("SoftWareDecMediaPlayer.java", 0, 40, "MediaPlayerMgr", "handle EV_PLAYER_NOMORE_DATA ");

                if (this.callback != null)
                    this.callback.notify(8, null, para1, para2);
                break;
            case 9:
                Logger.log("SoftWareDecMediaPlayer.java", 0, 10, "MediaPlayerMgr", "handle EV_PLAYER_REDIRECT_ADDR ");

                if (this.callback != null)
                    this.callback.notify(9, msg, para1, para2);
                break;
            // Like case 1 it is skipped when already STOPPED, but it does not stop the audio
            // decoder, and the reset happens before the callback is notified.
            case 10:
                Logger.log("SoftWareDecMediaPlayer.java", 0, 40, "MediaPlayerMgr", "handle EV_PLAYER_COMPLETED");

                if (IPlayerBase.PlayerState.STOPPED == this.state)
                {
                    return;
                }

                this.state = IPlayerBase.PlayerState.STOPPED;
                resetPlayerState();

                if (this.callback != null)
                    this.callback.notify(10, null, para1, para2);
                break;
            case 11:
                Logger.log("SoftWareDecMediaPlayer.java", 0, 10, "MediaPlayerMgr", "handle EV_PLAYER_SWITCH_URL ");

                if (this.callback != null)
                    this.callback.notify(11, msg, para1, para2);
                break;
            // Forwarded without logging.
            case 12:
                if (this.callback != null)
                    this.callback.notify(12, msg, para1, para2);
                break;
            case 13:
                Logger.log("SoftWareDecMediaPlayer.java", 0, 10, "MediaPlayerMgr", "handle EV_PLAYER_SUB_FINISH ");

                if (this.callback != null)
                    this.callback.notify(13, msg, para1, para2);
                break;
            case 14:
                Logger.log("SoftWareDecMediaPlayer.java", 0, 10, "MediaPlayerMgr", "handle EV_PLAYER_SUB_ERROR ");

                if (this.callback != null)
                    this.callback.notify(14, msg, para1, para2);
                break;
            case 15:
                Logger.log("SoftWareDecMediaPlayer.java", 0, 40, "MediaPlayerMgr", "handle EV_PLAYER_SKIP_LOTS_OF_FRAMES ");

                if (this.callback != null)
                    this.callback.notify(15, null, para1, para2);
                break;
        }
    }
}
