/*
 * Created through create for one VideoPlayController. It reads the music stream's maximum once,
 * then offers stepwise, absolute and ratio access to the volume. The receiver built in the
 * constructor reports each VOLUME_CHANGED_ACTION broadcast to the controller as a mute state, but
 * only after registerVolumeReceiver has run. setCallback retargets both the receiver and this
 * object.
 */
package com.tencent.dreamreader.modules.video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import com.tencent.dreamreader.system.Application;
import com.tencent.news.utils.DebugUtils;

/**
 * Wraps the music stream (STREAM_MUSIC) of the system AudioManager for one
 * VideoPlayController and passes volume-change broadcasts on to it.
 */
public class VideoAudioManager
{
  /**
   * -1 means nothing is cached. setCallback resets both values.
   */
  int cachedLevel = -1;
  int cachedVolume = -1;
  private VideoPlayController callback;
  private int maxVolume = 0;
  private int pendingVolume = -1;
  private AudioManager audioManager = (AudioManager)Application.getInstance().getSystemService(Context.AUDIO_SERVICE);
  private AudioBroadcastReceiver receiver = null;
  private int streamType = AudioManager.STREAM_MUSIC;
  
  private VideoAudioManager(VideoPlayController controller)
  {
    // Runs while the receiver is still null, so only this object's fields are set here. The
    // receiver gets the controller through its constructor.
    setCallback(controller);
    try
    {
      this.maxVolume = this.audioManager.getStreamMaxVolume(this.streamType);
    }
    catch (Exception e)
    {
      // keep the default maximum
    }
    this.receiver = new AudioBroadcastReceiver(this.audioManager , controller);
  }
  
  static VideoAudioManager create(VideoPlayController controller)
  {
    return new VideoAudioManager(controller);
  }
  
  public void adjustVolume(boolean raise)
  {
    if (raise)
    {
      // Raises or lowers the music stream by one step. Flag 0 shows no system volume UI.
      this.audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, 0);
      return;
    }
    this.audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, 0);
  }
  
  int getMaxVolume()
  {
    return this.maxVolume;
  }
  
  /**
   * Registers on the application context. A failure is rethrown as a RuntimeException only in
   * debug builds; otherwise it is ignored.
   */
  void registerVolumeReceiver()
  {
    IntentFilter filter = new IntentFilter("android.media.VOLUME_CHANGED_ACTION");
    try
    {
      Application.getInstance().registerReceiver(this.receiver, filter);
      return;
    }
    catch (Throwable e)
    {
      if (DebugUtils.isDebug()) {
        throw new RuntimeException(e);
      }
    }
  }
  
  void setCallback(VideoPlayController callback)
  {
    this.callback = callback;
    if (this.receiver != null) {
      this.receiver.callback = callback;
    }
    this.cachedVolume = -1;
    this.cachedLevel = -1;
  }
  
  public void setVolume(int volume)
  {
    // Each change plays the volume feedback sound.
    this.audioManager.setStreamVolume(this.streamType, volume, AudioManager.FLAG_PLAY_SOUND);
  }
  
  int getVolume(){
	  return this.audioManager.getStreamVolume(this.streamType);
  }
  
  float getVolumeRatio()
  {
    // Float division. Example: a stream at 7 of a maximum of 15 gives about 0.47.
    return (float) this.audioManager.getStreamVolume(this.streamType) / this.maxVolume;
  }
  
  public static class AudioBroadcastReceiver extends BroadcastReceiver
  {
    private AudioManager audioManager = null;
    private VideoPlayController callback = null;
    
    public AudioBroadcastReceiver(AudioManager audioManager , VideoPlayController callback)
    {
      this.audioManager = audioManager;
      this.callback = callback;
    }
    
    @Override
    public void onReceive(Context context, Intent intent)
    {
      if (intent.getAction().equals("android.media.VOLUME_CHANGED_ACTION")) {
        // Reads the music stream directly. Zero or less is reported as muted.
        int volume = this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        if (this.callback != null) {
          this.callback.setMuteState(volume <= 0, 4, volume);
        }
      }
    }
  }
}
