package pelmelix.common;

import android.content.Context;

import dualsim.common.KcConfig;
import dualsim.common.LogPrint;

/**
 * What the SDK facade offers to start and configure it.
 */
public interface ITmsContextInterface {

    boolean initInBaseProcess(Context context, String kcKey, String kcCode);

    boolean initInOtherProcess(Context context, String kcKey, String kcCode);

    void setKcConfig(KcConfig config);

    void setLogPrint(LogPrint logPrint);

    void setPELMELIXLogEnable(boolean enable);
}
