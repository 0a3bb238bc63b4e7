/*
 * A bottom-anchored dialog with two option buttons, a cancel button and two divider views. The
 * constructor inflates the layout, themes it, wires the clicks and sizes the window, in that
 * order, so a subclass finds the buttons ready once super returns. A tap on either option goes to
 * one registered OnOptionClickListener, tagged with an ItemOptionType, and then closes the dialog;
 * cancel only closes it. Subclasses set labels through setButtonTexts and can also reach the
 * protected button fields directly.
 */
package com.tencent.dreamreader.components.DetailPages.DetailImagePreviewPage.UI.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.tencent.b.a.theme.ThemeManager;
import com.tencent.dreamreader.R;
import com.tencent.news.utils.view.ClickThrottleUtils;

public class CommonDialog extends Dialog implements View.OnClickListener {
    private LinearLayout buttonLayout;
    protected Button optionOneButton;
    protected Button optionTwoButton;
    protected Button cancelButton;
    private View dividerOne;
    private View dividerTwo;
    /**
     * Receives both option taps; while null, option taps neither notify anyone nor dismiss, though
     * cancel still dismisses.
     */
    private CommonDialog.OnOptionClickListener optionListener;
    /**
     * Kept for the theme calls and for subclasses, which read it directly.
     */
    protected Context context;

    protected CommonDialog(Context context) {
        this(context, R.style.ex);
    }

    /**
     * initView runs inside the constructor, so fields declared in a subclass are not yet
     * initialized while it runs.
     */
    protected CommonDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        this.initView();
    }

    private void initView() {
        // findViews must come first, because setClickListeners dereferences the buttons that
        // findViews assigns.
        findViews();
        setClickListeners();
        configureWindow();
    }

    private void findViews() {
        // setContentView must come before the findViewById calls, which look the views up in this
        // inflated layout.
        this.setContentView(R.layout.bm);
        this.buttonLayout = this.findViewById(R.id.ke);
        this.optionOneButton = this.findViewById(R.id.kf);
        this.optionTwoButton = this.findViewById(R.id.kh);
        this.cancelButton = this.findViewById(R.id.kj);
        this.dividerOne = this.findViewById(R.id.kg);
        this.dividerTwo = this.findViewById(R.id.ki);
        // Theming runs only after every view is found, because applyTheme touches all three
        // buttons and both dividers.
        applyTheme();
    }

    private void setClickListeners() {
        this.optionOneButton.setOnClickListener(this);
        this.optionTwoButton.setOnClickListener(this);
        this.cancelButton.setOnClickListener(this);
    }

    private void configureWindow() {
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full screen width, with the height fitted
        // to the content.
        lp.width = -1;
        lp.height = -2;
        lp.x = 0;
        lp.y = -1000;
        lp.gravity = Gravity.BOTTOM;
        this.onWindowAttributesChanged(lp);
        // The back key and touches outside the dialog both cancel it.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void onClick(View view) {
        // A click the throttle check reports as a rapid repeat is ignored entirely, including a
        // tap on cancel.
        if (ClickThrottleUtils.isRapidRepeat()) {
            return;
        }
        switch (view.getId()) {
            case R.id.kf:
                // Dismissal happens only when a listener is set, so with none the dialog stays
                // open after an option tap.
                if (this.optionListener != null) {
                    this.optionListener.onOptionClick(ItemOptionType.OPTION_ONE, view);
                    dismiss();
                }
                break;
            case R.id.kh:
                if (this.optionListener != null) {
                    this.optionListener.onOptionClick(ItemOptionType.OPTION_TWO, view);
                    dismiss();
                }
                break;
            case R.id.kj:
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Tells the listener which option button was tapped: OPTION_ONE for the first, OPTION_TWO for
     * the second.
     */
    public enum ItemOptionType {
        OPTION_ONE,
        OPTION_TWO;
    }

    /**
     * The null checks guard the button fields, not the text arguments.
     */
    public void setButtonTexts(String oneText, String twoText) {
        if (this.optionOneButton != null) {
            this.optionOneButton.setText(oneText);
        }

        if (this.optionTwoButton != null) {
            this.optionTwoButton.setText(twoText);
        }

    }

    public void setOptionListener(CommonDialog.OnOptionClickListener listener) {
        this.optionListener = listener;
    }

    /**
     * Does nothing when ThemeManager.shouldApplyThemeDefault rejects the button container.
     * Otherwise each button gets the same text color and background drawable, and both dividers
     * get one background color.
     */
    public void applyTheme() {
        if (!ThemeManager.shouldApplyThemeDefault(this.buttonLayout)) {
            return;
        }

        ThemeManager.getInstance().applyButtonColor(this.context, this.optionOneButton, R.color.en);
        ThemeManager.getInstance().applyBackground(this.context, this.optionOneButton, R.drawable.c9);
        ThemeManager.getInstance().applyButtonColor(this.context, this.optionTwoButton, R.color.en);
        ThemeManager.getInstance().applyBackground(this.context, this.optionTwoButton, R.drawable.c9);
        ThemeManager.getInstance().applyButtonColor(this.context, this.cancelButton, R.color.en);
        ThemeManager.getInstance().applyBackground(this.context, this.cancelButton, R.drawable.c9);
        ThemeManager.getInstance().applyBackgroundColor(this.context, this.dividerOne, R.color.bv);
        ThemeManager.getInstance().applyBackgroundColor(this.context, this.dividerTwo, R.color.bv);
    }

    /**
     * Implemented by callers to react to option taps; the dialog dismisses itself after the
     * callback returns.
     */
    public interface OnOptionClickListener {
        void onOptionClick(ItemOptionType itemOptionType, View view);
    }
}
