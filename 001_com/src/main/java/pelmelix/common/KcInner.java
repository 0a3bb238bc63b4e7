/*
 * Sets up the SDK once per process. init stores the key and code, runs a licence check, prepares
 * the app context and a cryptor, then hands off to initImpl. In the base process, initImpl starts
 * shark initialisation and registers a load listener. Each of those sets its own ready flag under
 * mFetchLock, and only when both are set does checkNeedFetchSolution queue the solution fetch. The
 * shark callback also notifies the outer callback, schedules lazyWork and releases threads blocked
 * in makeSureInitDone, while other processes only report success to the callback on the task
 * executor.
 */
package pelmelix.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.tmsdual.l.Tlm;

import dualsim.common.KcConfig;
import dualsim.common.InitCallback;
import dualsim.common.KingCardManager;
import dualsim.common.LogPrint;
import dualsim.common.DualSimManager;

import java.util.concurrent.atomic.AtomicBoolean;

import jalmerex.sdk.internal.ActionReporter;
import jalmerex.sdk.internal.ActionReport;
import jalmerex.sdk.internal.ActionStats;
import jalmerex.sdk.internal.ActionStatsManager;
import jalmerex.sdk.internal.AppContext;
import jalmerex.sdk.internal.CloudCallback;
import jalmerex.sdk.internal.CloudPuller;
import jalmerex.sdk.internal.CloudSync;
import jalmerex.sdk.internal.ConchEventDispatcher;
import jalmerex.sdk.internal.ConchFilter;
import jalmerex.sdk.internal.ConfigStore;
import jalmerex.sdk.internal.CryptorType;
import jalmerex.sdk.internal.HttpGetFile;
import jalmerex.sdk.internal.HttpGetFileImpl;
import jalmerex.sdk.internal.KcLog2;
import jalmerex.sdk.internal.LoadManager;
import jalmerex.sdk.internal.LooperProvider;
import jalmerex.sdk.internal.SdkSettings;
import jalmerex.sdk.internal.TaskExecutor;
import jalmerex.sdk.internal.TccCryptor2;

public final class KcInner {
    /**
     * Set once the shark-init callback has run. It also serves as the monitor that
     * makeSureInitDone waits on and the callback notifies, so a repeated callback sees it set and
     * returns early.
     */
    public static final AtomicBoolean hasCallbackDone = new AtomicBoolean(false);
    /**
     * Filled in by init from the licence channel, or with the string "null" when the channel is
     * null.
     */
    public static String CHANNEL = "";
    public static String KC_Code;
    public static String KC_Key;
    public static String H5Channel = "";
    private static final String TAG = "TMSDUAL-INIT-KcInner";
    /**
     * Application context captured in init; realLicenceCheck reads it, so the licence check must
     * come after it is set.
     */
    private static Context sApplication;
    private static CryptorType sTccCryptor;
    private static volatile KcInner sInstance;
    /**
     * Both readiness flags are written under mFetchLock by the two init callbacks, and the fetch
     * is queued only once both are true.
     */
    boolean isAdapterReady;
    boolean isSharkReady;
    private CloudCallback cloudCallback;
    private DualSimManager simInterface;
    private InitCallback initCallback;
    private LogPrint logPrint;
    private ISharkInterface sharkInterface;
    /**
     * Becomes true only when init completes without throwing; a failed licence check returns false
     * and leaves it unset.
     */
    private volatile boolean hasInit = false;
    private Object mAsyInitLock = new Object();
    private final Object mFetchLock = new Object();

    private volatile boolean baseProcess = false;

    /**
     * Returns true only when all three checks pass. The real check needs sApplication, which init
     * sets, together with the JNI environment, before calling this.
     */
    private static boolean checkLisence() {

        boolean fakeCheck6 = fakeLincenceCheckOne();

        boolean checkLicenceResult = realLicenceCheck();

        boolean fakeCheck7 = fakeLincenceCheckTwo();

        return (fakeCheck6 && checkLicenceResult && fakeCheck7);
    }

    /**
     * Callers hold mFetchLock, so the two flag reads see both writes. When both are true, the
     * fetch runs on the task executor and then records an init action with result "2" as the base
     * process.
     */
    final void checkNeedFetchSolution(final InitCallback initCallback) {
            if (isSharkReady && isAdapterReady) {
                TaskExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        // Fetch failures are caught and printed so they do not escape the executor
                        // thread.
                        try {
                            KcLog2.d(TAG, "checkNeedFetchSolution:" + DualSimManagerCore.getSinglgInstance().fetchSoluAndSave());
                            saveInitAction(true, "2", null);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                }, "lazyWork");
            }
    }

    /**
     * prepare runs before pull, and any error from either is swallowed so initialisation carries
     * on.
     */
    final void doAsyn() {
        try {
            CloudPuller.getInstance().prepare();
            CloudPuller.getInstance().pull(false);

        } catch (Throwable e) {
        }
    }

    public static boolean fakeLincenceCheckOne() {
        return true;
    }

    public static boolean fakeLincenceCheckTwo() {
        return true;
    }

    /**
     * Double-checked locking: sInstance is volatile, so a thread that sees it non-null also sees
     * the fully constructed object.
     */
    public static KcInner getInstance() {

        if (sInstance == null) {

            synchronized (KcInner.class) {

                if (sInstance == null) {
                    sInstance = new KcInner();
                }
            }
        }
        return sInstance;
    }

    /**
     * Returns true unless wiring up the callbacks throws; init ignores this return value.
     */
    private boolean initImpl(final boolean isBaseProcess, final InitCallback initCallback) {
        try {
            // Outside the base process there is no shark or loader setup. If a callback exists, it
            // is told success on the executor and the action is recorded with result "1"; with a
            // null callback nothing happens here.
            if (!isBaseProcess) {
                if (initCallback != null) {
                    TaskExecutor.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            initCallback.onInitFinished(true);
                            saveInitAction(isBaseProcess, "1", null);
                        }

                    }, "onInitFinished");
                }
            } else {
                //shark初始化
                SharkContext.initShark(new InitCallback() {
                    @Override
                    public void onInitFinished(boolean isSuc) {
                        try {
                            KcLog2.d(TAG, "initShark onInitFinished called");

                            // Holding this lock makes the outer callback, lazyWork and the wake-up
                            // happen together and only once. A repeated callback returns before
                            // touching isSharkReady.
                            synchronized (hasCallbackDone) {
                                if (hasCallbackDone.get()) {
                                    return;
                                }

                                if (initCallback != null) {
                                    KcLog2.i(TAG, "outer callback notify");
                                    // The outer callback is passed true whatever isSuc reports.
                                    initCallback.onInitFinished(true);
                                }
                                lazyWork();
                                hasCallbackDone.set(true);
                                // Wakes every thread blocked in makeSureInitDone.
                                hasCallbackDone.notifyAll();
                            }

                            KcLog2.d(TAG, "initShark onInitFinished done, guid:" + SharkContext.getGuid());
                            saveInitAction(isBaseProcess, "1", null);
                            // Setting the flag and checking under the same lock as the load
                            // listener lets whichever side finishes last trigger the fetch, even
                            // when both finish together.
                            synchronized (mFetchLock) {
                                isSharkReady = true;
                                checkNeedFetchSolution(initCallback);
                            }

                            LogPrint logprint = getLogPrint();
                            if (logprint != null) {
                                logprint.print("guid: " + SharkContext.getGuid());
                            }
                        } catch (Throwable e) {
                        }

                    }
                });
                // Marks the adapter side ready, tries the fetch under mFetchLock, then unregisters
                // this listener.
                LoadManager.registerListener(new LoadManager.LoadListener() {
                    @Override
                    public void onLoadFinish() {
                        KcLog2.d(TAG, " registLoadCallback");
                        synchronized (mFetchLock) {
                            isAdapterReady = true;
                            checkNeedFetchSolution(initCallback);
                        }
                        LoadManager.unregisterListener();
                    }
                });
                // 启动同步
                startAsyn();
            }

            KcLog2.d(TAG, " initInner done");
            return true;

        } catch (Throwable e) {
            KcLog2.e(TAG, "initInner UKNOWN Error!!");
            return false;
        }
    }

    /**
     * Posts two tasks to the LooperProvider looper: after 2000 ms, a cloud pull and sync start;
     * after 4000 ms, a handoff that dispatches conch events. The dispatch is therefore scheduled
     * two seconds after the pull.
     */
    final void lazyWork() {
        Handler handler = new Handler(LooperProvider.getLooper());
        final int cloudCommFlag = 2000;
        final int roachFlag =  4000;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                KcLog2.d("ConchService", "== lazyWork cloud Pull ==");
                CloudPuller.getInstance().pull(false);
                CloudSync.start();
            }
        }, cloudCommFlag);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The dispatch itself runs on the task executor rather than on the looper thread.
                TaskExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        //dispatch time!
                       ConchEventDispatcher.getInstance().dispatch();
                   }
               }, null);
            }
        }, roachFlag);
    }

    /**
     * Blocks the caller until the shark callback has finished. The loop rechecks the flag after
     * each wake-up, and interrupts are swallowed so the wait continues. Because only the
     * base-process shark callback sets the flag, a caller in another process never returns.
     */
    public static void makeSureInitDone() {
        synchronized (hasCallbackDone) {
            while (!hasCallbackDone.get()) {
                try {
                    hasCallbackDone.wait();
                } catch (InterruptedException e) {
                }
            }
        }
    }

    private static boolean realLicenceCheck() {
        return Tlm.getInstance(sApplication).checkLicence();
    }

    /**
     * Records the outcome under a fixed stat id as the result, then "-1" for the base process or
     * "-2" otherwise, a semicolon and the detail. For example, result "0" with no detail in the
     * base process gives "0-1;".
     */
    static void saveInitAction(boolean isBaseProcess, String result, String detail) {
        try {
            if (isBaseProcess) {
                ActionStats.getInstance().addStat(399342, result + "-1;" + (detail == null ? "" : detail));
            } else {
                ActionStats.getInstance().addStat(399342, result + "-2;" + (detail == null ? "" : detail));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startAsyn() {
        try {
            // Off the main thread the pull runs directly; on the main thread it is posted to the
            // LooperProvider looper so that it does not run on the main thread.
            if (Thread.currentThread().getId() != Looper.getMainLooper().getThread().getId()) {
                doAsyn();
            } else {
                Handler handler = new Handler(LooperProvider.getLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        doAsyn();
                    }
                });
            }
        } catch (Throwable e1) {
        }
    }

    public HttpGetFile generateHttpGetFile() {
        return new HttpGetFileImpl(AppContext.getInstance());
    }

    public ActionReport getActionReport() {
        return ActionReporter.getInstance();
    }

    public ActionStatsManager getActionStatsManager() {
        return ActionStats.getInstance();
    }

    public CloudCallback getCloudOuterCallback() {
        return cloudCallback;
    }

    public DualSimManager getDualSimManager() {
        return DualSimManagerCore.getSinglgInstance();
    }

    /**
     * Returns an empty string while SharkContext has no queue, and null if reading the guid
     * throws.
     */
    public String getGuid() {
        try {
            if (!SharkContext.hasSharkQueuq()) {
                return "";
            }

            return SharkContext.getGuid();
        } catch (Throwable e) {
        }

        return null;
    }

    public InitCallback getInitCallback() {
        return initCallback;
    }

    public KingCardManager getJalmeRexManager() {
        return JalmeRexManagerCore.getInstance();
    }

    public LogPrint getLogPrint() {
        return logPrint;
    }

    public ISharkInterface getSharkInterface() {
        return sharkInterface;
    }


    public DualSimManager getSimInterface() {
        return simInterface;
    }

    public boolean hasInit() {
        return hasInit;
    }

    /**
     * Synchronized, so concurrent calls run one after another. Each call overwrites the key, code,
     * process flag and callback before checking the context. A null context throws at once instead
     * of going through the error path below.
     */
    public synchronized boolean init(Context context, String kcKey,String kcCode, boolean baseProcess, InitCallback initCallback) {
        KcLog2.d(TAG, "init() START");
        this.baseProcess = baseProcess;
        KC_Code = kcCode;
        KC_Key = kcKey;

        this.initCallback = initCallback;
        if (context == null) {
            throw new RuntimeException("contxt is null when PELMELIX init!");
        }

        try {
            sApplication = context.getApplicationContext();
            synchronized (mAsyInitLock) {
                try {
                    KcLog2.d(TAG, "startAsyn ... ");
                    // The JNI environment is set up before the licence check that follows.
                    JniLicenceHelper.initJniEnv(sApplication);
                 // 检测license
                    if (!checkLisence()) {
                        KcLog2.e(TAG, AppContext.getLicenceError());
                        KcLog2.e(TAG, "3 checkLisence failed");
                        // Returning here skips setting hasInit and never calls the callback.
                        return false;
                  }

                    KcLog2.d(TAG, "doInit ...licence check done. ");

                    // 设置渠道号
                    String appQQ = Tlm.getInstance(sApplication).getChannel();
                    CHANNEL = appQQ == null ? "null" : appQQ;
                    KcLog2.e(TAG, "channel " + appQQ);
                    AppContext.init(sApplication, CHANNEL, KC_Code, KC_Key);
                    KcLog2.d(TAG, "doInit ... Env init done ");

                    saveInitAction(baseProcess, "0", null);
                    try {
                        // A cryptor failure is only recorded with result "-2", and init carries
                        // on.
                        sTccCryptor = new TccCryptor2();
                    } catch (Throwable e) {

                        saveInitAction(baseProcess, "-2", e.getMessage());
                    }
                    // 初始化
                    try {
                        // Errors here are recorded with result "-3" and do not stop the
                        // ConchFilter setup below.
                        initImpl(baseProcess, initCallback);
                        KcLog2.d(TAG, "loadInitContextClass done");
                    } catch (Throwable e) {

                        saveInitAction(baseProcess, "-3", e.getMessage());
                    }
                    // Only the base process initialises ConchFilter and runs its filter on the
                    // executor, and then only when the filter is enabled.
                    if (baseProcess) {
                        ConchFilter.init();
                        KcLog2.d(TAG, "doInit ... rEnv init done ");

                        KcLog2.d(TAG, "startAsyn ... patchManager init done ");
                        TaskExecutor.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (ConchFilter.getInstance().isEnabled()) {
                                        ConchFilter.getInstance().doFilter();
                                    }
                                } catch (Throwable e) {
                                }
                            }
                        }, "roach_process");
                    }

                } catch (Throwable e) {
                    // Any other failure in the locked block is rethrown wrapped, so the outer
                    // catch logs it and reports false to the callback.
                    throw new RuntimeException(e);
                }
            }

            hasInit = true;
            return true;
        } catch (Throwable e) {
            KcLog2.e(TAG, "init UKNOWN Error!!:" + e);
            // The failure is passed to the callback as false; an exception from the callback
            // itself is printed rather than propagated.
            if (initCallback != null) {
                try {

                    KcLog2.e(TAG, KcLog2.getStackTrace(e));
                    initCallback.onInitFinished(false);
                } catch (Throwable e1) {
                    e1.printStackTrace();
                }
            }

            return false;
        }
    }

    public boolean isBaseProcess() {
        return baseProcess;
    }

    public void setInitCallback(InitCallback initCallback) {
        this.initCallback = initCallback;
    }

    /**
     * A numeric field equal to -1 leaves its stored value unchanged, and any other value is
     * written through. kcCompletedFlag acts only when true, and kcFtk is always written. aInterval
     * is multiplied by 1000 first, so 5 is stored as 5000. Exceptions are only logged.
     */
    public void setKcConfig(KcConfig config) {
        try {
            if (config != null) {
                if (config.npInterval != -1)
                    ConfigStore.getInstance().setNpInterval(config.npInterval);

                if (config.kcrInterval != -1)
                    ConfigStore.getInstance().setKcrInterval(config.kcrInterval);

                if (config.clearCtrInterval != -1)
                    ConfigStore.getInstance().setClearCtrInterval(config.clearCtrInterval);

                if (config.npRetryCount != -1)
                    ConfigStore.getInstance().setNpRetryCount(config.npRetryCount);

                if (config.nprPc != -1)
                    ConfigStore.getInstance().setNprPc(config.nprPc);

                if (config.driInterval != -1) {
                    ConfigStore.getInstance().setDriInterval(config.driInterval);
                }

                if (config.npPolicy != -1) {
                    SdkSettings.getInstance().setNpPolicy(config.npPolicy);
                }

                if (config.kcCompletedFlag) {
                    SdkSettings.getInstance().setKcCompletedFlag(false, true);
                }

                if (config.aInterval != -1) {
                    ConfigStore.getInstance().setAInterval(config.aInterval * 1000);
                }

                ConfigStore.getInstance().setKcFtk(config.kcFtk);
            }
        } catch (Exception e) {
            KcLog2.d(TAG, "setConfig() Error :" + e.getMessage());
        }

    }

    public void setKcSdkLogEnable(boolean isEnable) {
        KcLog2.setEnabled(isEnable);
    }

    public void setLogPrint(LogPrint logPrint) {

        this.logPrint = logPrint;
    }

    public void setSharkInterface(ISharkInterface sharkInterface) {
        this.sharkInterface = sharkInterface;
    }

    public void setSimInterface(DualSimManager simInterface) {
        this.simInterface = simInterface;
    }

}
