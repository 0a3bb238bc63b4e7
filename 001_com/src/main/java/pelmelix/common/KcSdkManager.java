/*
 * Acts as a thin singleton facade that forwards every call to KcInner.getInstance(). The two init
 * methods differ only in the process flag and both pass a null callback. Only initInBaseProcess
 * starts shark, loader and filter work; both return init's boolean result.
 */
package pelmelix.common;

import android.content.Context;

import dualsim.common.KcConfig;
import dualsim.common.DualSimManager;
import dualsim.common.KingCardManager;
import dualsim.common.LogPrint;

public final class KcSdkManager implements ITmsContextInterface {

    private static final String TAG = "KcSdkManager";
    private static KcSdkManager sInstance;

    private KcSdkManager() {

    }

    /**
     * Double-checked creation of the single facade instance.
     */
    public static KcSdkManager getInstance() {
        if (sInstance == null) {
            synchronized (KcSdkManager.class) {
                if (sInstance == null) {
                    sInstance = new KcSdkManager();
                }
            }
        }

        return sInstance;
    }

    public DualSimManager getDualSimManager() {
        return KcInner.getInstance().getDualSimManager();
    }

    public KingCardManager getJalmeRexManager() {
        return KcInner.getInstance().getJalmeRexManager();
    }

    @Override
    public  boolean initInBaseProcess(Context context, String KcKey, String kcCode) {
        return KcInner.getInstance().init(context, KcKey, kcCode, true, null);
    }

    @Override
    public  boolean initInOtherProcess(Context context, String kcKey, String kcCode) {
        // With baseProcess false and no callback, init runs the licence and context setup, but no
        // shark, loader or filter work follows.
        return KcInner.getInstance().init(context, kcKey, kcCode, false, null);
    }

    @Override
    public void setKcConfig(KcConfig config) {
        KcInner.getInstance().setKcConfig(config);
    }

    @Override
    public void setLogPrint(LogPrint logPrint) {
        KcInner.getInstance().setLogPrint(logPrint);
    }

    @Override
    public void setPELMELIXLogEnable(boolean enable) {
        KcInner.getInstance().setKcSdkLogEnable(enable);
    }
}
