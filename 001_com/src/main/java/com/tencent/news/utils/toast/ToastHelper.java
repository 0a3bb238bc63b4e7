package com.tencent.news.utils.toast;

import com.tencent.common.util.TipsToast;
import com.tencent.common.util.ToastUtil;

/**
 * The app's toasts under the name its newer callers use; the duration is Toast's.
 */
public class ToastHelper extends ToastUtil {

    public static final ToastHelper instance = new ToastHelper();

    public static ToastHelper getInstance() {
        return instance;
    }

    public void show(String msg, int duration) {
        TipsToast.getInstance().showTips(msg, duration);
    }
}
