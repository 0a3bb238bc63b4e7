/*
 * A modal DialogFragment that asks the user before runtime permissions are requested and reports
 * the choice through two single-method listeners. onCreate captures the theme manager and the host
 * activity. onCreateDialog builds the layout and wires one button to the confirm listener and
 * another to the cancel listener, each dismissing the dialog first. Touches outside do not dismiss
 * it, but a back-press cancel still reaches the cancel listener through onCancel. A listener that
 * was never set is skipped.
 */
package com.tencent.dreamreader.components.Splash.permission;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.tencent.dreamreader.R;
import com.tencent.b.a.theme.ThemeManager;

public class PermissionPromptDialog extends DialogFragment {
    private PromptConfirmListener confirmListener;
    private PromptCancelListener cancelListener;
    private ThemeManager themeManager;
    private View contentView;
    private Context hostContext;

    public interface PromptCancelListener {
        void onPromptCancelled();
    }

    public interface PromptConfirmListener {
        void onPromptConfirmed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.themeManager = ThemeManager.getInstance();
        this.hostContext = getActivity();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The content view stored below is the view that applyStatusBarColor later tints.
        Dialog dialog = new Dialog(getActivity(), R.style.ca);
        dialog.setContentView(R.layout.d3);
        dialog.setCanceledOnTouchOutside(false);
        this.contentView = dialog.findViewById(R.id.p6);
        dialog.findViewById(R.id.p8).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissal uses the state-loss variant, so a click that arrives after the
                // activity saved its state does not throw. The listener then runs against an
                // already dismissed dialog.
                PermissionPromptDialog.this.dismissAllowingStateLoss();
                if (PermissionPromptDialog.this.confirmListener != null) {
                    PermissionPromptDialog.this.confirmListener.onPromptConfirmed();
                }
            }
        });
        dialog.findViewById(R.id.p7).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PermissionPromptDialog.this.dismissAllowingStateLoss();
                if (PermissionPromptDialog.this.cancelListener != null) {
                    PermissionPromptDialog.this.cancelListener.onPromptCancelled();
                }
            }
        });
        // Runs after contentView is assigned, so the colour goes to the inflated view rather than
        // to null.
        applyStatusBarColor();
        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Back-press cancellation reaches the cancel listener here, since outside touches are
        // disabled.
        super.onCancel(dialog);
        if (this.cancelListener != null) {
            this.cancelListener.onPromptCancelled();
        }
    }

    public void setConfirmListener(PromptConfirmListener listener) {
        this.confirmListener = listener;
    }

    public void setCancelListener(PromptCancelListener listener) {
        this.cancelListener = listener;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        if (manager != null) {
            try {
                manager.beginTransaction().add(this, tag).commitAllowingStateLoss();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Does nothing before onCreate has set themeManager and hostContext. contentView is null until
     * onCreateDialog runs.
     */
    public void applyStatusBarColor() {
        if (this.themeManager != null && this.hostContext != null) {
            this.themeManager.applyBackgroundColor(this.hostContext, this.contentView, R.color.e_);
        }
    }
}
