/*
 * Wraps a shared native player instance, keyed by a player id, behind the DecoderPlayer interface,
 * and receives its callbacks through IPlayerNativeCallBack. Control calls such as start, pause,
 * seek and stop move a PlayerState field through its states and forward to the native player.
 * Native callbacks check that same state before they render audio, video or subtitles. When
 * hardware audio decoding is switched on, compressed audio arrives in onAudioStreamData and goes
 * through a MediaCodec decoder into an AudioRenderer, with input timestamps queued so output PTS
 * can be recovered. Decoder failures set a flag and post a message to a Handler, which stops and
 * resets the player and may raise an event.
 */
package com.tencent.qqlive.mediaplayer.player;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;

import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfig;
import com.tencent.qqlive.mediaplayer.logic.PlayerStrategy;
import com.tencent.qqlive.mediaplayer.player.IPlayerBase.PlayerState;
import com.tencent.qqlive.mediaplayer.playernative.IPlayerNativeCallBack;
import com.tencent.qqlive.mediaplayer.playernative.PlayerNative;
import com.tencent.qqlive.mediaplayer.utils.Logger;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.nio.Buffer;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Base player used directly or through the subclasses chosen in createPlayer; subclasses may read
 * the protected fields and override the no-op callbacks at the end.
 */
public class SelfMediaPlayerBase
  implements DecoderPlayer, IPlayerNativeCallBack
{
  /**
   * Receives decoded video frames in onVideoData and the event raised after a hardware audio
   * decoder failure; checked for null before each use.
   */
  protected DecoderPlayer.DataCallback callback;
  /**
   * Created in the constructor and set to null by releaseAudioRenderer, so after any reset every
   * audio write path skips rendering.
   */
  protected AudioRenderer audioRenderer = null;
  /**
   * Sample rate taken from the decoder's output format, refreshed for each decoded buffer before
   * that buffer is written.
   */
  protected int audioSampleRate = 0;
  /**
   * Key passed with every native call, so several players can share one PlayerNative instance.
   */
  protected int playerId = 0;
  protected Context context = null;
  protected PlayerNative nativePlayer = null;
  /**
   * Cached duration; zero means not yet known, and getDuration queries the native player again
   * while it stays zero.
   */
  protected long duration = 0L;
  /**
   * Last good playback position, returned while the state has no valid position; starts at -1
   * until a non-negative value is read.
   */
  protected long currentPosition = -1L;
  /**
   * Null until the first subtitle callback turns it into an empty string; afterwards it holds the
   * last decoded subtitle text.
   */
  private String subtitleText = null;
  protected int width = 0;
  protected int height = 0;
  /**
   * Channel layout mask given to the renderer. The code maps 1, 2 and 6 decoded channels to 4, 12
   * and 252, and 12 is also the fallback.
   */
  protected int audioChannelLayout = 12;
  /**
   * Set to PREPARED by the constructor and to IDLE by resetPlayerState; every control method and
   * callback checks it.
   */
  protected PlayerState state;
  /**
   * When true, decoded hardware PCM is not copied or written, but output buffers are still
   * released so the decoder keeps running.
   */
  protected boolean outputMuted = false;
  private Handler handler = null;
  /**
   * Set to true on any hardware audio decoder failure; once true, onAudioStreamData drops all
   * stream data.
   */
  protected Boolean decoderError = Boolean.valueOf(false);
  private MediaCodec audioDecoder = null;
  private ByteBuffer[] inputBuffers = null;
  /**
   * True until the first input buffer is queued; it gates re-sync flushing, the PTS fallback, and
   * immediate decoder release on IllegalStateException.
   */
  private Boolean awaitingKeyFrame = Boolean.valueOf(true);
  /**
   * PTS values of queued input buffers, one entry per buffer; an entry is removed for each decoded
   * output buffer and the list is cleared on flush or release.
   */
  private List<Long> inputTimestamps = new ArrayList<Long>();
  protected SparseArray<String> mimeTypes = null;
  protected SparseArray<String> h264Profiles = null;
  protected SparseArray<String> aacProfiles = null;
  protected ArrayList<Integer> audioTypesWithCsd = null;
  /**
   * Reusable PCM copy buffer that only grows, so its length is tracked separately in
   * pcmBufferSize.
   */
  private byte[] pcmBuffer = null;
  private int pcmBufferSize = 0;
  private MediaFormat outputFormat = null;
  /**
   * Dequeue timeouts in microseconds: 10000 by default, raised to 200000 after repeated misses.
   */
  private long inputTimeoutUs = 10000L;
  private long outputTimeoutUs = 10000L;
  /**
   * Consecutive failed dequeues, reset on success or on a re-sync frame; they build up across
   * calls to onAudioStreamData.
   */
  private int inputTimeoutCount = 0;
  private int outputTimeoutCount = 0;
  protected IVideoViewBase videoView;
  /**
   * Miss limits from configuration: at half the limit the timeout is raised, and at the full limit
   * a decoder error is posted.
   */
  protected int inputBufferTimeout = MediaPlayerConfig.PlayerConfig.mediacodec_inputbuffer_timeout;
  protected int outputBufferTimeout = MediaPlayerConfig.PlayerConfig.mediacodec_outputbuffer_timeout;
  /**
   * Static no-argument method found by reflection that returns a charset name for subtitles; null
   * when the class or method cannot be found.
   */
  private Method encodeTypeMethod = null;
  private PlayerEventListener eventListener = null;

  /**
   * Width and height are stored as given. The video view used for subtitles is not set here, so
   * subclasses must assign it before subtitle data arrives.
   */
  public SelfMediaPlayerBase(Context context, int playerId, DecoderPlayer.DataCallback callback, int width, int height)
  {
    initCodecTables();
    this.playerId = playerId;
    this.callback = callback;
    this.context = context;
    this.width = width;
    this.height = height;
    // Gets the process-wide native player, then registers this object as the callback for playerId
    // so native events for that id reach this instance.
    this.nativePlayer = PlayerNative.GetPlayerInstance(context);

    this.nativePlayer.updateCallBack(playerId, this);

    // Starts in PREPARED so that the first start() call goes down the native start path rather
    // than resume().
    this.state = PlayerState.PREPARED;

    this.audioRenderer = new AudioRenderer();
    try
    {
      // Reflection keeps the encoding detector optional: any failure leaves the method null, and
      // subtitles then fall back to UTF-8.
      this.encodeTypeMethod = Class.forName("com.tencent.qqlive.mediaplayer.encodedetect.EncodeDetect").getDeclaredMethod("getSystemDeafultEncodeType", new Class[0]);
    }
    catch (Exception e)
    {
      this.encodeTypeMethod = null;
    }

    // Recovers from hardware audio decoder errors reported from the decoding thread
    this.handler = new Handler()
    {
      // The no-argument Handler binds to the looper of the thread that ran the constructor, so
      // recovery runs there and not inside the decoding call.
      @Override
      public void handleMessage(Message msg) {
        switch (msg.what)
        {
        default:
          Logger.log("SelfMediaPlayerBase.java", 0, 20, "HA_MediaCodec_Audio", "msg coming: unknown=" + msg.what);
          break;
        // The error message posted by every failure path in onAudioStreamData and its decoder
        // start.
        case 65195:
          Logger.log("SelfMediaPlayerBase.java", 0, 20, "HA_MediaCodec_Audio", "msg coming: AUDIO_DECODER_ERR...");
          int audioType = 0;
          try
          {
            // stop() already resets the player and may throw if the state is STOPPED or IDLE. A
            // throw skips the rest of this try block, and audioType then stays 0.
            SelfMediaPlayerBase.this.stop();
            SelfMediaPlayerBase.this.resetPlayerState();

            // Sets extra parameter 12 back to 0, the value initAudioDecoder also writes when
            // decoder creation fails, and then reads the audio type (param 10).
            SelfMediaPlayerBase.this.nativePlayer.setExtraParameters(SelfMediaPlayerBase.this.playerId, 12, 0, 0L);
            audioType = SelfMediaPlayerBase.this.nativePlayer.getIntParam(SelfMediaPlayerBase.this.playerId, 10);
          } catch (Throwable e) {
            Logger.log("MediaPlayerMgr", e);
          }
          // The listener and callback are told only for audio types 103 and 104, which
          // isHardwareDecodeEnabled ties to the Dolby decoder check. For types 101 and 102 the
          // reset is silent.
          if ((103 == audioType) || (104 == audioType)) {
            SelfMediaPlayerBase.this.notifyEventListener();
            if (SelfMediaPlayerBase.this.callback != null)
              SelfMediaPlayerBase.this.callback.onEvent(59, null, SelfMediaPlayerBase.this.getCurrentPosition(), 0L);
          }
          break;
        }
      }
    };
  }

  /**
   * Picks an implementation by playerType: 1 and any unknown value give SoftWareDecMediaPlayer, 2
   * and 3 give NativeHwDecMediaPlayer (which also gets the type), and 4 and 5 give
   * SoftwareMediaPlayer.
   */
  public static DecoderPlayer createPlayer(Context context, int playerType, int playerId, IVideoViewBase videoView, DecoderPlayer.DataCallback callback, int width, int height) {
    if (1 == playerType)
      return new SoftWareDecMediaPlayer(context, playerId, videoView, callback, width, height);
    if ((2 == playerType) || (3 == playerType))
      return new NativeHwDecMediaPlayer(context, playerId, videoView, callback, width, height, playerType);
    if (4 == playerType)
      return new SoftwareMediaPlayer(context, playerId, videoView, callback, width, height);
    if (5 == playerType)
      return new SoftwareMediaPlayer(context, playerId, videoView, callback, width, height);
    return new SoftWareDecMediaPlayer(context, playerId, videoView, callback, width, height);
  }

  /**
   * Returns the name for id, or an empty string with a log entry when id is absent. Callers test
   * for the empty string to detect unsupported ids.
   */
  protected String lookupName(SparseArray<String> table, int id) {
    String name = "";
    if (table.indexOfKey(id) >= 0) {
      name = table.get(id);
    } else {
      Logger.log("SelfMediaPlayerBase.java", 0, 40, "HA_MediaCodec_Audio", "Unknown id=" + id);
    }
    return name;
  }

  /**
   * Fills the id-to-name tables; this must run before any lookupName call, which is why the
   * constructor calls it first.
   */
  private void initCodecTables()
  {
    // Maps the native audio and video type ids (param 10 for audio) to MediaCodec MIME types. Ids
    // 101 and 102 share one AAC MIME type, and ids 32 and 33 share one as well.
    this.mimeTypes = new SparseArray<String>();
    this.mimeTypes.put(1, "video/avc");
    this.mimeTypes.put(2, "video/mp4v-es");
    this.mimeTypes.put(3, "video/hevc");
    this.mimeTypes.put(4, "video/mpeg2");
    this.mimeTypes.put(32, "video/rv");
    this.mimeTypes.put(33, "video/rv");
    this.mimeTypes.put(40, "video/x-ms-wmv7");
    this.mimeTypes.put(41, "video/x-ms-wmv8");
    this.mimeTypes.put(42, "video/wmv3");
    this.mimeTypes.put(43, "video/wvc1");
    this.mimeTypes.put(103, "audio/ac3");
    this.mimeTypes.put(104, "audio/eac3");
    this.mimeTypes.put(102, "audio/mp4a-latm");
    this.mimeTypes.put(101, "audio/mp4a-latm");
    this.mimeTypes.put(105, "audio/3gpp");
    this.mimeTypes.put(106, "audio/amr-wb");

    // Profile-name tables in which -99 and -100 map to Unknown and Reserved.
    this.h264Profiles = new SparseArray<String>();
    this.h264Profiles.put(-99, "Unknown");
    this.h264Profiles.put(-100, "Reserved");
    this.h264Profiles.put(512, "H264_CONSTRAINED");
    this.h264Profiles.put(2048, "H264_INTRA");
    this.h264Profiles.put(66, "H264_BASELINE");
    this.h264Profiles.put(578, "H264_CONSTRAINED_BASELINE");
    this.h264Profiles.put(77, "H264_MAIN");
    this.h264Profiles.put(88, "H264_EXTENDED");
    this.h264Profiles.put(100, "H264_HIGH");
    this.h264Profiles.put(110, "H264_HIGH_10");
    this.h264Profiles.put(2158, "H264_HIGH_10_INTRA");
    this.h264Profiles.put(122, "H264_HIGH_422");
    this.h264Profiles.put(2170, "H264_HIGH_422_INTRA");
    this.h264Profiles.put(144, "H264_HIGH_444");
    this.h264Profiles.put(244, "H264_HIGH_444_PREDICTIVE");
    this.h264Profiles.put(2292, "H264_HIGH_444_INTRA");
    this.h264Profiles.put(44, "H264_CAVLC_444");

    this.aacProfiles = new SparseArray<String>();
    this.aacProfiles.put(-99, "Unknown");
    this.aacProfiles.put(-100, "Reserved");
    this.aacProfiles.put(0, "AAC_MAIN");
    this.aacProfiles.put(1, "AAC_LOW");
    this.aacProfiles.put(2, "AAC_SSR");
    this.aacProfiles.put(3, "AAC_LTP");
    this.aacProfiles.put(4, "AAC_HE");
    this.aacProfiles.put(28, "AAC_HE_V2");
    this.aacProfiles.put(22, "AAC_LD");
    this.aacProfiles.put(38, "AAC_ELD");
    this.aacProfiles.put(128, "MPEG2_AAC_LOW");
    this.aacProfiles.put(131, "MPEG2_AAC_HE");

    // Types that need codec-specific data: startAudioDecoder refuses to create a decoder for these
    // ids when the native player has no user data.
    this.audioTypesWithCsd = new ArrayList<Integer>();
    this.audioTypesWithCsd.add(Integer.valueOf(1));
    this.audioTypesWithCsd.add(Integer.valueOf(102));
    this.audioTypesWithCsd.add(Integer.valueOf(101));
  }

  /**
   * Builds and starts a new MediaCodec audio decoder from the native stream's parameters. Each
   * failure is thrown as an exception inside the try so that one catch block logs it and returns
   * false.
   */
  @TargetApi(16)
  private boolean startAudioDecoder()
  {
    boolean success = true;
    try {
      // Any earlier decoder is stopped and released first, so calling this again replaces the
      // decoder instead of leaking it.
      if (this.audioDecoder != null) {
        this.audioDecoder.stop();
        this.audioDecoder.release();
        this.audioDecoder = null;
      }

      int audioType = this.nativePlayer.getIntParam(this.playerId, 10);
      int sampleRate = this.nativePlayer.getAudioSampleRate(this.playerId);
      int channelCount = this.nativePlayer.getIntParam(this.playerId, 11);
      String mimeType = lookupName(this.mimeTypes, audioType);

      // An empty name means lookupName did not know the type, so the type is treated as
      // unsupported.
      if (TextUtils.isEmpty(mimeType)) {
        throw new Exception("Unsupported audio format: " + audioType);
      }

      boolean needsCsd = this.audioTypesWithCsd.contains(Integer.valueOf(audioType));
      boolean hasCodec = CodecUtil.hasCodec(mimeType, false, 0, 0);
      if (!hasCodec) {
        throw new Exception("This device has no codec=" + mimeType);
      }

      byte[] userData = this.nativePlayer.getUserData(this.playerId, 4);
      // Only types listed in audioTypesWithCsd need user data; other types go on without a csd-0
      // buffer.
      if ((userData == null) && (needsCsd)) {
        throw new Exception("No audio user data!! audioType=" + mimeType);
      }

      this.audioDecoder = MediaCodec.createDecoderByType(mimeType);
      MediaFormat format = MediaFormat.createAudioFormat(mimeType, sampleRate, channelCount);

      if (userData != null) {
        ByteBuffer csd = ByteBuffer.wrap(userData);
        Logger.log("SelfMediaPlayerBase.java", 0, 40, "HA_MediaCodec_Audio", "set AudioSpecificConfig=" + csd);
        format.setByteBuffer("csd-0", csd);
      }

      // Sizes input buffers as one second of 16-bit PCM, for example 44100 Hz with 2 channels
      // gives 44100*16*2/8 = 176400 bytes.
      format.setInteger("max-input-size", sampleRate * 16 * channelCount / 8);
      // The cached duration is treated as milliseconds and converted to microseconds for the
      // durationUs key.
      format.setLong("durationUs", getDuration() * 1000L);
      Logger.log("SelfMediaPlayerBase.java", 0, 40, "HA_MediaCodec_Audio", "AudioMediaFormat=" + format);
      this.audioDecoder.configure(format, null, null, 0);
      this.audioDecoder.start();
      // The decoder's input buffer array is cached here, and indexes from dequeueInputBuffer are
      // used directly against it.
      this.inputBuffers = this.audioDecoder.getInputBuffers();
    } catch (Throwable e) {
      Logger.log("HA_MediaCodec_Audio", e);
      success = false;
    }

    return success;
  }

  /**
   * Hardware decoding is allowed only for types 101 and 102 (when the config flag is set) and 103
   * and 104 (when the strategy check passes); every other type returns false.
   */
  private boolean isHardwareDecodeEnabled(int audioType) {
    boolean enabled = false;
    switch (audioType) {
    case 101:
    case 102:
      enabled = MediaPlayerConfig.PlayerConfig.is_use_aac_ha;
      break;
    case 103:
    case 104:
      enabled = PlayerStrategy.hasDolbyAudioDecoder(this.context);
    }

    return enabled;
  }

  /**
   * Returns -2 if MediaCodec is missing and -1 on other lookup errors; otherwise it returns 0, or
   * -10 when a 103 or 104 decoder could not be created.
   */
  @Override
  public int initAudioDecoder()
  {
    try {
      Class.forName("android.media.MediaCodec");
    } catch (ClassNotFoundException e) {
      Logger.log("SelfMediaPlayerBase.java", 0, 10, "HA_MediaCodec_Audio", "android.media.MediaCodec NOT FOUND!!");
      return -2;
    } catch (Exception e) {
      Logger.log("SelfMediaPlayerBase.java", 0, 10, "HA_MediaCodec_Audio", "unknown exception for Class_forName()!!");
      return -1;
    }

    int ret = 0;
    try
    {
      int audioType = this.nativePlayer.getIntParam(this.playerId, 10);

      if (isHardwareDecodeEnabled(audioType)) {
        // Param 12 is set to 1 before the decoder is tried. For AAC types it stays at 1 even on
        // failure, and onAudioStreamData then retries creation on the first data and posts an
        // error if that fails too.
        this.nativePlayer.setExtraParameters(this.playerId, 12, 1, 0L);

        if (!startAudioDecoder()) {
          Logger.log("SelfMediaPlayerBase.java", 0, 10, "HA_MediaCodec_Audio", "Failed to create audio decoder!!");

          // Only non-AAC types reset param 12 to 0. For example, type 103 failing gives param 12 =
          // 0 and a return of -10, while type 101 failing returns 0.
          if ((audioType != 101) && (audioType != 102)) {
            this.nativePlayer.setExtraParameters(this.playerId, 12, 0, 0L);
            if ((103 == audioType) || (104 == audioType))
              ret = -10;
          }
        }
      }
    }
    catch (Throwable e) {
      Logger.log("MediaPlayerMgr", e);
    }
    return ret;
  }

  /**
   * From PREPARED this starts native playback and reads the duration first; from any other state
   * it delegates to resume(), which ignores states other than the paused ones.
   */
  @Override
  public void start() throws Exception {
    if (this.state == PlayerState.PREPARED) {
      int ret = 0;

      try {
        this.duration = this.nativePlayer.getDuration(this.playerId);
        ret = this.nativePlayer.start(this.playerId);
      } catch (Throwable e) {
        Logger.log("MediaPlayerMgr", e);
      }
      // The state becomes STARTED before the native result is checked, so a failed start still
      // leaves the state at STARTED when the exception is thrown.
      this.state = PlayerState.STARTED;
      if (ret != 0)
        throw new Exception("start failed!!");
      try
      {
        // An optional configured delay blocks the calling thread after a successful start; an
        // interrupted sleep is only logged.
        if (MediaPlayerConfig.PlayerConfig.start_delay_time > 0)
          Thread.sleep(MediaPlayerConfig.PlayerConfig.start_delay_time);
      }
      catch (Exception e) {
        Logger.log("SelfMediaPlayerBase.java", 0, 10, "MediaPlayerMgr", "start, sleep error");
      }
    } else {
      resume();
    }
  }

  /**
   * Only STARTED and STARTED_SEEKING can be paused; any other state returns at once without error.
   */
  @Override
  public void pause() throws IllegalStateException, IllegalArgumentException, IllegalAccessException {
    int ret = 0;
    PlayerState oldState = this.state;
    if ((this.state == PlayerState.STARTED) || (this.state == PlayerState.STARTED_SEEKING)) {
      try {
        ret = this.nativePlayer.pause(this.playerId);
      } catch (Throwable e) {
        Logger.log("MediaPlayerMgr", e);
      }
      if (this.audioRenderer != null)
        try {
          this.audioRenderer.pause();
        } catch (Throwable e) {
          Logger.log("MediaPlayerMgr", e);
        }
    } else {
      return;
    }

    if (ret != 0) {
      this.state = oldState;
      throw new IllegalAccessException("Pause failed!!");
    }
    // The seeking flag carries over, so a pause during a seek becomes PAUSED_SEEKING and resume
    // turns it back into STARTED_SEEKING.
    if (this.state == PlayerState.STARTED_SEEKING)
      this.state = PlayerState.PAUSED_SEEKING;
    else
      this.state = PlayerState.PAUSED;
  }

  /**
   * Runs only from PAUSED or PAUSED_SEEKING. The renderer is resumed whatever the native result
   * is.
   */
  private void resume() throws Exception {
    int ret = 0;
    if ((this.state != PlayerState.PAUSED) && (this.state != PlayerState.PAUSED_SEEKING)) {
      Logger.log("SelfMediaPlayerBase.java", 0, 40, "MediaPlayerMgr", "Resume, state error, state: " + this.state);
      return;
    }
    try {
      ret = this.nativePlayer.resume(this.playerId);
    } catch (Throwable e) {
      Logger.log("MediaPlayerMgr", e);
    }
    if (this.audioRenderer != null) {
      this.audioRenderer.resume();
    }
    // The state moves to the started form whether or not native resume succeeded; a nonzero result
    // is only reported through the exception.
    if (ret != 0) {
      if (this.state == PlayerState.PAUSED_SEEKING)
        this.state = PlayerState.STARTED_SEEKING;
      else {
        this.state = PlayerState.STARTED;
      }
      throw new Exception("Resume failed!!");
    }

    if (this.state == PlayerState.PAUSED_SEEKING)
      this.state = PlayerState.STARTED_SEEKING;
    else
      this.state = PlayerState.STARTED;
  }

  /**
   * Ends in IDLE, not STOPPED, because resetPlayerState runs at the end; a second stop() then
   * throws.
   */
  @Override
  public void stop()
    throws IllegalStateException, IllegalArgumentException, IllegalAccessException
  {
    int ret;
    if ((this.state == PlayerState.STOPPED) || (this.state == PlayerState.IDLE)) {
      throw new IllegalStateException("stop, error state: " + this.state);
    }

    ret = 0;
    // STOPPED is set before the teardown, so audio callbacks on other threads stop rendering and
    // the input retry loop in onAudioStreamData exits.
    this.state = PlayerState.STOPPED;
    if (this.audioRenderer != null)
      this.audioRenderer.stop();
    // The decoder is only stopped here; resetPlayerState then releases it and clears the queued
    // timestamps.
    stopAudioDecoder();
    try {
      ret = this.nativePlayer.stop(this.playerId);
    } catch (Throwable e) {
      Logger.log("MediaPlayerMgr", e);
    }
    // Runs even when native stop failed, so local resources are freed before the failure is
    // reported.
    resetPlayerState();
    if (ret != 0)
      throw new IllegalAccessException("Stop Failed!!");
  }

  /**
   * Allowed from PREPARED, STARTED, PAUSED and their seeking forms. Only a negative native result
   * counts as failure, and the earlier state is then restored.
   */
  @Override
  public void seek(int position, int mode)
    throws IllegalStateException, IllegalArgumentException, IllegalAccessException
  {
    int ret = 0;
    PlayerState oldState = this.state;

    if ((this.state != PlayerState.STARTED) && (this.state != PlayerState.PAUSED) && (this.state != PlayerState.STARTED_SEEKING) && (this.state != PlayerState.PAUSED_SEEKING) && (this.state != PlayerState.PREPARED))
    {
      throw new IllegalStateException("error state: " + this.state);
    }

    // STARTED and STARTED_SEEKING become STARTED_SEEKING, and PAUSED becomes PAUSED_SEEKING;
    // PREPARED and PAUSED_SEEKING stay as they are.
    if ((this.state == PlayerState.STARTED) || (this.state == PlayerState.STARTED_SEEKING))
      this.state = PlayerState.STARTED_SEEKING;
    else if (this.state == PlayerState.PAUSED) {
      this.state = PlayerState.PAUSED_SEEKING;
    }
    try
    {
      ret = this.nativePlayer.seekTo(this.playerId, position, mode);
    } catch (Throwable e) {
      Logger.log("MediaPlayerMgr", e);
    }
    if (ret < 0) {
      this.state = oldState;
      throw new IllegalAccessException("seek failed!!, ret: " + ret);
    }
  }

  /**
   * Uses the same state rules as seek, but asks the native player to jump to the next clip instead
   * of a position.
   */
  @Override
  public void seekToNextClip() throws IllegalStateException, IllegalArgumentException, IllegalAccessException {
    int ret = 0;
    PlayerState oldState = this.state;

    if ((this.state != PlayerState.STARTED) && (this.state != PlayerState.PAUSED) && (this.state != PlayerState.STARTED_SEEKING) && (this.state != PlayerState.PAUSED_SEEKING) && (this.state != PlayerState.PREPARED))
    {
      throw new IllegalStateException("error state: " + this.state);
    }

    if ((this.state == PlayerState.STARTED) || (this.state == PlayerState.STARTED_SEEKING))
      this.state = PlayerState.STARTED_SEEKING;
    else if (this.state == PlayerState.PAUSED)
      this.state = PlayerState.PAUSED_SEEKING;
    try
    {
      ret = this.nativePlayer.seekToNextClip(this.playerId);
    } catch (Throwable e) {
      Logger.log("MediaPlayerMgr", e);
    }
    if (ret < 0) {
      this.state = oldState;
      throw new IllegalAccessException("seek failed!!, ret: " + ret);
    }
  }

  /**
   * Release is a reset: the state becomes IDLE, the native player is uninitialised, and the
   * decoder and renderer are freed.
   */
  @Override
  public void release()
  {
    resetPlayerState();
  }

  /**
   * Returns the cached value once it is nonzero; otherwise it asks the native player, and a zero
   * or failed answer leads to another query on the next call.
   */
  @Override
  public long getDuration() {
    if ((this.nativePlayer == null) || (this.duration != 0L)) {
      return this.duration;
    }

    if (this.nativePlayer != null) {
      try {
        this.duration = this.nativePlayer.getDuration(this.playerId);
      } catch (Throwable e) {
        Logger.log("MediaPlayerMgr", e);
      }
    }
    return this.duration;
  }

  /**
   * Outside the playback states it returns the last stored position; inside them a negative or
   * failed native reading keeps the previous value.
   */
  @Override
  public long getCurrentPosition()
  {
    if ((this.nativePlayer == null) || (this.state == PlayerState.IDLE) || (this.state == PlayerState.INITIALIZED) || (this.state == PlayerState.PREPARING) || (this.state == PlayerState.STOPPED))
    {
      return this.currentPosition;
    }

    long position = -1L;
    try {
      position = this.nativePlayer.getCurrentPosition(this.playerId);
    } catch (Throwable e) {
      Logger.log("MediaPlayerMgr", e);
    }
    if (position >= 0L) {
      this.currentPosition = position;
    }
    return this.currentPosition;
  }

  /**
   * Returns an empty string if the native call throws.
   */
  @Override
  public String getHlsTagInfo(String tag)
  {
    if (this.nativePlayer == null) {
    }
    String info = "";
    try {
      info = this.nativePlayer.getHlsTagInfo(this.playerId, tag);
    } catch (Throwable e) {
      Logger.log("MediaPlayerMgr", e);
    }
    return info;
  }

  /**
   * Returns 0 when the native call throws.
   */
  @Override
  public long getBufferLen()
  {
    long bufferLen = 0L;
    try {
      bufferLen = this.nativePlayer.getPlayerBufferLen(this.playerId);
    } catch (Throwable e) {
      Logger.log("MediaPlayerMgr", e);
    }
    return bufferLen;
  }

  /**
   * Returns an empty string rather than null before any subtitle has been decoded.
   */
  @Override
  public String getSubtitleText()
  {
    String text;
    if (this.subtitleText == null)
      return "";
    synchronized (this.subtitleText) {
      if (this.subtitleText == null)
        return "";
      text = this.subtitleText;
    }
    return text;
  }

  /**
   * Returns 0 when the native call fails.
   */
  @Override
  public int getLastErrorNo()
  {
    int errorNo = 0;
    try {
      errorNo = this.nativePlayer.getLastErrNO(this.playerId);
    } catch (Throwable e) {
      Logger.log("MediaPlayerMgr", e);
    }
    return errorNo;
  }

  @Override
  public int getWidth()
  {
    return this.width;
  }

  @Override
  public int getHeight()
  {
    return this.height;
  }

  /**
   * Seeking while started still counts as playing; the two paused states count as paused in
   * isPaused.
   */
  @Override
  public boolean isPlaying() {
    if ((this.state == PlayerState.STARTED_SEEKING) || (this.state == PlayerState.STARTED)) {
      return true;
    }

    return false;
  }

  @Override
  public boolean isPaused() {
    if ((PlayerState.PAUSED == this.state) || (PlayerState.PAUSED_SEEKING == this.state)) {
      return true;
    }

    return false;
  }

  /**
   * Subtitle and audio-track calls reach the native player only while playing or paused; otherwise
   * they return false or null without calling it.
   */
  @Override
  public boolean setExternalSubtitle(String path, String name, int type)
  {
    boolean result = false;
    boolean playing = isPlaying();
    if ((playing) || (isPaused())) {
      try {
        result = this.nativePlayer.setExternalSubtitlePath(this.playerId, path, name, type);
      } catch (Throwable e) {
        Logger.log("MediaPlayerMgr", e);
      }
    }
    return result;
  }

  @Override
  public String[] getSubtitleList() {
    String[] subtitles = null;

    boolean playing = isPlaying();
    if ((playing) || (isPaused())) {
      try {
        subtitles = this.nativePlayer.getSubtitleList(this.playerId);
      } catch (Throwable e) {
        Logger.log("MediaPlayerMgr", e);
      }
    }
    return subtitles;
  }

  @Override
  public boolean setCurrentSubtitle(int index) {
    boolean result = false;
    boolean playing = isPlaying();
    if ((playing) || (isPaused())) {
      try {
        result = this.nativePlayer.setCurrentSubtitle(this.playerId, index);
      } catch (Throwable e) {
        Logger.log("MediaPlayerMgr", e);
      }
    }
    return result;
  }

  @Override
  public String[] getAudioTrackList() {
    String[] tracks = null;

    boolean playing = isPlaying();
    if ((playing) || (isPaused())) {
      try {
        tracks = this.nativePlayer.getAudioTrackList(this.playerId);
      } catch (Throwable e) {
        Logger.log("MediaPlayerMgr", e);
      }
    }
    return tracks;
  }

  @Override
  public boolean setCurrentAudioTrack(int index) {
    boolean result = false;
    boolean playing = isPlaying();
    if ((playing) || (isPaused())) {
      try {
        result = this.nativePlayer.setCurrentAudioTrack(this.playerId, index);
      } catch (Throwable e) {
        Logger.log("MediaPlayerMgr", e);
      }
    }
    return result;
  }

  /**
   * Shared teardown used by stop, release and the error handler. It sets IDLE first so callbacks
   * arriving during teardown are rejected, and it notifies the listener last.
   */
  protected void resetPlayerState() {
    Logger.log("SelfMediaPlayerBase.java", 0, 40, "MediaPlayerMgr", "Reset ");
    this.state = PlayerState.IDLE;
    // Uninitialises the native player for this id, so it has to be set up again before the
    // instance can play.
    this.nativePlayer.unInitPlayer(this.playerId);
    releaseAudioDecoder();
    releaseAudioRenderer();

    notifyEventListener();
  }

  /**
   * Errors during renderer release are ignored; the field is cleared only when release returns
   * normally.
   */
  protected void releaseAudioRenderer() {
    try {
      if (this.audioRenderer != null) {
        this.audioRenderer.release();
        this.audioRenderer = null;
      }
    }
    catch (Throwable e)
    {
    }
  }

  /**
   * Stops but keeps the codec instance; releaseAudioDecoder must follow to free it, as
   * resetPlayerState does.
   */
  protected void stopAudioDecoder() {
    try {
      if (this.audioDecoder != null) {
        this.audioDecoder.stop();
      }
      Logger.log("SelfMediaPlayerBase.java", 0, 40, "HA_MediaCodec_Audio", "Successfully stopped audio decoder!!");
    } catch (Exception e) {
      Logger.log("SelfMediaPlayerBase.java", 0, 20, "HA_MediaCodec_Audio", "Exception when stopping audio decoder!!");
      Logger.log("HA_MediaCodec_Audio", e);
    }
  }

  /**
   * Frees the codec and clears the queued timestamps together, so a later decoder does not inherit
   * stale PTS entries.
   */
  protected void releaseAudioDecoder()
  {
    try
    {
      if (this.audioDecoder != null) {
        this.audioDecoder.release();
        this.audioDecoder = null;
      }
      Logger.log("SelfMediaPlayerBase.java", 0, 40, "HA_MediaCodec_Audio", "Successfully released media codec instance!!");

      if (this.inputTimestamps != null)
        synchronized (this.inputTimestamps) {
          this.inputTimestamps.clear();
        }
    }
    catch (Exception e) {
      Logger.log("SelfMediaPlayerBase.java", 0, 20, "HA_MediaCodec_Audio", "Exception when clear MediaCodec resource!!");
      Logger.log("HA_MediaCodec_Audio", e);
    }
  }

  /**
   * The native callbacks below do nothing in this class.
   */
  @Override
  public void onEvent(int what, byte[] data, long arg1, long arg2)
  {
  }

  @Override
  public int onVideoStreamDataV2(byte[] data, int offset, int size, long pts, long dts, int flags, long opaque) {
    return 0;
  }

  @Override
  public void onVideoData(byte[] yPlane, byte[] uPlane, byte[] vPlane, int width, int height, int yStride, int uvStride, int format)
  {
  }

  @Override
  public void onExtraVideoData(byte[] yPlane, byte[] uPlane, byte[] vPlane, int width, int height, int yStride, int uvStride)
  {
  }

  @Override
  public void onUserData(int type, byte[] data, int size)
  {
  }

  /**
   * Forwards RGB-style frames straight to the data callback; stride is not passed on.
   */
  @Override
  public void onVideoData(byte[] data, int width, int height, int stride, int format)
  {
    if (this.callback != null)
      this.callback.onVideoFrame(data, width, height, format);
  }

  /**
   * Writes software-decoded PCM only while started or seeking. The native layout 1551 maps to mask
   * 252, 4 maps to 4, and anything else maps to 12.
   */
  @Override
  public void onAudioData(byte[] data, int size, int sampleRate, long channelLayout)
  {
    if ((this.state == PlayerState.STARTED) || (this.state == PlayerState.STARTED_SEEKING))
      try {
        if (this.audioRenderer != null) {
          if (1551L == channelLayout)
            this.audioChannelLayout = 252;
          else if (4L == channelLayout)
            this.audioChannelLayout = 4;
          else {
            this.audioChannelLayout = 12;
          }
          this.audioRenderer.write(data, size, sampleRate, this.audioChannelLayout);
        }
      }
      catch (Exception e)
      {
        Logger.log("MediaPlayerMgr", e);
      }
    else
      Logger.log("SelfMediaPlayerBase.java", 0, 40, "MediaPlayerMgr", "onAudioData, voice cannot render because state error : " + this.state);
  }

  /**
   * Decodes subtitle bytes and pushes the text to the video view. While subtitleText is still
   * null, the call only sets it to an empty string and returns without showing that data.
   */
  @Override
  public void onSubtitleData(byte[] text, int textLen, int type, byte[] attr, int attrLen)
  {
    if (this.subtitleText == null)
    {
      this.subtitleText = "";
      return;
    }

    String attrText = null;

    // The attribute bytes, when present, are decoded as UTF-8 and then used as the charset name
    // for the text.
    if (attrLen != 0) {
      try
      {
        attrText = new String(attr, 0, attrLen, "UTF-8");
        Logger.log("SelfMediaPlayerBase.java", 0, 50, "MediaPlayerMgr", "onSubtitleData type:" + type + " attr:" + attrText + " attrLen:" + attrLen);
      } catch (UnsupportedEncodingException e) {
        Logger.log("MediaPlayerMgr", e);
      }
    }

    // Locks on this instance so that the charset choice and the view update from concurrent
    // callbacks do not interleave.
    synchronized (this) {
      // A zero length clears the on-screen subtitle but leaves subtitleText unchanged.
      if (textLen == 0) {
        this.videoView.setSubtitleString("");
      } else {
        String charset = null;
        if (attrText == null) {
          // Without attributes, the charset comes from the reflective detector, and UTF-8 is used
          // if the detector is missing or throws.
          if (this.encodeTypeMethod != null)
            try {
              charset = (String)this.encodeTypeMethod.invoke(null, new Object[0]);
            } catch (Exception e) {
              charset = "UTF-8";
            }
          else {
            charset = "UTF-8";
          }
        }
        else {
          charset = attrText;
        }

        // A detected windows-1252 charset is replaced with UTF-16LE before decoding.
        if (charset.equals("windows-1252"))
          charset = "UTF-16LE";
        try {
          this.subtitleText = new String(text, 0, textLen, charset);

          this.videoView.setSubtitleString(this.subtitleText);
        } catch (UnsupportedEncodingException e) {
          Logger.log("MediaPlayerMgr", e);
        }
      }
    }
  }

  /**
   * Calls the listener, if one is set; resetPlayerState and the error handler call this.
   */
  public void notifyEventListener() {
    if (this.eventListener != null)
      this.eventListener.onEvent();
  }

  /**
   * Feeds one compressed audio packet to the hardware decoder, then drains at most one output
   * buffer and renders it. It returns -1 only when the decoder cannot be created or input dequeues
   * time out; every other outcome, caught exceptions included, returns 0.
   */
  @Override
  @TargetApi(16)
  public int onAudioStreamData(byte[] data, int offset, int size, long pts, int flags, long opaque)
  {
    // Data is dropped, with a return of 0, until start() has moved the state out of PREPARED; it
    // is also dropped after stop.
    if ((this.state == PlayerState.IDLE) || (this.state == PlayerState.INITIALIZED) || (this.state == PlayerState.PREPARING) || (this.state == PlayerState.PREPARED) || (this.state == PlayerState.STOPPED))
    {
      Logger.log("SelfMediaPlayerBase.java", 0, 10, "MediaPlayerMgr", "onAudioData, voice cannot render because state error : " + this.state);

      return 0;
    }
    if (this.decoderError.booleanValue())
    {
      Logger.log("SelfMediaPlayerBase.java", 0, 20, "HA_MediaCodec_Audio", "Dealing with decoder errors, skip audio data...");

      return 0;
    }
    try
    {
      // The decoder is created on the first packet when initAudioDecoder did not make it. Failure
      // marks the error and posts recovery.
      if ((this.audioDecoder == null) && (!startAudioDecoder())) {
        this.decoderError = Boolean.valueOf(true);

        Message msg = new Message();
        msg.what = 65195;
        msg.arg1 = 58;
        msg.arg2 = 2;
        this.handler.sendMessage(msg);

        return -1;
      }
      // Retries dequeuing an input buffer until one is queued, the miss limit is reached, or
      // stop() sets STOPPED.
      do
      {
        // Flag 0x10 marks a re-sync frame: drop pending timestamps and flush the decoder
        if (((flags & 0x10) != 0) && (!this.awaitingKeyFrame.booleanValue())) {
          Logger.log("SelfMediaPlayerBase.java", 0, 40, "HA_MediaCodec_Audio", "[audio]Re-SyncFrame is coming!!");
          this.inputTimeoutCount = 0;
          this.outputTimeoutCount = 0;
          if (this.inputTimestamps != null) {
            synchronized (this.inputTimestamps) {
              this.inputTimestamps.clear();
            }
          }
          if (this.audioDecoder != null)
            this.audioDecoder.flush();
        }

        // If the decoder is null, the index stays -1 and the pass counts as a miss.
        int inputIndex = -1;
        if (this.audioDecoder != null) {
          inputIndex = this.audioDecoder.dequeueInputBuffer(this.inputTimeoutUs);
        }
        if (inputIndex >= 0) {
          this.inputTimeoutCount = 0;

          Logger.log("SelfMediaPlayerBase.java", 0, 50, "HA_MediaCodec_Audio", "[audio][input]bufferIndex:" + inputIndex + ", size:" + size + ", PTS:" + pts + ", flag:" + 0 + ", inputStreamFlag:" + flags);

          // Clears the buffer before put; if size is bigger than the buffer, put throws
          // BufferOverflowException, which posts a decoder error.
          ByteBuffer inputBuffer = this.inputBuffers[inputIndex];
          ((Buffer) inputBuffer).clear();
          inputBuffer.put(data, offset, size);
          // The PTS is recorded under the list lock because release and flush clear the same list.
          synchronized (this.inputTimestamps) {
            this.inputTimestamps.add(Long.valueOf(pts));

            // Sorts the list after each insert using this comparator; the output path then reads
            // and removes the entry at index 0.
            Collections.sort(this.inputTimestamps, new Comparator()
            {
              public int compare(Long first, Long second) {
                if (first.longValue() > second.longValue()) {
                  return 0;
                }
                return 1;
              }

              @Override
              public int compare(Object first, Object second)
              {
                return compare((Long)first, (Long)second);
              }
            });
          }
          // Queued with flag 0 whatever the stream flags are; the stream flags are only used for
          // re-sync detection above.
          this.audioDecoder.queueInputBuffer(inputIndex, 0, size, pts, 0);

          if (this.awaitingKeyFrame.booleanValue()) {
            this.awaitingKeyFrame = Boolean.valueOf(false);
          }
          // One input buffer is queued per call; output is then drained once.
          break;
        }

        Logger.log("SelfMediaPlayerBase.java", 0, 50, "HA_MediaCodec_Audio", "[audio]invalid inputBufferIndex=" + inputIndex);
        this.inputTimeoutCount += 1;
        // For example, with a limit of 10, misses 1 to 5 wait 10 ms, misses 6 to 9 wait 200 ms,
        // and the tenth posts an error and returns -1.
        if (this.inputTimeoutCount <= this.inputBufferTimeout / 2) {
          this.inputTimeoutUs = 10000L;
        } else {
          if (this.inputTimeoutCount >= this.inputBufferTimeout) {
            Logger.log("SelfMediaPlayerBase.java", 0, 20, "HA_MediaCodec_Audio", "[audio]Too many intput buffer timeout!! val=" + this.inputTimeoutCount);

            this.decoderError = Boolean.valueOf(true);

            Message msg = new Message();
            msg.what = 65195;
            msg.arg1 = 58;
            msg.arg2 = 8;
            this.handler.sendMessage(msg);

            return -1;
          }
          Logger.log("SelfMediaPlayerBase.java", 0, 20, "HA_MediaCodec_Audio", "[audio]To increase input buffer timeout");
          this.inputTimeoutUs = 200000L;
        }
      } while (this.state != PlayerState.STOPPED);

      // Drains at most one output event per call, so output events are handled one per input
      // packet.
      MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
      int outputIndex = this.audioDecoder.dequeueOutputBuffer(bufferInfo, this.outputTimeoutUs);
      if (outputIndex >= 0) {
        this.outputTimeoutCount = 0;

        Logger.log("SelfMediaPlayerBase.java", 0, 50, "HA_MediaCodec_Audio", "[audio][output]bufferIndex:" + outputIndex + ", timestamp:" + bufferInfo.presentationTimeUs + ", size:" + bufferInfo.size + ", flag:" + bufferInfo.flags);

        // missingTimestamp becomes true only when the decoder gave PTS 0 after the first input and
        // no queued input PTS was left.
        boolean missingTimestamp = false;
        long outputPts = bufferInfo.presentationTimeUs;
        // The decoder reported no PTS: fall back to the earliest queued input timestamp
        if ((0L == outputPts) && (!this.awaitingKeyFrame.booleanValue()))
          synchronized (this.inputTimestamps) {
            if (!this.inputTimestamps.isEmpty()) {
              outputPts = this.inputTimestamps.get(0).longValue();
              Logger.log("SelfMediaPlayerBase.java", 0, 50, "HA_MediaCodec_Audio", "[audio]To use input DTS as callback PTS... val=" + outputPts);
            }
            else {
              missingTimestamp = true;
            }

          }

        // With a timestamp, rendering goes ahead only if the native player accepts the frame
        // (returns 0); with missingTimestamp, it goes ahead without calling the native player at
        // all.
        if (!missingTimestamp ? this.nativePlayer.onAudioFrameOutput(this.playerId, outputPts, opaque) == 0 : missingTimestamp)
          try {
            // Reads the format saved at the last format-changed event; an exception here is caught
            // below and posts a decoder error.
            this.audioSampleRate = this.outputFormat.getInteger("sample-rate");
            int channelCount = this.outputFormat.getInteger("channel-count");

            // Channel counts other than 1, 2 or 6 throw and are treated as decoder errors.
            this.audioChannelLayout = 12;

            if (1 == channelCount) {
              this.audioChannelLayout = 4;
            } else if (2 == channelCount) {
              this.audioChannelLayout = 12;
            } else if (6 == channelCount) {
              this.audioChannelLayout = 252;
            } else {
              throw new Exception("Unexpected channel count!!");
            }
            if (this.audioRenderer != null) {
              ByteBuffer outputBuffer = this.audioDecoder.getOutputBuffers()[outputIndex];
              // Grows the copy buffer only when needed: sizes 4096 then 2048 reuse one array, and
              // a later 8192 allocates a new one.
              if (this.pcmBufferSize < bufferInfo.size) {
                this.pcmBuffer = null;
                this.pcmBuffer = new byte[bufferInfo.size];
                this.pcmBufferSize = bufferInfo.size;
              }

              // Empty, muted or unallocated output is skipped, but the output buffer is still
              // released below.
              if ((bufferInfo.size > 0) && (this.pcmBuffer != null) && (!this.outputMuted)) {
                outputBuffer.get(this.pcmBuffer, 0, bufferInfo.size);
                this.audioRenderer.write(this.pcmBuffer, bufferInfo.size, this.audioSampleRate, this.audioChannelLayout);
              }
            }

          }
          catch (Throwable e)
          {
            Logger.log("HA_MediaCodec_Audio", e);

            this.decoderError = Boolean.valueOf(true);

            Message msg = new Message();
            msg.what = 65195;
            msg.arg1 = 57;
            msg.arg2 = 11;
            this.handler.sendMessage(msg);
          }

        // Releases the output buffer on every path, including render errors, so the decoder does
        // not run out of output buffers.
        this.audioDecoder.releaseOutputBuffer(outputIndex, false);

        // Drops one queued PTS for each output buffer, keeping the list in step with the decoder's
        // pending buffers.
        synchronized (this.inputTimestamps) {
          if (!this.inputTimestamps.isEmpty())
            this.inputTimestamps.remove(0);
        }
      }
      else if (-1 == outputIndex) {
        // These misses build up across calls; unlike the input path, reaching the limit posts an
        // error but the call still returns 0.
        this.outputTimeoutCount += 1;
        Logger.log("SelfMediaPlayerBase.java", 0, 40, "HA_MediaCodec_Audio", "[audio][DecoderOut] msg=MediaCodec.INFO_TRY_AGAIN_LATER... count=" + this.outputTimeoutCount);

        // Uses the same ladder as input: up to half the limit waits 10 ms, below the limit waits
        // 200 ms, and at the limit an error is posted.
        if (this.outputTimeoutCount <= this.outputBufferTimeout / 2) {
          this.outputTimeoutUs = 10000L;
        } else if (this.outputTimeoutCount < this.outputBufferTimeout) {
          Logger.log("SelfMediaPlayerBase.java", 0, 20, "HA_MediaCodec_Audio", "[audio]To increase output buffer timeout");
          this.outputTimeoutUs = 200000L;
        } else {
          Logger.log("SelfMediaPlayerBase.java", 0, 20, "HA_MediaCodec_Audio", "[audio]Too many output buffer timeout!! val=" + this.outputTimeoutCount);

          this.decoderError = Boolean.valueOf(true);

          Message msg = new Message();
          msg.what = 65195;
          msg.arg1 = 58;
          msg.arg2 = 9;
          this.handler.sendMessage(msg);
        }
      } else if (outputIndex == -3) {
        // Buffer-array changes are only logged; input buffers are still taken from the cached
        // array, and output buffers are fetched for each frame.
        Logger.log("SelfMediaPlayerBase.java", 0, 40, "HA_MediaCodec_Audio", "[audio][DecoderOut] msg=MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED...");
      } else if (outputIndex == -2) {
        // Saved for the render step, which reads the sample rate and channel count from this
        // format.
        this.outputFormat = this.audioDecoder.getOutputFormat();
        Logger.log("SelfMediaPlayerBase.java", 0, 40, "HA_MediaCodec_Audio", "[audio][DecoderOut] msg=MediaCodec.INFO_OUTPUT_FORMAT_CHANGED ||newFormat:" + this.outputFormat);
      } else {
        Logger.log("SelfMediaPlayerBase.java", 0, 40, "HA_MediaCodec_Audio", "[audio][DecoderOut] unknown msg=" + outputIndex);
      }
    } catch (BufferOverflowException e) {
      // Raised when the packet does not fit the input buffer.
      Logger.log("SelfMediaPlayerBase.java", 0, 40, "HA_MediaCodec_Audio", "[audio]BufferOverflowException!! audioStreamSize=" + size);
      Logger.log("HA_MediaCodec_Audio", e);

      this.decoderError = Boolean.valueOf(true);

      Message msg = new Message();
      msg.what = 65195;
      msg.arg1 = 58;
      msg.arg2 = 4;
      this.handler.sendMessage(msg);
    } catch (IllegalStateException e) {
      // If no input has been queued yet, the codec is stopped and released at once; otherwise the
      // handler's reset releases it.
      Logger.log("HA_MediaCodec_Audio", e);

      this.decoderError = Boolean.valueOf(true);

      if ((this.awaitingKeyFrame.booleanValue()) && (this.audioDecoder != null)) {
        Logger.log("SelfMediaPlayerBase.java", 0, 20, "HA_MediaCodec_Audio", "[audio]Try to stop&release decoder immediately! God bless me...");

        this.audioDecoder.stop();
        this.audioDecoder.release();
        this.audioDecoder = null;
      }

      Message msg = new Message();
      msg.what = 65195;
      msg.arg1 = 57;
      msg.arg2 = 5;
      this.handler.sendMessage(msg);
    } catch (UnsupportedOperationException e) {
      // Each of these catch blocks sets decoderError and posts the same recovery message,
      // differing only in the message's argument codes.
      Logger.log("HA_MediaCodec_Audio", e);

      this.decoderError = Boolean.valueOf(true);

      Message msg = new Message();
      msg.what = 65195;
      msg.arg1 = 57;
      msg.arg2 = 7;
      this.handler.sendMessage(msg);
    }
    catch (IllegalArgumentException e) {
      Logger.log("HA_MediaCodec_Audio", e);

      this.decoderError = Boolean.valueOf(true);

      Message msg = new Message();
      msg.what = 65195;
      msg.arg1 = 57;
      msg.arg2 = 6;
      this.handler.sendMessage(msg);
    } catch (Throwable e) {
      Logger.log("HA_MediaCodec_Audio", e);

      this.decoderError = Boolean.valueOf(true);

      Message msg = new Message();
      msg.what = 65195;
      msg.arg1 = 58;
      msg.arg2 = 1;
      this.handler.sendMessage(msg);
    }

    // Reached after a successful pass and after any caught exception, since failures are reported
    // through the handler instead.
    return 0;
  }

  /**
   * Covers both render paths: the flag stops hardware-decoded PCM from being copied, and the
   * renderer mute covers PCM written by onAudioData.
   */
  @Override
  public void setOutputMute(boolean mute)
  {
    Logger.log("SelfMediaPlayerBase.java", 0, 40, "MediaPlayerMgr", "setOutputMute: " + mute);
    this.outputMuted = mute;
    if (this.audioRenderer != null)
      this.audioRenderer.setMute(mute);
  }

  @Override
  public void setAudioEnabled(boolean enabled)
  {
    try
    {
      // Forwards the flag to native extra parameter 17 as 1 or 0; errors are only logged.
      this.nativePlayer.setExtraParameters(this.playerId, 17, enabled ? 1 : 0, 0L);
    } catch (Throwable e) {
      Logger.log("MediaPlayerMgr", e);
    }
  }

  /**
   * The gain ratio goes to the native player and not to the renderer; nothing is sent when the
   * native player is null.
   */
  @Override
  public void setAudioGainRatio(float ratio) {
    Logger.log("SelfMediaPlayerBase.java", 0, 40, "MediaPlayerMgr", "setAudioGainRatio: " + ratio);
    if (this.nativePlayer != null)
      try {
        this.nativePlayer.setAudioVolumeGain(this.playerId, ratio);
      } catch (Throwable e) {
        Logger.log("MediaPlayerMgr", e);
      }
  }

  /**
   * Returns 0 when there is no native player or the call throws, so callers cannot tell a failure
   * from a real zero.
   */
  public int getIntParam(int key)
  {
    Logger.log("SelfMediaPlayerBase.java", 0, 40, "MediaPlayerMgr", "getIntParam: " + key);
    if (this.nativePlayer != null) {
      try {
        return this.nativePlayer.getIntParam(this.playerId, key);
      } catch (Throwable e) {
        Logger.log("MediaPlayerMgr", e);
      }
    }
    return 0;
  }

  /**
   * Parameter, view and decoder hooks below do nothing in this class; subclasses override them.
   */
  @Override
  public void setParam(int key, int intValue, long longValue, byte[] data, int size)
  {
  }

  @Override
  public void setVideoView(IVideoViewBase view)
  {
  }

  /**
   * Returns -1 to signal that this class cannot create an HEVC decoder.
   */
  @Override
  public int createHEVCDecoder(int width, int height, byte[] vps, byte[] sps, byte[] pps)
  {
    return -1;
  }

  /**
   * Returns -1 to signal that this class cannot create an AVC decoder.
   */
  @Override
  public int createAVCDecoder(int width, int height, byte[] sps, byte[] pps)
  {
    return -1;
  }

  @Override
  public void releaseDecoder(int decoderId)
  {
  }

  @Override
  public void updateDecoder(int decoderId)
  {
  }

  /**
   * Returns -1 because no external decoder is available here.
   */
  @Override
  public long tryDecodeByExternalID(int decoderId, byte[] data, int size, long pts, int flags, long opaque)
  {
    return -1L;
  }
}
