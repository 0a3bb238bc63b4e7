/*
 * Base model for one list row. It carries the position, holder and navigator set at bind time,
 * plus the divider settings that ListItemDecoration reads. Subclasses supply getItemViewType and
 * may override span, offsets, stickiness, and divider visibility, height and colour. The static
 * helpers recover an item and its neighbours from a view through the tags set by
 * BaseViewHolder.bind.
 */
package com.tencent.news.framework.list.base;

import android.view.View;

import com.tencent.common.util.theme.ThemeColors;
import com.tencent.b.a.theme.ThemeManager;
import com.tencent.news.framework.R;
import com.tencent.news.utils.view.DimenUtils;

public abstract class ListItem {
    /**
     * Theme colours are resolved once when the class loads; getDividerColor picks the day or night
     * value on each call.
     */
    private static int itemBgColor = ThemeColors.resolveColor(R.attr.c_list_fw_list_item_bg);
    private static int nightItemBgColor = ThemeColors.resolveColor(R.attr.c_list_fw_night_list_item_bg);

    private static int dividerColor = ThemeColors.resolveColor(R.attr.c_list_fw_list_div);
    private static int nightDividerColor = ThemeColors.resolveColor(R.attr.c_list_fw_night_list_div);

    /**
     * Thick divider height and colours are resolved once at class load, like the colours above,
     * and are open to subclasses.
     */
    protected static final int thickDividerHeight = DimenUtils.resToPixelSize(R.dimen.c_list_fw_list_thick_div_height);
    protected static int thickDividerColor = ThemeColors.resolveColor(R.attr.c_list_fw_list_thick_div);
    protected static int nightThickDividerColor = ThemeColors.resolveColor(R.attr.c_list_fw_night_list_thick_div);

    private ListAdapter.ItemNavigator holderFinder;

    public void setHolderFinder(ListAdapter.ItemNavigator finder) {
        this.holderFinder = finder;
    }

    private BaseViewHolder viewHolder;

    public void setViewHolder(BaseViewHolder holder) {
        this.viewHolder = holder;
    }

    /**
     * Same as getPosition: the position recorded by the last bind, not a live adapter position.
     */
    public int getAdapterPosition() {
        return getPosition();
    }


    private int position;

    public int getPosition() {
        return position;
    }

    public void setPosition(int index) {
        this.position = index;
    }


    private String key;

    public void setKey(String key) {
        this.key = key;
    }

    private static final int KEY_ITEM = R.id.c_list_fw_recycler_data_holder;
    private static final int KEY_ITEM_FINDER = R.id.c_list_fw_recycler_data_holder_finder;

    /**
     * Returns the item stored under the data-holder tag, or null when the view is null, was never
     * bound, or holds another object under that tag.
     */
    @SuppressWarnings("unchecked")
    public static ListItem fromView(View hostView) {
        if (hostView == null) return null;
        final Object holder = hostView.getTag(KEY_ITEM);
        if (holder instanceof ListItem) {
            return (ListItem) holder;
        } else {
            return null;
        }
    }

    /**
     * Asks the navigator tagged on the view for the item after this view's item; the lookup uses
     * the stored position, so a view bound at 2 resolves position 3.
     */
    public static ListItem findNext(View hostView) {
        if (hostView == null) return null;
        final Object holder = hostView.getTag(KEY_ITEM_FINDER);
        if (holder instanceof ListAdapter.ItemNavigator) {
            final ListItem current = ListItem.fromView(hostView);
            return ((ListAdapter.ItemNavigator) holder).nextOf(current);
        } else {
            return null;
        }
    }

    /**
     * Mirror of findNext that resolves the position before; it returns null when the view has no
     * navigator tag.
     */
    public static ListItem findPrevious(View hostView) {
        if (hostView == null) return null;
        final Object holder = hostView.getTag(KEY_ITEM_FINDER);
        if (holder instanceof ListAdapter.ItemNavigator) {
            final ListItem current = ListItem.fromView(hostView);
            return ((ListAdapter.ItemNavigator) holder).previousOf(current);
        } else {
            return null;
        }
    }

    /**
     * 返回占据几个Column （占用几行）。
     *
     * @return span size
     */
    public int getSpanSize() {
        return 1;
    }


    /**
     * 绘制分割线时左侧额外的偏移量。
     */
    public int getLeftOffset() {
        return 0;
    }

    /**
     * 绘制分割线时右侧额外的偏移量。
     */
    public int getRightOffset() {
        return 0;
    }

    public abstract int getItemViewType();

    /**
     * 分割线是否跟随粘附
     */
    public boolean isSticky() {
        return false;
    }

    /**
     * The top and bottom getters all defer to the shared divider settings, so overriding
     * getDividerHeight, isDividerHidden or getItemDividerColor changes both edges.
     */
    public int getTopDividerHeight() {
        return getDividerHeight();
    }

    public boolean isTopDividerHidden() {
        return isDividerHidden();
    }

    public boolean isBottomDividerHidden() {
        return isDividerHidden();
    }

    public boolean isDividerVisible() {
        return true;
    }

    protected int getDividerColor() {
        return ThemeManager.getInstance().isDayTheme() ? dividerColor : nightDividerColor;
    }

    public int getDividerHeight() {
        return 1;
    }

    public int getItemDividerColor() {
        return getDividerColor();
    }

    public boolean isDividerHidden() {
        return false;
    }

    public int getTopDividerColor() {
        return getItemDividerColor();
    }

    public int getBottomDividerColor() {
        return getItemDividerColor();
    }

    /**
     * Two items are equal whenever their view types match, whatever their content, so
     * List.contains or remove matches any item of the same type.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof ListItem)) return false;
        final ListItem that = (ListItem) other;
        return this.getItemViewType() == that.getItemViewType();
    }

    @Override
    public String toString() {
        return "pos:" + position;
    }
}
