/*
 * Passes each message to TipsToast. showLong gives the long duration, and every other method gives
 * the short one.
 */
package com.tencent.common.util;

import android.widget.Toast;

/**
 * Short and long toasts, shown through TipsToast.
 */
public class ToastUtil {

    /**
     * Created when the class loads, so getInstance needs no locking and always returns this
     * object.
     */
    private static final ToastUtil instance = new ToastUtil();

    public static ToastUtil getInstance() {
        return instance;
    }

    public void show(String msg) {
        TipsToast.getInstance().showTips(msg, Toast.LENGTH_SHORT);
    }

    public void showToast(String msg) {
        show(msg);
    }

    public void showText(String msg) {
        show(msg);
    }

    public void showShort(String msg) {
        show(msg);
    }

    public void showLong(String msg) {
        TipsToast.getInstance().showTips(msg, Toast.LENGTH_LONG);
    }
}
