package pelmelix.common;

import android.content.Context;

import dualsim.common.KcConfig;
import dualsim.common.LogPrint;

/**
 * What the app calls on the SDK to start and set it up.
 */
public interface ITmsContextInterface {

    boolean initInBaseProcess(Context context, String kcKey, String kcCode);

    boolean initInOtherProcess(Context context, String kcKey, String kcCode);

    void setKcConfig(KcConfig config);

    void setLogPrint(LogPrint logPrint);

    void setPELMELIXLogEnable(boolean enable);
}
