/*
 * Shows short text tips in a custom view through the inherited TipsToast, using one shared
 * instance. showTip does nothing while tips are disabled. Otherwise it posts a task to the
 * application, and that task fills the cached tip view with the text and passes it to
 * showCustomView.
 */
package com.tencent.dreamreader.framework.toast;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.tencent.common.util.TipsToast;
import com.tencent.dreamreader.R;
import com.tencent.dreamreader.system.Application;

public class TipToast extends TipsToast {
    private static TipToast instance;

    private TipToast() {
    }

    public static TipToast getInstance() {
        // Created on the first call and reused after that.
        if (instance == null) {
            instance = new TipToast();
        }
        return instance;
    }

    protected synchronized View getTipView(String text) {
        LayoutInflater inflater = LayoutInflater.from(Application.getInstance());
        // Inflated once and then reused; each call only replaces the text, so every tip shares
        // this one view.
        if (this.tipsView == null) {
            this.tipsView = inflater.inflate(R.layout.dn, null, true);
        }
        TextView textView = (TextView) this.tipsView.findViewById(R.id.qn);
        if (textView != null) {
            textView.setText(text);
        }
        return this.tipsView;
    }

    public void showTip(String strTip) {
        if (TipsToast.isTipsEnabled()) {
            // Whether tips are enabled is checked when showTip is called, not when the posted task
            // runs.
            Application.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    TipToast.this.showCustomView(TipToast.this.getTipView(strTip), 0);
                }
            });
        }
    }
}
