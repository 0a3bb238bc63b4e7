/*
 * Configures the shared AbsSoManager flow for the recording module's native libraries. It sets the
 * module name, the zip name, a private app directory and a minimum version, and lists the five .so
 * files expected there. Download tasks are built from each DynamicSoConfig's URL and MD5, and
 * status changes are sent as a boss report. A successful install and a download error post the
 * same sticky RecordEvent, so subscribers hear about either outcome.
 */
package com.tencent.dreamreader.components.Record;

import android.content.Context;

import com.tencent.dreamreader.common.dlSoLoad.AbsSoManager;
import com.tencent.dreamreader.common.dlSoLoad.DynamicSoConfig;
import com.tencent.dreamreader.modules.filedownload.info.DownloadInfo;
import com.tencent.dreamreader.modules.filedownload.util.DownloadFileHelper;
import com.tencent.dreamreader.report.boss.BossReportBuilder;
import com.tencent.dreamreader.system.Application;
import com.tencent.news.event.bus.RxBus;

import java.io.File;

public class RecordSoManager extends AbsSoManager {
  private static volatile RecordSoManager instance;

  /**
   * This uses double-checked locking; the volatile field makes the constructed instance visible to
   * other threads once it is assigned.
   */
  public static RecordSoManager getInstance() {
    if (instance == null) {
      synchronized (RecordSoManager.class) {
        if (instance == null) {
          instance = new RecordSoManager();
        }
      }
    }
    return instance;
  }

  private RecordSoManager() {
    init();
  }

  @Override
  protected void setupConfig() {
    this.tag = "RecordSoManager";
    this.moduleName = "record_so";
    this.zipFileName = "record_so";
    // The libraries live in an app-private directory named after the module. The trailing
    // separator lets file names be appended directly.
    this.soDir = Application.getInstance().getDir(moduleName, Context.MODE_PRIVATE).getAbsolutePath() + File.separator;
    minVersion = "0.0.1";
  }

  @Override
  protected void setupPaths() {
    this.soFileNames.add("libmp3decoder.so");
    this.soFileNames.add("libsound-effect.so");
    this.soFileNames.add("libaudio_effect.so");
    this.soFileNames.add("libaudiobase.so");
    this.soFileNames.add("libwebrtc_audio_preprocessing.so");
  }

  @Override
  protected DownloadInfo createDownloadInfo(DynamicSoConfig soInfo) {
    return DownloadFileHelper.createSoTask(soInfo.getUrl(), soInfo.getMd5(), this);
  }

  @Override
  protected void onInstalled() {
    RxBus.getDefault().postSticky(new RecordEvent());
  }

  @Override
  protected void onDownloadError() {
    // The event is posted sticky, so a subscriber that registers later still receives it. It
    // carries no payload that tells it apart from the onInstalled event.
    RxBus.getDefault().postSticky(new RecordEvent());
  }

  @Override
  protected void onStatusChanged(String status, DynamicSoConfig soInfo) {
    new BossReportBuilder("boss_video_so_download").put2("so_version", soInfo.getVersion())
      .put2("so_download_state", status).send();
  }
}
