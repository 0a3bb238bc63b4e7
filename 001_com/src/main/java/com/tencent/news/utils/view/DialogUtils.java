/*
 * Creates AlertDialog builders with a theme, using the shared Common_Dialog style when the caller
 * gives no theme.
 */
package com.tencent.news.utils.view;

import android.app.AlertDialog;
import android.content.Context;

import com.tencent.news.res.R;

/**
 * 对话框Helper类
 */
public class DialogUtils {

    public static AlertDialog.Builder createDialogBuilder(Context context) {
        return createDialogBuilder(context, R.style.Common_Dialog);
    }

    public static AlertDialog.Builder createDialogBuilder(Context context, int theme) {
        return new AlertDialog.Builder(context, theme);
    }
}
