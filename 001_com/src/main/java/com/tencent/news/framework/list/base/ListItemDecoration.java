/*
 * Reserves space for dividers between RecyclerView rows and draws them, using the ListItem tagged
 * on each child. getItemOffsets and onDrawOver share hasTopDivider and hasBottomDivider, so the
 * space reserved and the lines drawn follow the same rules. A top line is drawn for a first row
 * when edge drawing is on, or for a sticky row. A bottom line is drawn for a row whose divider is
 * visible, unless the next row is sticky; the last row gets one by default. Rows without a tagged
 * item get no offsets and no lines.
 */
package com.tencent.news.framework.list.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.common.util.theme.ThemeColors;
import com.tencent.news.framework.R;
import com.tencent.news.utils.view.DimenUtils;

public class ListItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Inset in pixels on each side of a divider that is not hidden; setMargins replaces both
     * values.
     */
    protected int startMargin = DimenUtils.resToPixelSize(R.dimen.c_list_fw_list_margin);
    protected int endMargin = DimenUtils.resToPixelSize(R.dimen.c_list_fw_list_margin);

    /**
     * Whether a row with no previous item gets a top line; set by setDrawOnEdge.
     */
    private boolean drawTopWhenNoHolder = false;
    /**
     * Whether a row with no next item gets a bottom line.
     */
    private boolean drawBottomWhenLast = true;

    /**
     * The starting paint colour is overwritten before each line is drawn in onDrawOver.
     */
    public ListItemDecoration(Context ctx) {
        dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dividerPaint.setColor(ThemeColors.resolveColor(R.attr.c_list_fw_list_div));
        dividerPaint.setStyle(Paint.Style.FILL);
    }

    public void setDrawOnEdge(boolean on) {
        this.drawTopWhenNoHolder = on;
    }

    /**
     * 为当前的view计算偏移
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The top offset uses getTopDividerHeight and the bottom offset uses getDividerHeight,
        // matching the rectangles drawn in onDrawOver.
        int top = 0;
        int bottom = 0;
        final ListItem item = ListItem.fromView(view);
        if (item != null) {
            //对于顶部是否分隔线偏移，会因为是否是sticky而发生变化
            if (hasTopDivider(view)) {
                top = item.getTopDividerHeight();
            }
            if (hasBottomDivider(view)) {
                bottom = item.getDividerHeight();
            }
        }
        outRect.set(0, top, 0, bottom);
    }

    private Paint dividerPaint;

    public void setMargins(int start, int end) {
        startMargin = start;
        endMargin = end;
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getMeasuredWidth() - parent.getPaddingRight();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            // The edges include the child's margins, so lines sit outside them; the cast needs
            // MarginLayoutParams, which RecyclerView.LayoutParams extends.
            final int top = child.getTop()
                    - ((ViewGroup.MarginLayoutParams) child.getLayoutParams()).topMargin;
            final int bottom = child.getBottom()
                    + ((ViewGroup.MarginLayoutParams) child.getLayoutParams()).bottomMargin;
            final ListItem viewInfo = ListItem.fromView(child);
            if (viewInfo != null) {
                final int topDividerColor = viewInfo.getTopDividerColor();
                // A colour of 0 skips drawing, but getItemOffsets still reserves the space, which
                // leaves a blank gap.
                if (hasTopDivider(child)
                        && topDividerColor != 0) {
                    boolean isTopDividerHidden = viewInfo.isTopDividerHidden();
                    int finalLeft = left;
                    int finalRight = right;
                    // A divider that is not hidden is inset by the margin plus the item's offset;
                    // with width 1080, no padding, margins of 30 and zero offsets, it spans 30 to
                    // 1050. A hidden one spans the full padded width.
                    if (!isTopDividerHidden) {
                        finalLeft = left + startMargin + viewInfo.getLeftOffset();
                        finalRight = right - (endMargin + viewInfo.getRightOffset());
                    }
                    dividerPaint.setColor(topDividerColor);
                    // Fills the space reserved above the row, from top minus the top height down
                    // to top.
                    canvas.drawRect(finalLeft,
                            top - viewInfo.getTopDividerHeight(),
                            finalRight,
                            top,
                            dividerPaint);
                }
                final int dividerColor = viewInfo.getBottomDividerColor();
                if (hasBottomDivider(child)
                        && dividerColor != 0) {
                    final boolean isDividerHidden = viewInfo.isBottomDividerHidden();
                    int dividerLeft = left;
                    int dividerRight = right;
                    if (!isDividerHidden) {
                        dividerLeft = left + startMargin + viewInfo.getLeftOffset();
                        dividerRight = right - (endMargin + viewInfo.getRightOffset());
                    }
                    dividerPaint.setColor(dividerColor);
                    // Fills the space reserved below the row, from its bottom edge down by
                    // getDividerHeight.
                    canvas.drawRect(dividerLeft,
                            bottom,
                            dividerRight,
                            bottom + viewInfo.getDividerHeight(),
                            dividerPaint);
                }
            }
        }
    }

    /**
     * A first row gets a top line only when drawTopWhenNoHolder is set; any later row gets one
     * only if it is sticky.
     */
    private boolean hasTopDivider(final View view) {
        final ListItem current = ListItem.fromView(view);
        final ListItem previous = ListItem.findPrevious(view);
        if (previous == null) {
            // 首项是否显示顶部线
            return drawTopWhenNoHolder;
        } else
            return current != null && current.isSticky();
    }

    /**
     * A bottom line needs a bound item whose isDividerVisible returns true. The last row follows
     * drawBottomWhenLast, and any other row skips the line when the next item is sticky, since
     * that item draws its own top line.
     */
    private boolean hasBottomDivider(final View view) {
        final ListItem current = ListItem.fromView(view);
        final ListItem next = ListItem.findNext(view);
        if (current == null || !current.isDividerVisible()) {
            return false;
        }
        if (next == null) {
            // 最后一项是否显示底部线
            return drawBottomWhenLast;
        } else {
            return !next.isSticky();
        }
    }
}
