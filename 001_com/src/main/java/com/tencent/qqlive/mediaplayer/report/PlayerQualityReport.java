/*
 * Collects quality fields for one playback and turns them into two kinds of report. Step reports
 * are built in reportPlayerProcess from whatever values the generic slots (val, val1, bi, val2)
 * hold at that moment, so each lifecycle callback sets those slots and then names a step. Live
 * "hit tap" reports come from buildHitTapReport; they are sent at once on start, stop, seek, error
 * or reconnect, or every minute by a scheduled task, and each one zeroes the counters it carries.
 * The callbacks move two codes, playState and loadState, through fetch, prepared, playing,
 * stalled, stopped and error, and later callbacks branch on those codes, so the order of calls
 * matters. init() must run before each playback because reset() drops both counter maps, and
 * background tasks started through RequestSender work on the same fields as the callbacks.
 */
package com.tencent.qqlive.mediaplayer.report;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.tencent.httpproxy.api.ProxyApiFactory;
import com.tencent.qqlive.mediaplayer.api.TVK_NetVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;
import com.tencent.qqlive.mediaplayer.config.AppContextHolder;
import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfig;
import com.tencent.qqlive.mediaplayer.live.LiveProgInfo;
import com.tencent.qqlive.mediaplayer.logic.PlayerStrategy;
import com.tencent.qqlive.mediaplayer.utils.DeviceUtils;
import com.tencent.qqlive.mediaplayer.utils.Logger;
import com.tencent.qqlive.mediaplayer.utils.ParseUtils;
import com.tencent.qqlive.mediaplayer.utils.RequestSender;
import com.tencent.qqlive.mediaplayer.utils.TrafficCounter;
import com.tencent.qqlive.mediaplayer.utils.UrlUtils;
import com.tencent.qqlive.mediaplayer.vodcgi.VideoInfo;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PlayerQualityReport
{
  /**
   * Static, so every instance shares it; each hit tap report sends it as "freetype".
   */
  public static int freeType;

  /**
   * Period of the live hit tap timer in milliseconds. s_lHitTapInterval is used as both the first
   * delay and the repeat period.
   */
  private final static long HIT_TAP_INTERVAL = 60000; // mS
  private static long s_lHitTapInterval = HIT_TAP_INTERVAL;

  // 按重试下标统计的卡顿次数
  private HashMap<Integer, Integer> retryIndexCounts;
  private String xServerIp;
  private String clientIp;
  private String iqq;
  /**
   * Playback phase code: 0 idle or stopped, 1 fetching video info, 2 prepared, 3 playing, 6
   * stalled, -1 after an error.
   */
  private int playState = 0;
  /**
   * Companion phase code: 2 while video info is fetched, 3 once prepared or started, 0 after stop,
   * -1 after an error. Several branches neither report nor return to playing while it is -1.
   */
  private int loadState = 0;
  private String progId = "";
  private String switchInfo = "";
  private int videoType = 0;
  private int typeCode = 0;
  /**
   * Sent as "val" in step reports through setCdnLatency. Depending on the step it holds a
   * duration, a speed, an error code or a flag.
   */
  private int val_short = 0;
  private int bi = 0;
  private int bt = 0;
  private String url = "";
  private String pid = "";
  /**
   * Decimal text of seq, sent as "rid" in step reports.
   */
  private String seqStr = "";
  private String sdkVersion = "";
  private int clspeed = 0;
  private int maxSpeed = 0;
  private int preFormatCode = 0;
  private int ptag = 0;
  private int autoformat = 0;
  private String ctime = "";
  private int ridCode = 0;
  private int rnum = 0;
  private String sStrength = "";
  private String guid = "";
  private int type = 0;
  private String val = "";
  private String val1 = "";
  private int mcc = 0;
  private String mdVersion = "";
  private int mnc = 0;
  private int netWorkType = 0;
  private String pfVersion = "";
  private String platform = "";
  private int preDefn = 0;
  private int preFormat = 0;
  private String ptagString = "";
  private int ptime = 0;
  private String ver = "";
  private int rnumValue = 0;
  private int speedLevel = 0;
  private int tpay = 0;
  /**
   * Sent as "val1" in step reports through setIdx; it usually carries a small flag such as 0, 1, 2
   * or 3.
   */
  private int idx = 0;
  private int val2 = 0;
  private String sourceTag = "";
  private String openId = "";
  private AdStateProvider adChecker = null;
  private long startTime = 0L;
  private long endTime = 0L;
  private long pauseDuration = 0L;
  private long pauseStartTime = 0L;
  private boolean isPaused = false;
  private long getVinfoTime = 0L;
  private long firstLoadingDuration = 0L;
  private long playStartTime = 0L;
  /**
   * Written through setLastStep and sent as "use_p2p". getP2pPlayFlag also requires it to be 1.
   */
  private int useP2p = 0;
  private String livePid = "";
  private String viewId = "";
  private long openTime = 0L;
  private TVK_PlayerVideoInfo playerVideoInfo = null;
  private TVK_UserInfo userInfo = null;
  private long preAdEndTime = 0L;
  private boolean loadingDone = false;
  private long loadingUrlStartTime = 0L;
  private long preAdTotalPlayTime = 0L;
  private TVK_NetVideoInfo netVideoInfo = null;
  private LiveProgInfo liveProgInfo = null;
  private String dsip = "";
  public long reportTimestamp = 0L;
  private boolean reportPending = false;
  private int initialRetryIndex = -1;
  /**
   * Key into retryIndexCounts and compared with lastCmd. A negative value makes onBlockEnd return
   * before it sends any stall step.
   */
  private int retryIndex = -1;
  /**
   * Player types 5 and 6 make canReport refuse steps 50, 51, 52 and 56.
   */
  private int playerType = 7;
  // 各上报步骤已上报的次数
  private HashMap<Integer, Integer> errorCounts = null;
  /**
   * Raised by bumpSeq on the first prepare and on each buffer end, so "rid" tells apart the
   * reports of one playback.
   */
  private long seq = 0L;
  private boolean isAd = false;
  /**
   * Sent as "cmd" in hit tap reports: 205 when live reporting starts, 263 for periodic, stop and
   * seek reports, 150 for error and reconnect reports.
   */
  private int cmd = 0;
  private int playerTypeCode = 0;
  private String p2pVer = "";
  /**
   * Sent as "seq" in hit tap reports. onStart sets it to 0 and it rises before every hit tap sent
   * after that.
   */
  private int seqCount = 0;
  private int curState = 0;
  /**
   * Derived from the state passed to setLiveMode; it keeps its last value for states not mapped
   * there.
   */
  private int liveType = 2;
  private long loadingTime = 0L;
  private long firstLoadingWait = 0L;
  private boolean adStarted = false;
  private boolean inBufferingPause = false;
  private long bufferStartTime = 0L;
  /**
   * Retry index recorded at the last buffer end. onBlockStart and onBlockEnd compare retryIndex
   * with it to spot stalls repeated on the same source.
   */
  private int lastCmd = 0;
  private int repeatBlockCount = 0;
  private boolean adReported = false;
  private int preAdDuration = 0;
  private long preAdStartTime = 0L;
  private long prepareStartTime = 0L;
  private long firstPauseDuration = 0L;
  private long blockStartTime = 0L;
  /**
   * Set in onPrepared and returned by getBlockCount, which fills "bi" for step 6.
   */
  private int firstLoadingSpan = 0;
  // 为true时当前没有处于卡顿中
  private boolean isFirstBlock = true;
  private long currentBlockStart = 0L;
  /**
   * blockCount and blockTime add up stalls in onBlockEnd and are zeroed by each hit tap report, so
   * every report covers only the stalls since the one before.
   */
  private long blockCount = 0L;
  private long blockTime = 0L;
  private int lastErrorCode = -1;
  private int lastWhat = -1;
  /**
   * While false, getPreAdFlag returns 1; the shown code only ever sets it to false.
   */
  private boolean reconnect = false;
  /**
   * Base timestamp that onPrepared, markBufferEnd and onBlockEnd subtract from the current time to
   * get their "since loading" values.
   */
  private long loadingDurationMs = 0L;
  /**
   * Handle of the periodic hit tap task; null means none is scheduled. It is read and written only
   * inside synchronized(this).
   */
  private Future<?> connectTask = null;
  /**
   * Byte counter whose total becomes "prdlength"; it is reset after each hit tap so each report
   * carries only new bytes.
   */
  private TrafficCounter liveProcessReporter = null;
  private long prdLength = 0L;
  // 直播流水上报采样结果：0-未采样，1-上报，2-不上报
  private int liveSampleFlag = 0;
  /**
   * Holds the start stamp between markLiveUrlStart and markLiveUrlEnd, and the elapsed
   * milliseconds after that.
   */
  private long getUrlTime = 0L;
  /**
   * -1 stands for the main live URL; any other value is the backup URL index of the last
   * reconnect.
   */
  private int lastRetryIndex = -1;
  private int retryCount = 0;
  private int errorCode = 0;
  private String durl = "";
  private long livePlayTime = 0L;
  private int isPay = 0;
  private int isUserPay = 0;
  private int connectTime = 0;
  /**
   * Lets setConnectTime take only the first value of each playback.
   */
  private boolean connectTimeSet = false;
  private String cdn = "";
  private String sdtfrom = "";
  private int retryType = 0;
  private String fullErrorCode = "0";
  private boolean isInLiveMode = false;

  /**
   * Reads the platform, carrier codes, OS release and ad SDK version once. reset() does not touch
   * these fields, so they last for the whole life of the object.
   */
  public PlayerQualityReport(Context ctx)
  {
    setupVersions();
    liveProcessReporter = new TrafficCounter();
  }

  /**
   * The maps must be created after reset(), because reset() sets both of them to null.
   */
  public void init()
  {
    reset();
    this.retryIndexCounts = new HashMap<Integer, Integer>();
    initErrorCounts();
  }

  /**
   * Checks run in this order: the global switch, the play type, then canReport, which counts the
   * attempt for this step. After that it refreshes the time, proxy version, signal and network
   * fields and maps every stored field to its wire key.
   */
  public void reportPlayerProcess(int step) {
    long currentTimeMillis = System.currentTimeMillis();

    if (!MediaPlayerConfig.PlayerConfig.is_allow_new_report) {
      return;
    }

    // When no video info is set the report goes through; with info present, only play types 2 and
    // 3 pass.
    if(null != playerVideoInfo && 2 != playerVideoInfo.getPlayType() && 3 != playerVideoInfo.getPlayType()){
      return;
    }

    if(!canReport(step)){
      Logger.log("NewPlayerQualityReport.java", 0, 40, "NewPlayerQualityReport", "[vodPlayerProcessReport] canReport return");
      return;
    }

    // Refreshes the timestamp, proxy version, signal strength and network code just before they
    // are read below.
    setupUserAndBase();
    // 点播 公有字段
    ReportParams mParams = BaseReportParams.get();
    // Starts from the shared base properties and adds the step's own fields on top.
    ReportParams m2626Params = new ReportParams(mParams.getProperties());

    m2626Params.put("BossId", 2626);
    m2626Params.put("CheckSum", 681551751);

    m2626Params.put("uin", getIqq());
    m2626Params.put("autoformat", getAutoFormat());
    m2626Params.put("bi", getBi());
    m2626Params.put("bt", getBt());
    m2626Params.put("clspeed", getClSpeed());
    // The "ctime" key gets the time string that setupUserAndBase stored through setPVersion.
    m2626Params.put("ctime", getPVersion());
    m2626Params.put("defn", getRid());
    m2626Params.put("dltype", getRnum());
    m2626Params.put("emsg", getSStrength());
    m2626Params.put("vformat", getPreFormat());
    m2626Params.put("guid", getGuid());
    m2626Params.put("idx", getPTag());
    m2626Params.put("level", getType());
    m2626Params.put("longitude", getVal());
    m2626Params.put("latitude", getVal1());
    m2626Params.put("mcc", getMcc());
    m2626Params.put("mdversion", getMdVersion());
    m2626Params.put("mnc", getMnc());
    m2626Params.put("network", getNetwork());
    m2626Params.put("pfversion", getPfVersion());
    m2626Params.put("pid", getPid());
    m2626Params.put("platform", getPlatform());
    m2626Params.put("predefn", getPreDefn());
    m2626Params.put("preformat", getPreFormatAlt());
    m2626Params.put("ptag", getPtagText());
    m2626Params.put("ptime", getPtime());
    m2626Params.put("pversion", getPlayerVersion());
    // "rid" carries the sequence text from bumpSeq, not a resource id.
    m2626Params.put("rid", getRidValue());
    m2626Params.put("rnum", getRnumValue());
    m2626Params.put("sstrength", getSpeedLevel());
    m2626Params.put("step", step);
    m2626Params.put("tpay", getTpay());
    m2626Params.put("type", getReportType());
    // "val" holds whatever step-specific value the caller last passed to setCdnLatency.
    m2626Params.put("val", getCdnLatency());
    m2626Params.put("val1", getIdx());
    m2626Params.put("val2", getVal2());
    m2626Params.put("version", getVersion());
    m2626Params.put("vid", getProgId());
    m2626Params.put("vt", getVideoType());
    m2626Params.put("vurl", getVurl());
    m2626Params.put("openid", openId);
    // retry_type and the app's extra pairs go in after all the fixed fields.
    fillExtraReport(m2626Params);
    Logger.log("NewPlayerQualityReport.java", 0, 30, "NewPlayerQualityReport", "播放流水上报: step = " + step + "; vodPlayerProcessReport parmas: " + m2626Params);
    Properties properties = m2626Params.getProperties();
    // Passes the finished properties on under the event key boss_cmd_player_process.
    com.tencent.odk.player.d.ʻ(AppContextHolder.getContext(), "boss_cmd_player_process", properties, SpecifyReportInfo.get());

    Logger.log("NewPlayerQualityReport.java", 0, 30, "NewPlayerQualityReport", "report cost = " + (System.currentTimeMillis() - currentTimeMillis));
  }

  public void setIqq(String iqq)
  {
    this.iqq = iqq;
  }

  /**
   * 获取用户帐号
   */
  public String getIqq()
  {
    return this.iqq;
  }

  public void setProgId(String progId) {
    this.progId = progId;
  }
  public String getProgId() {
    return progId;
  }

  public void setAutoFormat(int fmt)
  {
    autoformat = fmt;
  }
  public int getAutoFormat()
  {
    return autoformat;
  }

  public void setBi(int bi)
  {
    this.bi = bi;
  }
  public int getBi()
  {
    return bi;
  }

  public void setBt(int bt)
  {
    this.bt = bt;
  }

  public int getBt()
  {
    return bt;
  }

  public void setClSpeed(int speed)
  {
    this.clspeed = speed;
  }

  public int getClSpeed()
  {
    return clspeed;
  }

  /**
   * Keeps the highest value seen; for example 300 then 200 leaves 300. reset() does not clear it,
   * so it carries over between playbacks.
   */
  public void updateMaxSpeed(int cur){
    if(cur > maxSpeed){
      maxSpeed = cur;
    }
  }
  public int getMaxSpeed(){
    return maxSpeed;
  }

  /**
   * The value ends up under the "ctime" key; setupUserAndBase fills it with the current time
   * before every step report.
   */
  public void setPVersion(String version)
  {
    ctime = version;
  }
  public String getPVersion()
  {
    return ctime;
  }

  public void setRid(int rid)
  {
    ridCode = rid;
  }

  public int getRid()
  {
    return ridCode;
  }

  public void setRnum(int value)
  {
    rnum = value;
  }
  public int getRnum()
  {
    return rnum;
  }
  public void setSStrength(String value)
  {
    sStrength = value;
  }
  public String getSStrength()
  {
    return sStrength;
  }
  public void setPreFormat(int value){
    preFormatCode = value;
  }
  public int getPreFormat()
  {
    return preFormatCode;
  }

  /**
   * Reads the id again from AppContextHolder on each call and stores it in the field.
   */
  public String getGuid()
  {
    this.guid = AppContextHolder.getGuid();
    return this.guid;
  }

  public int getPTag()
  {
    return ptag;
  }

  public int getType()
  {
    return type;
  }

  /**
   * 获取经度信息
   */
  public String getVal()
  {
    return val;
  }

  /**
   * 获取纬度信息
   */
  public String getVal1()
  {
    return val1;
  }

  public void setMcc(int value)
  {
    mcc = value;
  }
  public int getMcc()
  {
    return mcc;
  }

  public void setMdVersion(String value)
  {
    mdVersion = value;
  }
  public String getMdVersion()
  {
    return mdVersion;
  }

  public void setMnc(int value)
  {
    mnc = value;
  }
  public int getMnc()
  {
    return mnc;
  }

  public void setNetwork(int value)
  {
    netWorkType = value;
  }
  public int getNetwork()
  {
    return netWorkType;
  }

  public void setPfVersion(String value)
  {
    pfVersion = value;
  }
  public String getPfVersion()
  {
    return pfVersion;
  }

  public void setPid(String value)
  {
    pid = value;
  }
  public String getPid()
  {
    return pid;
  }
  public void setPlatform(String value)
  {
    platform = value;
  }
  public String getPlatform()
  {
    return platform;
  }
  public void setPreDefn(int value)
  {
    preDefn = value;
  }
  public int getPreDefn()
  {
    return preDefn;
  }

  public void setPreFormatAlt(int value) {
    preFormat = value;
  }
  public int getPreFormatAlt() {
    return preFormat;
  }
  public void setPtagText(String value) {
    ptagString = value;
  }
  public String getPtagText() {
    return ptagString;
  }
  public void setPtime(int value) {
    ptime = value;
  }
  public int getPtime() {
    return ptime;
  }
  public void setPlayerVersion(String value) {
    ver = value;
  }
  public String getPlayerVersion(){
    return ver;
  }
  /**
   * Returns the bumpSeq sequence text.
   */
  public String getRidValue(){
    return seqStr;
  }

  public int getRnumValue(){
    return rnumValue;
  }
  public void setSpeedLevel(int value) {
    speedLevel = value;
  }
  public int getSpeedLevel(){
    return speedLevel;
  }
  public void setTpay(int value) {
    tpay = value;
  }
  public int getTpay(){
    return tpay;
  }
  public int getReportType(){
    return typeCode;
  }
  public void setCdnLatency(int value) {
    val_short = value;
  }
  public int getCdnLatency(){
    return val_short;
  }
  public void setIdx(int value) {
    idx = value;
  }
  public int getIdx(){
    return idx;
  }
  public void setVal2(int value) {
    val2 = value;
  }
  public int getVal2(){
    return val2;
  }
  /**
   * Reads the SDK version again on every call.
   */
  public String getVersion() {
    sdkVersion = PlayerStrategy.getSdkVersion();
    return sdkVersion;
  }

  public void setVideoType(int value) {
    videoType = value;
  }
  public int getVideoType(){
    return videoType;
  }

  public void setVurl(String value) {
    url = value;
  }
  /**
   * Takes the proxy's current play URL when it is non-empty; otherwise returns the URL last set or
   * cached here.
   */
  public String getVurl(){
    if(null != ProxyApiFactory.createProxyApi()){
      String vurl = ProxyApiFactory.createProxyApi().getCurrentPlayUrl();
      if(null != vurl&& !TextUtils.isEmpty(vurl)){
        url = vurl;
      }
    }
    return url;
  }
  public void setSourceTag(String value) {
    sourceTag = value;
  }
  /**
   * Stored as retryType and sent as "retry_type" in both kinds of report.
   */
  public void setSampleIndex(int i)
  {
    retryType = i;
  }
  public void setLastStep(int i)
  {
    useP2p = i;
  }
  public void setLivePid(String value)
  {
    livePid = value;
  }

  public void setViewId(String value)
  {
    viewId = value;
  }
  public void setLiveType(int live_type)
  {
    playerTypeCode = live_type;
  }
  /**
   * Packs the live program attributes into a bit mask: 1 for mode 2, 2 for flag 1, 4 for source 2,
   * 8 for source 1, 16 for format 2. For example, mode 2 with source 1 gives 1|8 = 9. It returns 0
   * when no live info is set.
   */
  public int getLiveTypeCode() {
    LiveProgInfo info = liveProgInfo;
    if(null == info) {
      return 0;
    }
    int value = 0;
    if (2 == liveProgInfo.getLiveMode()){
      value |= 1;
    }
    if (1 == liveProgInfo.getLiveFlag()){
      value |= 2;
    }
    if (2 == liveProgInfo.getLiveSource()){
      value |= 4;
    }
    if (1 == liveProgInfo.getLiveSource()){
      value |= 8;
    }
    if (2 == liveProgInfo.getLiveFormat()){
      value |= 16;
    }
    return value;
  }

  public void setSwitchInfo(String str)
  {
    p2pVer = str;
  }

  /**
   * Returns 1 only when useP2p is 1 and the live info reports p2p state 1.
   */
  private int getP2pPlayFlag() {
    if(useP2p == 1 && liveProgInfo !=null){
      if (liveProgInfo.getP2pState() == 1) {
        return 1;
      }
    }
    return 0;
  }

  public void setXServerIp(String ip)
  {
    xServerIp = ip;
  }

  public void setClientIp(String ip)
  {
    clientIp = ip;
  }

  // 清空本次播放的上报数据，switch 保留上一次的 vid
  public void reset()
  {
    iqq = "";
    switchInfo = progId;
    progId = "";
    livePid = "";
    viewId = "";
    videoType = 0;
    typeCode = 0;
    val_short = 0;
    bi = 0;
    bt = 0;
    url = "";
    seqStr = "";
    sdkVersion = "";
    clspeed = 0;
    preFormatCode = 0;
    ptag = 0;
    autoformat = 0;
    ctime = "";
    ridCode = 0;
    rnum = 0;
    sStrength = "";
    type = 0;
    val = "";
    val1 = "";
    netWorkType = 0;
    preDefn = 0;
    preFormat = 0;
    ptagString = "";
    ptime = 0;
    ver = "";
    rnumValue = 0;
    speedLevel = 0;
    tpay = 0;
    idx = 0;
    val2 = 0;
    liveProgInfo = null;
    dsip = "";
    startTime = 0;
    endTime = 0;
    pauseDuration = 0;
    pauseStartTime = 0;
    isPaused = false;
    repeatBlockCount = 0;
    lastCmd = 0;
    seq = 0;
    seqStr = "";
    reportPending = false;
    openId = "";
    try
    {
      // Both maps become null here; canReport and onBlockEnd create them again when needed.
      if (this.retryIndexCounts != null)
      {
        this.retryIndexCounts.clear();
        this.retryIndexCounts = null;
      }
      if (this.errorCounts != null)
      {
        this.errorCounts.clear();
        this.errorCounts = null;
      }
    }
    catch (Exception e)
    {
    }
    firstPauseDuration = 0;
    firstLoadingWait = 0;
    adStarted = false;
    preAdEndTime = 0;
    loadingDone = false;
    preAdTotalPlayTime = 0;
    firstLoadingDuration = 0;
    playState = 0;
    loadState = 0;
    adChecker = null;
    loadingDurationMs = 0;
    lastErrorCode = -1;
    lastWhat = -1;
    retryIndex = -1;
    lastRetryIndex = -1;
    errorCode = 0;
    liveSampleFlag = 0;
    connectTimeSet = false;
    retryType = 0;
    useP2p = 0;
    connectTask = null;
    playerTypeCode = 0;
    fullErrorCode = "0";
    xServerIp = "";
    clientIp = "";
  }

  public void setPlayerType(int type) {
    playerType = type;
  }
  public int getPlayerType() {
    return playerType;
  }

  /**
   * Whole seconds from onStart to the last endTime; for example start 10,000 and end 75,500 give
   * 65. It returns 0 if onStart never ran.
   */
  public int getDurationSec(){
    if(0 >= startTime) {
      return 0;
    } else {
      return (int)(endTime - startTime)/1000;
    }
  }

  /**
   * Subtracts whole paused seconds from the duration; for example 65 s with 12,500 ms paused gives
   * 65 - 12 = 53.
   */
  public int getPlayedSec(){
    if(0 >= getDurationSec()){
      return 0;
    } else{
      return (int)(getDurationSec() - pauseDuration/1000);
    }
  }

  public int getFirstLoadingWait() {
    return (int)firstLoadingWait;
  }

  public int getFirstPauseDuration() {
    return (int)firstPauseDuration;
  }

  public int getLiveType(){
    return liveType;
  }

  /**
   * Sets the network video info
   */
  public void setNetVideoInfo(TVK_NetVideoInfo info) {
    this.netVideoInfo = info;
  }

  /**
   * Sets the live program info
   */
  public void setLiveProgInfo(LiveProgInfo info) {
    // lastRetryIndex goes back to the main URL even when info is null. The pay flags and play URL
    // are copied at once, but the URL is parsed on a background task.
    lastRetryIndex = -1;
    if (info != null) {
      liveProgInfo = info;
      isPay = liveProgInfo.getIsPay();
      isUserPay = liveProgInfo.getIsUserPay();
      livePlayTime = liveProgInfo.getPlayTime();
      durl = liveProgInfo.getPlayUrl();
      RequestSender.execute(new Runnable() {
        public void run() {
          if (!TextUtils.isEmpty(durl)) {
            dsip = UrlUtils.getServerIp(durl);
            cdn = UrlUtils.getQueryValue(durl, "cdn");
            sdtfrom = UrlUtils.getQueryValue(durl, "sdtfrom");
            try {
              // Takes the digits just before ".m3u8?" as the program id; a path ending in
              // "/12345.m3u8?cdn=x" sets progId to "12345".
              Pattern pattern = Pattern.compile("/([0-9]+).m3u8\\?");
              Matcher matcher = pattern.matcher(durl);
              if (matcher.find()) {
                setProgId(matcher.group(1));
              }
            } catch (Exception ex) {
              Logger.log("", 0, 20, "NewPlayerQualityReport", "setLiveProgInfo" + ex.toString());
            }
          }
        }
      }, "NewPlayerQualityReport#setLiveProgInfo");
    }
  }

  /**
   * Sets the user and player info
   */
  public void setPlayerInfo(final TVK_UserInfo userInfo, final TVK_PlayerVideoInfo playerInfo, String pt, long currentPosition, long endPos,boolean isInLiveMode) {
    // Must be set before setUserAndVideoInfo runs, because that method reads isInLiveMode to
    // decide about preDefn.
    this.isInLiveMode = isInLiveMode;
    setUserAndVideoInfo(userInfo, playerInfo, pt, currentPosition, endPos);
    // For non-live playback only, step 3 goes out with val 0 and the byte counter starts again.
    if (playerInfo != null && !this.isInLiveMode){
      setCdnLatency(0);
      reportPlayerProcess(3);
      liveProcessReporter.reset();
    }
    // Only live playback keeps the previous vid taken over by reset().
    if (!this.isInLiveMode) {
      switchInfo = "";
    }
  }

  public void setAdPlaying(boolean isPlayAd) {
    Logger.log("NewPlayerQualityReport.java", 0, 40, "NewPlayerQualityReport", "isPlayAd");
    isAd = isPlayAd;
  }

  public boolean isAdPlaying() {
    return isAd;
  }

  /**
   * Passing false also records the current time in preAdEndTime.
   */
  public void setReconnect(boolean isDone) {
    loadingDone = isDone;
    if (!isDone) {
      preAdEndTime = System.currentTimeMillis();
    }
  }

  /**
   * Sets the player state and determines live type
   */
  public void setLiveMode(int state) {
    // Maps state 6 to 2, state 5 to 3, and states 7 and 8 to 4; any other state leaves liveType as
    // it was.
    curState = state;
    if (6 == curState) {
      liveType = 2;
    } else if (5 == curState) {
      liveType = 3;
    } else if (7 == curState || 8 == curState) {
      liveType = 4;
    }
  }

  /**
   * Marks the start of video playback
   */
  public void markPlayStart() {
    if (playerVideoInfo != null && !isInLiveMode) {
      playStartTime = System.currentTimeMillis();
    }
  }

  /**
   * Reports the result of GetVinfo
   */
  public void reportVodGetUrl(int ret, VideoInfo videoInfo) {
    // Returns early only when video info is present and the mode is live; with no info the report
    // still runs.
    if (playerVideoInfo != null && isInLiveMode){
      return;
    }
    openTime = System.currentTimeMillis();
    // val1 becomes 0 when the fetch failed, 2 when it succeeded with no video info, and 1
    // otherwise, in which case the video type is also recorded.
    if (ret != 0) {//拉取失败
      setIdx(0);
    } else if (null == videoInfo) {
      setIdx(2);
    } else {
      setIdx(1);
      setVideoType(ParseUtils.parseInt(String.valueOf(videoInfo.getVideoType()), 0));
    }

    if (null != playerVideoInfo && (3 == playerVideoInfo.getPlayType() || 4 == playerVideoInfo.getPlayType())) {
      setCdnLatency(3);
    } else {
      setCdnLatency(1);
    }
    setVal2(1);
    // bi is 2 only when ads are enabled in config, the mode is not live and the info is not a
    // screenshot page; otherwise it is 1.
    if (MediaPlayerConfig.PlayerConfig.is_ad_on && (!isInLiveMode) && (playerVideoInfo != null && !playerVideoInfo.isScreenShotPage())) {
      setBi(2);
    } else {
      setBi(1);
    }
    reportPlayerProcess(4);
  }

  /**
   * Marks the start of getting VINFO
   */
  public void markGetVinfoStart() {
    getVinfoTime = System.currentTimeMillis();
    Logger.log("", 0, 40, "NewPlayerQualityReport", "[playWithGetVinfoRet]");
    playState = 1;
    loadState = 2;
  }

  /**
   * Marks the end of getting VINFO and calculates loading time
   */
  public void markGetVinfoEnd() {
    long endTime = System.currentTimeMillis();
    // The duration is taken only while the fetch phase set by markGetVinfoStart is still current.
    if (1 == playState && 2 == loadState) {
      loadingTime = endTime - getVinfoTime;
    }
  }

  /**
   * Called when player is prepared
   */
  public void onPrepared(int duration, int nPrdErrCode, int nAppErrCode, int nVideoWidth, String nVideoPT) {
    Logger.log("", 0, 40, "NewPlayerQualityReport", "[onPrepared] mCurrentPlayState = " + playState);
    // Runs only while no first loading time is stored, so later prepares in the same playback
    // report nothing. onError also calls it with its own arguments, so nPrdErrCode then receives
    // the error's "what" value.
    if (0 == firstLoadingDuration) {
      // The sequence is raised before any step below, so all of them share the new "rid".
      bumpSeq();
      long prepareTime = System.currentTimeMillis();
      if (1 == playState && 2 == loadState) {
        // Time from the start of the video info fetch to prepare; for example a fetch at 1,000 and
        // prepare at 3,400 give 2,400 ms.
        firstLoadingDuration = prepareTime - getVinfoTime;
        Logger.log("", 0, 30, "NewPlayerQualityReport", "首次缓冲时长" + "mFirstLoadingDuration=" + firstLoadingDuration);
        firstLoadingSpan = (int) (getFirstLoadingDuration()-getBlockStartTime());
        setCdnLatency((int) firstLoadingDuration);
        if (null != playerVideoInfo
            && 3 != playerVideoInfo.getPlayType()
            && 4 != playerVideoInfo.getPlayType()) {
          setIdx(0);
          // val1 is 1 without an ad. With an ad it is 2 if the provider confirms it is playing,
          // which also sets adStarted for onStart, and 3 if the provider is missing or says no.
          if (isAdPlaying()) {
            if (adChecker != null && adChecker.isAdPlaying()) {
              setIdx(2);
              adStarted = true;
            } else {
              setIdx(3);
            }
          } else {
            setIdx(1);
          }
          setBi(getBlockCount());
          reportPlayerProcess(6);
        }

        // Step 30 flags with val1 = 1 a first load longer than 30 seconds.
        if (firstLoadingDuration > 30000) {
          setIdx(1);
        } else {
          setIdx(0);
        }
        setVal2(getLiveType());
        reportPlayerProcess(30);

        long jglTime = prepareTime - loadingDurationMs;
        setCdnLatency((int) jglTime);

        if (jglTime > 30000 || -1 == playState) {
          setReconnectFlag(false);
        }
        // val1 for step 36 is 1 unless the reconnect flag has been set.
        setIdx(getPreAdFlag());
        reportPlayerProcess(36);

        // The prepared phase is what lets onError take the second branch later.
        playState = 2;
        loadState = 3;
      } else if (2 == playState && -1 == loadState) {
        setCdnLatency((int) firstLoadingDuration);
        setIdx(1);
        reportPlayerProcess(30);

        setCdnLatency(nPrdErrCode);
        reportPlayerProcess(34);
      }
    }
  }

  /**
   * Marks that video has started playing
   */
  public void onStart() {
    // Sets the playing phase that onPause and onBlockStart need.
    startTime = System.currentTimeMillis();
    playState = 3;
    loadState = 3;
    loadingDone = false;
    Logger.log("NewPlayerQualityReport.java", 0, 40, "NewPlayerQualityReport", "start");
    // With an ad flagged, two cases apply. If an ad was seen at prepare, the wait is 0 and the
    // pause runs from playStartTime to the last block start. Otherwise both values are split at
    // prepareStartTime, which onAdPlayEnd stamps.
    if (isAdPlaying()) {
      if (adStarted) {
        firstLoadingWait = 0;
        firstPauseDuration = getBlockStartTime() - playStartTime;
      } else {
        firstLoadingWait = startTime - prepareStartTime;
        firstPauseDuration = prepareStartTime - playStartTime;
      }
    } else {
      firstPauseDuration = 0;
      firstLoadingWait = 0;
    }
    setCdnLatency(getFirstLoadingWait());
    setIdx(getFirstPauseDuration());
    // getFirstLoadingDuration returns the stored pre-ad duration, so val2 is that time in whole
    // seconds.
    setVal2(getFirstLoadingDuration() / 1000);
    reportPlayerProcess(35);

    setCdnLatency(getClSpeed());
    reportPlayerProcess(70);
    setVal2(getLiveType());
    seqCount = 0;
    // reportLiveProcess reads playerVideoInfo directly, so setPlayerInfo must have supplied video
    // info before onStart or incrementSeq is called.
    reportLiveProcess();
  }

  /**
   * Called when video is paused
   */
  public void onPause() {
    Logger.log("NewPlayerQualityReport.java", 0, 40, "NewPlayerQualityReport", "pause");
    // Only pauses during normal playing are timed; a second pause before onResume keeps the first
    // start time.
    if (3 == getPlayState()) {
      if (!isPaused) {
        isPaused = true;
        pauseStartTime = System.currentTimeMillis();
      }
    }
  }

  /**
   * Marks the start of buffering
   */
  public void markBufferStart() {
    inBufferingPause = true;
    bufferStartTime = System.currentTimeMillis();
  }

  /**
   * Marks the end of buffering
   */
  public void markBufferEnd() {
    // Does nothing unless markBufferStart came first, so onStop and onError can call it safely
    // when no buffering is open.
    if (inBufferingPause) {
      bumpSeq();
      inBufferingPause = false;
      // Stores the retry index in effect now, for the repeat checks in onBlockStart and
      // onBlockEnd.
      lastCmd = retryIndex;
      long bt = System.currentTimeMillis() - bufferStartTime;
      long jglTime = System.currentTimeMillis() - loadingDurationMs;
      setCdnLatency((int) jglTime);

      // Step 66 sends val1 = 0 with the time since the loading base only when the pre-ad flag is
      // 0, that time is at most 30 s and no error is set. Otherwise it sends val1 = 1 with the
      // buffering time.
      if (1 != getPreAdFlag() && jglTime <= 30000 && -1 != loadState) {
        setIdx(0);
      } else {
        setIdx(1);
        setCdnLatency((int) bt);
      }
      reportPlayerProcess(66);
      // Step 60 always carries the buffering time; for example a start at 5,000 and end at 7,300
      // give 2,300 ms.
      setCdnLatency((int) bt);
      reportPlayerProcess(60);
    }
  }

  /**
   * Marks the resume from pause
   */
  public void onResume() {
    if (isPaused) {
      long resumeTime = System.currentTimeMillis();
      // For example a pause at 20,000 and resume at 24,500 add 4,500 ms to the paused total.
      pauseDuration += resumeTime - pauseStartTime;
      isPaused = false;
    }
  }

  /**
   * Marks when video playback stops
   */
  public void onStop(boolean bSwitching) {
    loadState = 0;
    // A full stop closes any open pause and buffering, then sends step 5 with total seconds in
    // val, played seconds in bi and val1 = 2, followed by a live hit tap. A switch sends only the
    // hit tap.
    if (!bSwitching) {
      endTime = System.currentTimeMillis();
      if (isPaused) {
        long resumeTime = System.currentTimeMillis();
        pauseDuration += resumeTime - pauseStartTime;
        isPaused = false;
      }
      cmd = 263;
      markBufferEnd();
      setCdnLatency(getDurationSec());
      setBi(getPlayedSec());
      setIdx(2);
      reportPlayerProcess(5);
      reportLiveHitTap();
    } else {
      cmd = 263;
      reportLiveHitTap();
    }
    playState = 0;
  }

  /**
   * Marks when seeking starts
   */
  public void onSeekStart() {
    // Step 5 is sent with val1 = 1 and endTime set to now, so the duration runs up to the seek
    // point; startTime is not changed.
    playState = 0;
    playState = 0;
    endTime = System.currentTimeMillis();
    cmd = 263;
    setCdnLatency (getDurationSec());
    setBi (getPlayedSec());
    setIdx (1);
    reportPlayerProcess(5);
    reportLiveHitTap();
  }

  /**
   * Counts one more live sequence and sends a live report, which needs playerVideoInfo to be set.
   */
  public void incrementSeq()
  {
    seqCount ++;
    reportLiveProcess();
  }

  /**
   * Marks when an error occurs
   */
  public void onError(int model, int what, int extra, int codeNo,
      String detail) {
    // The error code is set first, so the buffer, block and prepare handlers below take their
    // error branches and do not go back to playing.
    loadState = -1;
    setSStrength("model = " + model + ";what = " + what + ";dwErrorCode = " + extra + "; extra = " + codeNo + "; detailInfo = " + detail);
    markBufferEnd();
    onBlockEnd();
    onPrepared(model, what, extra, codeNo, detail);

    setCdnLatency (model);
    setIdx (what);
    setVal2 (extra);
    // 错误码上报
    reportPlayerProcess (1008);

    endTime = System.currentTimeMillis ();
    cmd = 150;
    setCdnLatency (getDurationSec());
    setBi (getPlayedSec ());
    setIdx (3);
    reportPlayerProcess (5);
    // Keeps an error code set earlier through setRetryErrorCode; "what" is used only when none is
    // set.
    if (0 == errorCode) {
      errorCode = what;
    }
    // For example model 1 and error code 1401 give "101.1401". buildHitTapReport sends it and sets
    // it back to "0".
    fullErrorCode = "10" + model + "." + errorCode;
    reportLiveHitTap();
    playState = -1;
  }

  /**
   * Returns the current play state
   */
  public int getPlayState() {
    return playState;
  }

  /**
   * Sets whether ad is allowed
   */
  public void setAdAllowed(boolean bAllowed) {
    adReported = bAllowed;
  }

  /**
   * Marks the start of loading URL
   */
  public void markLoadingUrlStart() {
    loadingUrlStartTime = System.currentTimeMillis();
    Logger.log("", 0, 40, "NewPlayerQualityReport", "loadingUrlStartTime:" + loadingUrlStartTime);
  }

  /**
   * Sets the pre-ad duration
   */
  public void setPreAdDuration(int duration) {
    preAdDuration = duration;
  }

  /**
   * Gets the pre-ad duration
   */
  public int getFirstLoadingDuration() {
    return preAdDuration;
  }

  /**
   * Marks the start of pre-ad playback
   */
  public void markPreAdStart() {
    // Only the first call of a playback records the time.
    if (0 == preAdStartTime) {
      preAdStartTime = System.currentTimeMillis();
    }
  }

  /**
   * Marks when ad ends
   */
  public void onAdEnd() {
    reportPlayerProcess(7);
  }

  /**
   * Called when ad play ends
   */
  public void onAdPlayEnd(int ret) {
    // A nonzero result is stored as is. Otherwise, the first time only, the time since
    // markLoadingUrlStart is measured and capped at 100,000,000 when it is negative or larger than
    // that.
    if (ret != 0) {
      setPreAdDuration(ret);
    } else {
      if (0 == preAdTotalPlayTime) {
        preAdTotalPlayTime = System.currentTimeMillis() - loadingUrlStartTime;
        Logger.log("", 0, 30, "NewPlayerQualityReport", "广告播放时长mPreADTotalPlayTime =" + preAdTotalPlayTime);
        if (preAdTotalPlayTime > 100000000 || preAdTotalPlayTime < 0) {
          preAdTotalPlayTime = 100000000;
        }
        setPreAdDuration((int) preAdTotalPlayTime);
      }
    }
    // onStart uses this stamp to split ad time into first pause and first loading wait.
    prepareStartTime = System.currentTimeMillis();
  }

  /**
   * Marks the start of blocking
   */
  public void markBlockStart() {
    blockStartTime = System.currentTimeMillis();
  }

  /**
   * Gets the block start time
   */
  public long getBlockStartTime() {
    return blockStartTime;
  }

  public int getBlockCount() {
    return firstLoadingSpan;
  }

  /**
   * The account id is looked for in the cookie's "uin", then "luin", then getUin. A leading "o"
   * and the zeros after it are removed, so "o0012345" becomes "12345".
   */
  private void setUserAndVideoInfo(TVK_UserInfo userInfo, TVK_PlayerVideoInfo playerInfo, String pt, long currentPosition, long endPos) {
    this.userInfo = userInfo;
    this.playerVideoInfo = playerInfo;
    if (this.userInfo != null)
    {
      Logger.log("NewPlayerQualityReport.java", 0, 40, "NewPlayerQualityReport", "userInfo.getLoginCookie isEmpty:" + TextUtils.isEmpty(userInfo.getLoginCookie()));
      Logger.log("NewPlayerQualityReport.java", 0, 40, "NewPlayerQualityReport", "userInfo.getUin:" + userInfo.getUin());
      String uin = ParseUtils.getValueFromCookie(this.userInfo.getLoginCookie(), "uin");
      Logger.log("NewPlayerQualityReport.java", 0, 40, "NewPlayerQualityReport", "Utils.getValFromCookie" + uin);
      if (TextUtils.isEmpty(uin)) {
        uin = ParseUtils.getValueFromCookie(userInfo.getLoginCookie(), "luin");
        if (TextUtils.isEmpty(uin))
        {
          uin = userInfo.getUin();
        }
      }
      if (!TextUtils.isEmpty(uin)) {
        try {
          uin = uin.replaceFirst("^o0*", "");
        } catch (Exception e) {
          Logger.log("NewPlayerQualityReport.java", 0, 20, "NewPlayerQualityReport", e.toString());
        }
      }
      setIqq(uin);
      openId = userInfo.getWx_openID();
    }
    if (playerInfo != null) {
      setProgId(playerInfo.getVid());
      if (null != playerInfo.getExtraRequestParamsMap()){
        Map<String,String> extraMap = playerInfo.getExtraRequestParamsMap();
        if (extraMap.containsKey("livepid")){
          setLivePid(extraMap.get("livepid"));
        }
        if (extraMap.containsKey("viewid")){
          setViewId(extraMap.get("viewid"));
        }
      }
      // In live mode the definition in effect so far is kept as preDefn before pt below overwrites
      // it.
      if(isInLiveMode){
        setPreDefn(getRid());
      }
      setPtagText(String.valueOf(playerInfo.getSourceType()));
    }
    // A non-empty definition name sets rid and autoformat 0; an empty one sets autoformat 1.
    if( !TextUtils.isEmpty(pt)){
      setRid(parseDefinition(pt));
      setAutoFormat(0);
    }
    else{
      setAutoFormat(1);
    }

    setPtime((int) currentPosition);
  }

  /**
   * Acts only while playing, and only the first call of a stall stamps its start. Moving to state
   * 6 stops onPause from timing a pause and lets onBlockEnd proceed.
   */
  public void onBlockStart() {
    if (3 == playState) {
      if (isFirstBlock) {
        isFirstBlock = false;
        currentBlockStart = System.currentTimeMillis();
        if (!inBufferingPause && retryIndex == lastCmd && retryIndex >= 0) {
          repeatBlockCount++;
        }
      }
      playState = 6;
    }
  }

  public void onBlockEnd() {
    // A stall is closed only if onBlockStart opened it and no buffering is open; otherwise only
    // the playing state is restored.
    if (6 == playState) {
      if (!isFirstBlock && !inBufferingPause) {
        long now = System.currentTimeMillis();
        isFirstBlock = true;
        long blockDuration = now - currentBlockStart;
        blockCount += 1;
        blockTime += blockDuration;
        // Durations above 30 s are capped for the report and flagged with val1 = 1; for example
        // 42,000 ms is sent as 30,000. blockTime still adds the full 42,000.
        if (blockDuration > 30000) {
          setIdx(1);
          blockDuration = 30000;
        } else {
          setIdx(0);
        }
        if (retryIndexCounts == null) {
          retryIndexCounts = new HashMap<Integer, Integer>();
        }
        if (retryIndex < 0) {
          if (-1 != loadState) {
            playState = 3;
          }
          return;
        }
        // Counts stalls per retry index. The initial index sends step 31, the first stall on any
        // other index sends step 56, and later stalls send step 51.
        Integer count = retryIndexCounts.get(retryIndex);
        Integer current = count == null ? Integer.valueOf(0) : count;
        retryIndexCounts.put(retryIndex, current.intValue() + 1);
        if (retryIndex == initialRetryIndex && -1 != loadState) {
          setCdnLatency((int) blockDuration);
          reportPlayerProcess(31);
        } else if (1 == retryIndexCounts.get(Integer.valueOf(retryIndex)).intValue()) {
          long sinceLoading = now - loadingDurationMs;
          if (sinceLoading <= 30000 && -1 != loadState) {
            // Only the val1 change lasts from this branch, because the next line sets val to
            // sinceLoading in either case.
            setCdnLatency(0);
          } else {
            setCdnLatency((int) sinceLoading);
            setIdx(1);
          }
          setCdnLatency((int) sinceLoading);
          reportPlayerProcess(56);
        } else {
          setCdnLatency((int) blockDuration);
          reportPlayerProcess(51);
        }
        // Step 61 also goes out when the stall is on the same index that was active at the last
        // buffer end.
        if (retryIndex == lastCmd && -1 != loadState) {
          setCdnLatency((int) blockDuration);
          reportPlayerProcess(61);
        }
      }
      if (-1 != loadState) {
        playState = 3;
      }
    }
  }

  private void setReconnectFlag(boolean value) {
    reconnect = value;
  }

  private int getPreAdFlag() {
    return !reconnect ? 1 : 0;
  }

  /**
   * Runs before every step report, so the time, proxy version, signal strength and network code
   * are current.
   */
  private void setupUserAndBase() {
    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    String date = formatter.format(new Date());
    setPVersion(date);
    if (MediaPlayerConfig.PlayerConfig.use_proxy && null != ProxyApiFactory.createProxyApi()){
      try {
        setPlayerVersion(ProxyApiFactory.createProxyApi().getVersion());
      }catch (Throwable e){
        Logger.log("NewPlayerQualityReport.java", 0, 10, "NewPlayerQualityReport", e.toString());
      }
    }
    setSpeedLevel(DeviceUtils.getSignalStrength(AppContextHolder.getContext()));
    setupModeCode();
  }

  private void setupVersions() {
    setPlatform(PlayerStrategy.getPlatform());
    setMcc(DeviceUtils.getMcc(AppContextHolder.getContext()));
    setMnc(DeviceUtils.getMnc(AppContextHolder.getContext()));
    try {
      Class<?> AdUtilSettingClass = Class.forName("com.tencent.ads.utility.AdSetting");
      Field SDK_VERSIONFild = AdUtilSettingClass.getField("SDK_VERSION");
      Object ADVERSION = SDK_VERSIONFild.get(null);
      setMdVersion(ADVERSION.toString());
    } catch (Exception e) {
      Logger.log("NewPlayerQualityReport.java", 0, 20, "NewPlayerQualityReport", "ad version" + e.toString());
    }
    setPfVersion(Build.VERSION.RELEASE);
  }

  /**
   * Maps the device network state to the reported network code.
   */
  private void setupModeCode() {
    int netType = DeviceUtils.getNetworkSubType(AppContextHolder.getContext());
    int carrier = DeviceUtils.getNetworkType(AppContextHolder.getContext());
    if (4 == netType) {
      setNetwork(5);
    } else if (3 == netType) {
      setNetwork(2);
    } else if (2 == netType) {
      if (2 == carrier || 3 == carrier) {
        setNetwork(4);
      } else {
        setNetwork(3);
      }
    } else {
      if (1 == carrier) {
        setNetwork(1);
      }
      else{
        setNetwork(0);
      }
    }
  }

  /**
   * Matching ignores case; "hd" and "mp4" both give 3 and an unknown name gives 0. The caller has
   * already checked that the name is not empty.
   */
  private int parseDefinition(String definition) {
    if(definition.equalsIgnoreCase("msd")){
      return 1;
    }else if(definition.equalsIgnoreCase("sd")){
      return 2;
    }else if (definition.equalsIgnoreCase("hd") || definition.equalsIgnoreCase("mp4")){
      return 3;
    } else if(definition.equalsIgnoreCase("shd")){
      return 4;
    }else if(definition.equalsIgnoreCase("fhd")){
      return 5;
    }else {
      return 0;
    }
  }

  private void bumpSeq() {
    seq += 1;
    seqStr = String.valueOf(seq);
  }

  private void initErrorCounts(){
    this.errorCounts = new HashMap<Integer, Integer>();
  }

  /**
   * Player types 5 and 6 refuse the stall steps without counting them. Steps 31, 51 and 61 pass
   * while the stored count is at most 10, so 11 reports get through per playback. Other steps are
   * counted but never refused.
   */
  private boolean canReport(int cmd) {
    if ((5 == getPlayerType() || 6 == getPlayerType())
        && (50 == cmd || 51 == cmd || 52 == cmd || 56 == cmd)) {
      return false;
    }
    if(this.errorCounts == null){
      this.errorCounts = new HashMap<Integer, Integer>();
    }
    Integer count = this.errorCounts.get(cmd);
    if(count == null){
      count = 0;
    }
    // 卡顿类步骤每次播放最多上报约10次
    if((31 == cmd|| 51 == cmd|| 61== cmd)&&count >10){
      return false;
    }

    count ++;
    this.errorCounts.put(cmd, count);

    return true;
  }

  public void markLiveUrlStart() {
    getUrlTime = System.currentTimeMillis();
  }

  public void markLiveUrlEnd() {
    // Turns the start stamp into elapsed time; for example a start at 1,000 and end at 1,350 give
    // 350 ms.
    getUrlTime = System.currentTimeMillis() - getUrlTime;
  }

  public void setRetryErrorCode(int errorcode) {
    errorCode = errorcode;
  }

  public void setConnectTime(int time) {
    // Later calls keep the first value until reset() clears the flag.
    if(connectTimeSet)
      return;

    connectTime = time;
    connectTimeSet = true;
  }

  /**
   * Live only. On a background task it picks the URL (the main one for a negative index, the
   * backup at that index, or "wrong index" if out of range), counts retries and sends a hit tap at
   * once.
   */
  public void onRetryConnect(final int index) {
    if (playerVideoInfo != null
        && 1 == playerVideoInfo.getPlayType()) {
      RequestSender.execute(new Runnable(){

        @Override
        public void run() {
          if (liveProgInfo != null) {
            if (index < 0) {
              durl = liveProgInfo.getPlayUrl();
            } else {
              String[] list = liveProgInfo.getBackupUrls();
              if (list != null && index < list.length) {
                durl = list[index];
              } else {
                durl = "wrong index";
              }
            }
          }
          // Retrying the same source adds one, while a new source starts again from 0 and the
          // server ip, cdn and program id are parsed again. Each call then sends a report, and
          // building it zeroes the count, so a same-source retry usually reports 1 and a switch
          // reports 0.
          if ((index < 0 && lastRetryIndex < 0)||(index == lastRetryIndex)) {
            retryCount++;
          } else {
            lastRetryIndex = index;
            retryCount = 0;
            if (!TextUtils.isEmpty(durl)) {
              dsip = UrlUtils.getServerIp(durl);
              cdn = UrlUtils.getQueryValue(durl, "cdn");
              Pattern pattern;
              try {
                pattern = Pattern.compile("/([0-9]+).m3u8\\?");
                Matcher matcher = pattern.matcher(durl);
                if (matcher.find()) {
                  setProgId(matcher.group(1));
                }
              } catch (Exception ex) {
                Logger.log("", 0, 20, "NewPlayerQualityReport", "setLiveProgInfo"
                    + ex.toString());
              }
            }
          }
          reportLiveHitTapNow();
        }

      }, "NewPlayerQualityReport#retryConnect");
    }
  }

  /**
   * The sampling choice is made once per playback: config 100 always reports, 0 never does, and
   * any other value draws 0 to 99. For example, with a value of 30 a draw of 42 turns off hit taps
   * for this playback.
   */
  private void reportLiveProcess(){
    if(1 != playerVideoInfo.getPlayType())
      return;

    if(liveSampleFlag == 0) {
      if(100 == MediaPlayerConfig.PlayerConfig.live_process_report_sample){
        liveSampleFlag = 1;
      } else if(0 == MediaPlayerConfig.PlayerConfig.live_process_report_sample){
        liveSampleFlag = 2;
      } else{
        int i = (int) (Math.random()*100);
        Logger.log("NewPlayerQualityReport.java", 0, 50, "NewPlayerQualityReport", "MediaPlayerConfig.PlayerConfig.live_process_report_sample = " + MediaPlayerConfig.PlayerConfig.live_process_report_sample + "randomNum = " + i);
        if (i < MediaPlayerConfig.PlayerConfig.live_process_report_sample) {
          liveSampleFlag = 1;
        } else {
          liveSampleFlag = 2;
        }
      }
    }

    Logger.log("NewPlayerQualityReport.java", 0, 50, "NewPlayerQualityReport", "MediaPlayerConfig.PlayerConfig.live_process_report_sample = " + MediaPlayerConfig.PlayerConfig.live_process_report_sample + "mAllowLiveProcessReport = " + liveSampleFlag);

    if(2 == liveSampleFlag)
      return;

    // Sends the start report with cmd 205, then makes sure the periodic task is running.
    cmd = 205;
    reportHitTap();
    scheduleHitTap();
  }

  /**
   * onPrepared asks it whether an ad is really playing when the ad flag is set.
   */
  public interface AdStateProvider {
    boolean isAdPlaying();
  }

  public void setAdStateProvider(AdStateProvider prov) {
    adChecker = prov;
  }

  /**
   * Creates at most one task while connectTask is non-null; the first run comes one interval after
   * scheduling.
   */
  private void scheduleHitTap() {
    if(1 != playerVideoInfo.getPlayType())
      return;

    if(2 == liveSampleFlag)
      return;

    synchronized (this) {
      if (connectTask == null) {
        liveProcessReporter.reset();
        connectTask = RequestSender.getScheduler().scheduleAtFixedRate(new Runnable() {
          @Override
          public void run() {
            // Each periodic run marks itself with cmd 263, sends the bytes counted since the last
            // report and starts the counter again.
            cmd = 263;
            prdLength = liveProcessReporter.getTotalBytes();
            seqCount++;
            ReportParams params = buildHitTapReport();
            com.tencent.odk.player.d.ʻ(AppContextHolder.getContext(), "boss_cmd_player_hit_tap_process", params.getProperties(), SpecifyReportInfo.get());
            liveProcessReporter.reset();
          }

        }, s_lHitTapInterval, s_lHitTapInterval,
            TimeUnit.MILLISECONDS);
      }
    }
  }

  /**
   * Setting the handle to null lets the next scheduleHitTap start a new timer.
   */
  private void cancelHitTap() {
    if(1 != playerVideoInfo.getPlayType())
      return;

    synchronized (this) {
      if (connectTask != null) {
        try {
          connectTask.cancel(true);
        } catch (Exception e) {
          Logger.printException("NewPlayerQualityReport", e);
        }
        connectTask = null;
      }
    }
  }
  /**
   * Sends with whatever cmd was set before and leaves the byte counter as it is.
   */
  private void reportHitTap(){
    ReportParams params = buildHitTapReport();
    com.tencent.odk.player.d.ʻ(AppContextHolder.getContext(), "boss_cmd_player_hit_tap_process", params.getProperties(), SpecifyReportInfo.get());
  }
  /**
   * Cancels and then reschedules, so the next periodic report comes one full interval after this
   * immediate one.
   */
  private void reportLiveHitTapNow(){
    if(1 != playerVideoInfo.getPlayType())
      return;

    if(2 == liveSampleFlag)
      return;

    cancelHitTap();
    prdLength = liveProcessReporter.getTotalBytes();
    cmd = 150;
    seqCount++;
    ReportParams params = buildHitTapReport();
    com.tencent.odk.player.d.ʻ(AppContextHolder.getContext(), "boss_cmd_player_hit_tap_process", params.getProperties(), SpecifyReportInfo.get());
    liveProcessReporter.reset();
    scheduleHitTap();

  }
  /**
   * Runs the same sampling as reportLiveProcess because stop or error can come before it. It
   * cancels the timer without rescheduling, and the cmd comes from the caller: 263 for stop and
   * seek, 150 for error.
   */
  private void reportLiveHitTap() {
    if(playerVideoInfo!=null && 1 == playerVideoInfo.getPlayType()) {
      if(liveSampleFlag == 0) {
        if(100 == MediaPlayerConfig.PlayerConfig.live_process_report_sample){
          liveSampleFlag = 1;
        } else if(0 == MediaPlayerConfig.PlayerConfig.live_process_report_sample){
          liveSampleFlag = 2;
        } else{
          int i = (int) (Math.random()*100);
          Logger.log("NewPlayerQualityReport.java", 0, 50, "NewPlayerQualityReport", "MediaPlayerConfig.PlayerConfig.live_process_report_sample = " + MediaPlayerConfig.PlayerConfig.live_process_report_sample + "randomNum = " + i);
          if (i < MediaPlayerConfig.PlayerConfig.live_process_report_sample) {
            liveSampleFlag = 1;
          } else {
            liveSampleFlag = 2;
          }
        }
      }
      if(2 == liveSampleFlag)
        return;

      cancelHitTap();
      prdLength = liveProcessReporter.getTotalBytes();
      seqCount++;
      ReportParams params = buildHitTapReport();
      com.tencent.odk.player.d.ʻ(AppContextHolder.getContext(), "boss_cmd_player_hit_tap_process", params.getProperties(), SpecifyReportInfo.get());
      liveProcessReporter.reset();
    }
  }

  /**
   * Every counter is read and then zeroed, so each report carries only what happened since the
   * last one. prdlength is bytes over 1,000, rounded; for example 2,499,600 bytes give 2,500.
   */
  private ReportParams buildHitTapReport() {
    ReportParams params = new ReportParams(BaseReportParams.get().getProperties());
    fillBaseReport(params);
    params.put("blockcount", blockCount);
    params.put("blocktime", blockTime);
    blockCount = 0;
    blockTime = 0;
    params.put("errorcode", errorCode);
    errorCode = 0;
    params.put("fullecode", fullErrorCode);
    fullErrorCode = "0";
    params.put("recnncount", retryCount);
    retryCount = 0;
    params.put("cnntime", connectTime);
    params.put("prdlength", Math.round((double) prdLength / 1000));
    prdLength = 0;
    params.put("downspeed", getClSpeed());
    params.put("loadingtime", loadingTime);//ms
    loadingTime = 0;
    // Zeroing preAdDuration here also changes what getFirstLoadingDuration returns to later step
    // reports.
    params.put("playad", getFirstLoadingDuration());
    preAdDuration = 0;
    params.put("cnntime",connectTime);
    connectTime = 0;
    params.put("geturltime", getUrlTime);
    getUrlTime = 0;
    return params;
  }

  private void fillBaseReport(ReportParams params) {
    // The network code is refreshed here because hit taps do not go through setupUserAndBase.
    setupModeCode();
    params.put("seq", seqCount);
    params.put("switch", switchInfo);
    params.put("livepid", livePid);
    params.put("viewid", viewId);

    params.put("playtime", livePlayTime);
    params.put("isuserpay", isUserPay);
    params.put("ispay", isPay);

    params.put("devtype", 2);
    params.put("nettype", getNetwork());
    params.put("fplayerver", getVersion());
    params.put("guid", getGuid());
    params.put("playno", getPid());
    params.put("progid", getProgId());

    params.put("iqq", getIqq());
    params.put("maxspeed", getMaxSpeed());

    params.put("wx_openid", openId);

    params.put("sdtfrom", sdtfrom);
    params.put("cdn", cdn);
    params.put("dsip", dsip);
    params.put("durl", durl);
    params.put("appver", DeviceUtils.getAppVersion(AppContextHolder.getContext()));
    params.put("biz", PlayerStrategy.getBizId());
    params.put("use_p2p", useP2p);
    params.put("cmd", cmd);
    params.put("live_type",getLiveTypeCode());
    params.put("lookback", 0);
    params.put("playertype", playerTypeCode);
    params.put("p2pver", p2pVer);

    params.put("p2p_play",getP2pPlayFlag());
    params.put("freetype",freeType);
    params.put("xserverip",xServerIp);
    params.put("clientip",clientIp);
    params.put("vip_type", 0);

    // extraInfo is added only when it is non-empty.
    if (!TextUtils.isEmpty(AppContextHolder.getExtraInfo())) {
      params.put("extraInfo", AppContextHolder.getExtraInfo());
    }

    params.put("app_package", AppContextHolder.getAppPackage());

    fillExtraReport(params);
  }

  /**
   * Entries with a null key or value are skipped.
   */
  public void fillExtraReport(ReportParams param) {
    param.put("retry_type",retryType);
    if (AppContextHolder.getExtraReportParams() != null) {
      for (Map.Entry<String, String> entry : AppContextHolder.getExtraReportParams().entrySet()) {
        String key = entry.getKey();
        String value = entry.getValue();
        if (key == null || value == null) continue;
        param.put(key, value);
      }
    }
  }

}
