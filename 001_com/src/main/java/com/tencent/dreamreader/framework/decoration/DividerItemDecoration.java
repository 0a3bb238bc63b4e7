/*
 * Draws a thin filled strip under each visible RecyclerView child, using the same height for the
 * space reserved below every item and for the strip drawn into it. Colour and height are read from
 * application resources once, in the constructor. While drawing, children are mapped to adapter
 * positions so that no strip appears below the last item, and none below the first while hiding is
 * on (the default).
 */
package com.tencent.dreamreader.framework.decoration;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.common.util.theme.ThemeColors;
import com.tencent.dreamreader.R;
import com.tencent.dreamreader.system.Application;
import com.tencent.news.utils.view.DimenUtils;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Horizontal insets shorten the strip from each side inside the parent's padding. For example,
     * with width 1080, no padding and insets of 30, the strip runs from 30 to 1050.
     */
    protected int leftInset = DimenUtils.resToPixelSize(R.dimen.j4);
    protected int rightInset = DimenUtils.resToPixelSize(R.dimen.j5);

    protected Paint dividerPaint;
    /**
     * Kept as a float: the offset truncates it to whole pixels, but the strip is drawn at the full
     * float height.
     */
    protected float dividerHeight;
    private boolean hideFirstDivider = true;

    public DividerItemDecoration() {
        dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dividerPaint.setColor(ThemeColors.getColor(Application.getInstance().getResources(), R.color.bj));
        dividerPaint.setStyle(Paint.Style.FILL);
        this.dividerHeight = Application.getInstance().getResources().getDimension(R.dimen.et);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // This replaces whatever super set, and the bottom space is reserved for every item,
        // including the first and last where no strip is drawn.
        outRect.set(0, 0, 0, (int) dividerHeight);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getMeasuredWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            // With no adapter the length is 0, so the last index is -1 and any child reporting
            // NO_POSITION (-1) is treated as last and skipped.
            int adapterLength = (parent.getAdapter()) == null ? 0 : parent.getAdapter().getItemCount();
            boolean isFirstItemInListView = position == 0;
            boolean isLastItemInListView = position == (adapterLength - 1);

            // The cast needs the child's layout params to be MarginLayoutParams, which
            // RecyclerView.LayoutParams extends.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
            // Starting below the bottom margin puts the strip inside the space reserved by
            // getItemOffsets.
            int top = child.getBottom() + params.bottomMargin;
            // No divider below the last item, nor below the first one while it is hidden
            if (isLastItemInListView || (isFirstItemInListView && hideFirstDivider)) {
                continue;
            }
            c.drawRect(left + leftInset, top, right - rightInset, top + dividerHeight, dividerPaint);
        }
    }


    /**
     * Only changes what onDrawOver skips; the space from getItemOffsets stays the same either way.
     */
    public void setHideFirstDivider(boolean hideFirstDivider) {
        this.hideFirstDivider = hideFirstDivider;
    }
}
