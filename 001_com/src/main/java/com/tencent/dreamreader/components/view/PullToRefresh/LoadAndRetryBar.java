/*
 * Footer bar for a pull-to-refresh list that inflates one layout and switches between two rows
 * inside an outer bar: a loading row with a progress bar and title, and a message row with a
 * single text. Each of the seven row-switching methods makes the bar visible, picks one row and
 * sets its text, unless neverShow is set, in which case it returns at once. showDefaultFooter
 * styles the bar separately: it picks the background from type and cardList, recolors both texts
 * and swaps the spinner drawable.
 */
package com.tencent.dreamreader.components.view.PullToRefresh;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tencent.dreamreader.R;
import com.tencent.dreamreader.system.Application;
import com.tencent.news.pullrefreshrecyclerview.api.FooterTips;

public class LoadAndRetryBar extends LinearLayout implements FooterTips {

    /**
     * 底栏背景样式类型
     */
    private int type;
    /**
     * 为 true 时不再按类型设置底栏背景
     */
    private boolean backgroundLocked = false;
    private int marginVertical = Application.getInstance().getResources().getDimensionPixelSize(R.dimen.ft);
    private int marginVerticalFootBar = Application.getInstance().getResources().getDimensionPixelSize(R.dimen.f5);

    protected LinearLayout barLayout;
    protected LinearLayout loadingLayout;
    protected ProgressBar progressBar;
    protected TextView titleText;
    protected LinearLayout emptyLayout;
    protected TextView messageText;
    /**
     * While true, each row-switching method returns before touching any view, so the bar stays as
     * setNeverShow left it.
     */
    protected boolean neverShow;
    protected Context context;
    /**
     * Only read in showDefaultFooter: when true and type is neither 0 nor 1, the bar's margins are
     * zeroed instead of getting the plain background color.
     */
    private boolean cardList = false;

    public LoadAndRetryBar(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public LoadAndRetryBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public LoadAndRetryBar(Context context, int type) {
        super(context);
        this.context = context;
        this.type = type;
        initView();
    }

    public void setBackgroundColor(int r, int a) {
    }

    /**
     * Runs from every constructor, so an overriding getLayoutResId runs before subclass field
     * initializers. The layout must hold these ids with these view types, and a missing message
     * text fails on the next line with a NullPointerException.
     */
    public void initView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(getLayoutResId(), this, true);
        progressBar = (ProgressBar) findViewById(R.id.a23);
        titleText = (TextView) findViewById(R.id.a24);
        barLayout = (LinearLayout) findViewById(R.id.a22);
        loadingLayout = (LinearLayout) findViewById(R.id.qo);

        emptyLayout=(LinearLayout)findViewById(R.id.a25);
        messageText = (TextView) findViewById(R.id.a26);
        // false lets long messages wrap onto further lines instead of running off in one scrolling
        // line.
        messageText.setHorizontallyScrolling(false);
    }

    /**
     * Shows the message row and hides the loading row; setNewsSearchErrorMsg, showNoMoreTips and
     * showLoadingTips do the same with a different string resource.
     */
    @Override
    public void showCompleteTips() {
        if(neverShow)
            return;
        barLayout.setVisibility(VISIBLE);
        loadingLayout.setVisibility(GONE);
        emptyLayout.setVisibility(VISIBLE);
        messageText.setText(getResources().getString(R.string.bp));
    }

    @Override
    public void setShortCompleteTips(String tips){

    }



    public void setNewsSearchErrorMsg(){
        if(neverShow)
            return;
        barLayout.setVisibility(VISIBLE);
        loadingLayout.setVisibility(GONE);
        emptyLayout.setVisibility(VISIBLE);
        messageText.setText(getResources().getString(R.string.cz));
    }

    @Override
    public void showNoMoreTips() {
        if(neverShow)
            return;
        barLayout.setVisibility(VISIBLE);
        loadingLayout.setVisibility(GONE);
        emptyLayout.setVisibility(VISIBLE);
        messageText.setText(R.string.aw);

    }

    @Override
    public void showLoadingTips() {
        if(neverShow)
            return;
        barLayout.setVisibility(VISIBLE);
        loadingLayout.setVisibility(GONE);
        emptyLayout.setVisibility(VISIBLE);
        messageText.setText(R.string.ae);
    }

    /**
     * A null or empty message still switches to the message row but leaves whatever text it showed
     * before.
     */
    @Override
    public void setUserDefinedMsgFootBar(String message) {
        if(neverShow)
            return;
        barLayout.setVisibility(VISIBLE);
        loadingLayout.setVisibility(GONE);
        emptyLayout.setVisibility(VISIBLE);
        if(message != null && message.length() > 0 && null != messageText){
            messageText.setText(message);
        }
    }

    /**
     * Shows the loading row with its progress bar and title, and hides the message row.
     */
    @Override
    public void hideTips() {
        if(neverShow)
            return;
        barLayout.setVisibility(VISIBLE);
        loadingLayout.setVisibility(VISIBLE);
        progressBar.setVisibility(VISIBLE);
        titleText.setText(R.string.br);
        emptyLayout.setVisibility(GONE);
    }

    /**
     * Same row as hideTips but with the progress bar gone, so only the title text is visible.
     */
    @Override
    public void showNetworkErrorTips() {
        if(neverShow)
            return;
        barLayout.setVisibility(VISIBLE);
        loadingLayout.setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);
        titleText.setText(R.string.bq);
        emptyLayout.setVisibility(GONE);
    }

    /**
     * Not guarded by neverShow, and hides only the inner bar; the next row-switching call shows it
     * again unless neverShow is true.
     */
    public void hideLayout(){
        barLayout.setVisibility(GONE);
    }

    /**
     * Hides the bar whatever the argument, so setNeverShow(false) also leaves the footer hidden
     * until a row-switching method runs.
     */
    @Override
    public void setNeverShow(boolean neverShow) {
        this.neverShow=neverShow;
        hideLayout();
    }

    @Override
    public TextView getShortText() {
        return messageText;
    }

    /**
     * Later text updates go to the given view, while visibility is still switched on the inflated
     * rows.
     */
    public void setShortText(TextView shortText) {
        this.messageText = shortText;
    }

    @Override
    public void setType(int type){
        this.type = type;
    }

    @Override
    public void setIsCardList(boolean isCardList) {
        cardList = isCardList;
    }

    /**
     * Background by type: 0 sets a color resource, 1 a drawable, and any other value, such as -1,
     * zeroes margins when cardList is true and otherwise sets a color. Text colors and the spinner
     * drawable are updated on every call, even when backgroundLocked skips the background step.
     */
    @Override
    public void showDefaultFooter() {

        Resources rs = context.getResources();
        if (!backgroundLocked) {

            switch (type) {
                case 0:
                    barLayout.setBackgroundResource(R.color.ex);
                    break;
                case 1:
                    if(null != barLayout) {
                        barLayout.setBackgroundResource(R.drawable.ez);
                    }
                    break;
                default:
                    if (cardList){
                        resetMargins();
                    }else {
                        if(null != barLayout) {
                            barLayout.setBackgroundColor(rs.getColor(R.color.es));
                        }
                    }
                    break;
            }
        }

        int textColor = rs.getColor(R.color.eo);

        if (null != titleText) {
            titleText.setTextColor(textColor);
        }

        if (null != messageText) {
            messageText.setTextColor(textColor);
        }

        setLoadingBarDrawable(R.drawable.cl);
    }

    private void resetMargins(){
        if (null != barLayout){
            // The cast requires barLayout's params to be LinearLayout.LayoutParams, otherwise it
            // throws ClassCastException; setting them back makes the bar re-layout with the new
            // margins.
            LinearLayout.LayoutParams layoutParams = (LayoutParams) barLayout.getLayoutParams();
            layoutParams.leftMargin = 0;
            layoutParams.rightMargin = 0;
            layoutParams.topMargin = 0;
            layoutParams.bottomMargin = 0;
            barLayout.setLayoutParams(layoutParams);
        }
    }

    public void setFullWidth(){
        if (null != barLayout) {
            LinearLayout.LayoutParams layoutParams = (LayoutParams) barLayout.getLayoutParams();
            layoutParams.leftMargin = 0;
            layoutParams.rightMargin = 0;
            layoutParams.topMargin = 0;
            layoutParams.bottomMargin = 0;
            barLayout.setLayoutParams(layoutParams);
        }
    }

    /**
     * The new drawable takes the old one's bounds so the spinner keeps its size and position; with
     * no current indeterminate drawable nothing is replaced.
     */
    protected void setLoadingBarDrawable(int id) {
        Drawable current = progressBar.getIndeterminateDrawable();
        if (current != null) {
            Rect bound = current.getBounds();
            if (bound == null) {
                return;
            }
            Drawable drawable;
            // getDrawable(int, Theme) exists only from API 21; older versions use the one-argument
            // form, and a null theme applies no theme attributes.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                drawable = getResources().getDrawable(id);
            } else {
                drawable = getResources().getDrawable(id, null);
            }
            drawable.setBounds(bound);
            progressBar.setIndeterminateDrawable(drawable);
        }
    }

    /**
     * 子类可重写此方法以使用自定义底栏布局
     */
    protected int getLayoutResId() {
        return R.layout.hs;
    }
}
