package com.tencent.dreamreader.modules.video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import com.tencent.dreamreader.system.Application;
import com.tencent.news.utils.DebugUtils;

/**
 * Wraps the music stream (type 3, STREAM_MUSIC) of the system AudioManager for one
 * VideoPlayController and passes volume-change broadcasts on to it.
 */
public class VideoAudioManager
{
  int cachedLevel = -1;
  int cachedVolume = -1;
  private VideoPlayController callback;
  private int maxVolume = 0;
  private int pendingVolume = -1;
  private AudioManager audioManager = (AudioManager)Application.getInstance().getSystemService(Context.AUDIO_SERVICE);
  private AudioBroadcastReceiver receiver = null;
  private int streamType = 3;
  
  private VideoAudioManager(VideoPlayController paramVideoPlayController)
  {
    setCallback(paramVideoPlayController);
    try
    {
      // If this query throws, maxVolume stays 0.
      this.maxVolume = this.audioManager.getStreamMaxVolume(this.streamType);
    }
    catch (Exception localException)
    {
      // keep the default maximum
    }
    this.receiver = new AudioBroadcastReceiver(this.audioManager , paramVideoPlayController);
  }
  
  static VideoAudioManager create(VideoPlayController paramVideoPlayController)
  {
    return new VideoAudioManager(paramVideoPlayController);
  }
  
  public void adjustVolume(boolean paramBoolean)
  {
    if (paramBoolean)
    {
      // Raises (1) or lowers (-1) the music stream by one step. Flag 0 shows no system volume UI.
      this.audioManager.adjustStreamVolume(3, 1, 0);
      return;
    }
    this.audioManager.adjustStreamVolume(3, -1, 0);
  }
  
  int getMaxVolume()
  {
    return this.maxVolume;
  }
  
  void registerVolumeReceiver()
  {
    IntentFilter localIntentFilter = new IntentFilter("android.media.VOLUME_CHANGED_ACTION");
    try
    {
      // Registered on the application context. A failure is rethrown only in debug builds and is
      // otherwise ignored.
      Application.getInstance().registerReceiver(this.receiver, localIntentFilter);
      return;
    }
    catch (Throwable localThrowable)
    {
      if (DebugUtils.isDebug()) {
        throw new RuntimeException(localThrowable);
      }
    }
  }
  
  void setCallback(VideoPlayController paramVideoPlayController)
  {
    this.callback = paramVideoPlayController;
    if (this.receiver != null) {
      this.receiver.callback = paramVideoPlayController;
    }
    // A new callback clears both cached values; -1 means unset.
    this.cachedVolume = -1;
    this.cachedLevel = -1;
  }
  
  public void setVolume(int paramInt)
  {
    // Flag 4 is FLAG_PLAY_SOUND, so each change plays the volume feedback sound.
    this.audioManager.setStreamVolume(this.streamType, paramInt, 4);
  }
  
  int getVolume(){
	  return this.audioManager.getStreamVolume(this.streamType);
  }
  
  float getVolumeRatio()
  {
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
    public void onReceive(Context paramContext, Intent paramIntent)
    {
      if (paramIntent.getAction().equals("android.media.VOLUME_CHANGED_ACTION")) {
        // Reads stream 3 directly. Zero or less is reported as muted.
        int volume = this.audioManager.getStreamVolume(3);
        if (this.callback != null) {
          this.callback.updateProgress(volume <= 0, 4, volume);
        }
      }
    }
  }
}
