/*
 * Reason-picker variant of the overlay. It fills a flow container with one selectable label per
 * DislikeOption, lets the user toggle labels, and hands the selected options to the listener when
 * the confirm button is tapped. Each tap on a label flips its selected state, recolours it, and
 * rewrites the confirm text and the count in the title. Selection is read back from the child
 * views themselves, counting only labels that are both visible and selected.
 */
package com.tencent.dreamreader.common.View.ListItem.dislikereson;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.tencent.b.a.theme.ThemeManager;
import com.tencent.dreamreader.R;
import com.tencent.dreamreader.common.Model.DislikeOption;
import com.tencent.news.pullrefreshrecyclerview.util.CollectionUtils;
import com.tencent.news.utils.format.Md5Utils;
import com.tencent.news.utils.view.DimenUtils;
import com.tencent.news.utils.view.ViewHelper;

import java.util.ArrayList;
import java.util.List;

public class ListItemDislikeReasonView extends BaseFullScreenDislikeView implements View.OnClickListener {
    private final int itemHeight = DimenUtils.dpToPixelSize(50);
    private final int dividerHeight = DimenUtils.dpToPixelSize(1);
    private List<DislikeOption> dislikeReasons;
    private TextView titleView;
    private TextView confirmButton;
    private View headerView;

    private final int defaultState = 0;
    /**
     * Holds one label view per reason. For each label, its selection lives in the child's selected
     * flag and its DislikeOption lives in the child's tag.
     */
    private FlowLayout reasonContainer;

    public ListItemDislikeReasonView(Context context) {
        super(context);
    }

    public ListItemDislikeReasonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListItemDislikeReasonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getDislikeViewLayout() {
        return R.layout.ei;
    }

    @Override
    protected void initView(Context context) {
        super.initView(context);
        titleView = (TextView) findViewById(R.id.tv);
        headerView = findViewById(R.id.tu);
        confirmButton = (TextView) findViewById(R.id.tw);
        reasonContainer = (FlowLayout) findViewById(R.id.tt);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(dislikeListener!=null){
                    // Passes only the currently selected options, which is an empty list if the
                    // user confirms without picking any.
                    dislikeListener.onDislike(getSelectedDislikeReasonLabels(),confirmButton);
                }
            }
        });
    }

    /**
     * The list must not be null. Every label this call shows starts deselected and gets this view
     * as its click handler, and the title and button text are reset to their defaults, so any
     * previous selection is discarded.
     */
    public void setDislikeReasonLabels(List<DislikeOption> dislikeReasonLabels) {
        dislikeReasons = dislikeReasonLabels;

        // Reuse existing label views where possible, inflate new ones otherwise.
        for(int i=0;i<dislikeReasonLabels.size();i++){
            View childView;
            if (i < reasonContainer.getChildCount()){
                childView = reasonContainer.getChildAt(i);
                ViewHelper.setVisibilityIfChanged(childView,View.VISIBLE);
            } else {
                childView = LayoutInflater.from(context).inflate(R.layout.eh,reasonContainer,false);
                reasonContainer.addView(childView);
            }
            if(childView instanceof TextView){
                String name = getReasonName(i);
                // A label with an empty name is hidden rather than shown blank. It still takes its
                // index, so later labels stay aligned with their options.
                if(!Md5Utils.isEmpty(name)){
                    ((TextView)childView).setText(name);
                    childView.setTag(dislikeReasonLabels.get(i));
                } else {
                    ViewHelper.setVisibilityIfChanged(childView,View.GONE);
                }
            }
            childView.setOnClickListener(this);
            ViewHelper.setSelectedSafe(childView,false);
            refreshChildStyle(childView);
        }
        // Hide and deselect leftover label views.
        for (int i = dislikeReasonLabels.size(); i < reasonContainer.getChildCount(); i++) {
            View childView = reasonContainer.getChildAt(i);
            ViewHelper.setVisibilityIfChanged(childView,View.GONE);
            ViewHelper.setSelectedSafe(childView,false);
        }
        ViewHelper.setTextSafe(titleView,"选择理由 为您优化");
        confirmButton.setText("不感兴趣");
    }

    /**
     * Returns an empty string when the list is empty or the index is past its end.
     */
    private String getReasonName(int index){
        if(!CollectionUtils.isEmpty(dislikeReasons)&&index<dislikeReasons.size()){
            return dislikeReasons.get(index).getName();
        }
        return "";
    }

    public List<DislikeOption> getSelectedDislikeReasonLabels(){
        List<DislikeOption> labels = new ArrayList<>();

        for (int i = 0; i < reasonContainer.getChildCount(); i++) {
            View childView = reasonContainer.getChildAt(i);

            if(childView instanceof TextView) {
                // The tag check skips views that never received an option, and isChildSelected
                // skips hidden ones.
                if (isChildSelected(childView)&&childView.getTag() instanceof DislikeOption) {
                    labels.add(((DislikeOption) childView.getTag()));
                }
            }
        }
        return labels;
    }

    private boolean isChildSelected(View childView) {
        // Visibility is part of the test, so a hidden label whose selected flag is still set is
        // not counted.
        return childView != null && childView.getVisibility() == VISIBLE && childView.isSelected();
    }

    @Override
    public void onClick(View v) {
        // The toggle runs first so that the count below includes this tap.
        onReasonToggled(v);
        int count = getSelectedReasonCount();
        if(count==0){
            ViewHelper.setTextSafe(titleView,"选择理由 为您优化");
        } else {
            SpannableStringBuilder spanBuilder = new SpannableStringBuilder("已选"+count+"个理由");
            // Characters 2 and 3 are coloured. With a count of 3 that is the digit and the
            // character after it, and with a count of 12 it is the two digits.
            spanBuilder.setSpan(new ForegroundColorSpan(ThemeManager.getInstance().getColor(context, R.color.er)), 2, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            titleView.setText(spanBuilder);
        }
    }

    private void onReasonToggled(View reasonView) {
        ViewHelper.toggleSelected(reasonView);
        refreshChildStyle(reasonView);
        // The button shows the confirm wording while at least one visible label is selected, and
        // returns to the default wording when none is.
        confirmButton.setText(hasSelectedReason()?"确认":"不感兴趣");
    }

    private boolean hasSelectedReason() {
        for (int i = 0; i < reasonContainer.getChildCount(); i++) {
            View childView = reasonContainer.getChildAt(i);
            if (isChildSelected(childView)) {
                return true;
            }
        }
        return false;
    }

    private int getSelectedReasonCount() {
        int count = 0;
        for (int i = 0; i < reasonContainer.getChildCount(); i++) {
            View childView = reasonContainer.getChildAt(i);
            if (isChildSelected(childView)) {
                count++;
            }
        }
        return count;
    }

    private void refreshChildStyle(View childView) {
        if(childView instanceof TextView){
            // Selected labels take the same colour resource used for the count in the title, and
            // unselected labels take a second resource.
            ThemeManager.getInstance().applyTextColor(context, (TextView) childView, isChildSelected(childView) ?R.color.er:R.color.aq);
        }
    }
}
