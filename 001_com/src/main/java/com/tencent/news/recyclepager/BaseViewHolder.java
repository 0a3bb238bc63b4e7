/*
 * Base RecyclerView holder for pager items. bind() stores the item and its adapter listener, links
 * the item back to this holder, and tags the item view with all three before running the subclass
 * hooks in a fixed order. Root clicks go to an action set from outside, gated by isClickable().
 * Bind failures are logged and passed to onBindError, and are rethrown only in debug builds that
 * report. The static dispatchWriteBackEvent sends a write-back event to each attached child of a
 * list.
 */
package com.tencent.news.recyclepager;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;

import com.tencent.base.AppContext;
import com.tencent.common.util.TipsToast;
import com.tencent.news.pullrefreshrecyclerview.ItemViewHolder;
import com.tencent.news.recyclepager.d.PagePosition;
import com.tencent.news.recyclepager.d.ReadyCheck;
import com.tencent.news.recyclepager.d.StateCheckable;
import com.tencent.news.recyclepager.d.WriteBackListener;
import com.tencent.news.utils.DebugUtils;
import com.tencent.news.utils.Log2;
import com.tencent.news.utils.view.ViewHelper;

public abstract class BaseViewHolder<D extends PagerItem> extends ItemViewHolder implements WriteBackListener {
    private StateCheckable writeBackListener;
    private ReadyCheck stateListener;
    /**
     * Receives this holder on each accepted root click. It stays null until setClickAction is
     * called, and until then clicks do nothing.
     */
    private rx.functions.Action1<BaseViewHolder> clickAction;
    private PagerItem data;
    private PagerRecyclerAdapter.AdapterListener dataFinder;

    private boolean consumed = false;
    private boolean fromPool = false;

    public BaseViewHolder(View root) {
        super(root);
        // When ViewHelper.hasClickListener reports a listener on root, the holder installs none of
        // its own, so clickAction is never called from root clicks.
        if (ViewHelper.hasClickListener(root)) {
            if (AppContext.shouldReport()) {
                Log2.warn("BaseViewHolder", "%s 在内部绑定了root监听器，请尽量使用外部监听器", this.getClass().getSimpleName());
            }
        } else if (!(root instanceof AdapterView)) {
            root.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!isClickable()) {
                        return;
                    }

                    if (clickAction != null) {
                        clickAction.call(BaseViewHolder.this);
                    }
                }
            });
        }
    }

    /**
     * 子类可重写以控制是否响应点击
     */
    protected boolean isClickable() {
        return true;
    }

    public void setWriteBackListener(StateCheckable writeBackListener) {
        this.writeBackListener = writeBackListener;
    }

    public void setStateListener(ReadyCheck stateListener) {
        this.stateListener = stateListener;
    }

    /**
     * Returns this so the call can be chained after construction.
     */
    public BaseViewHolder<D> setClickAction(rx.functions.Action1<BaseViewHolder> action) {
        this.clickAction = action;
        return this;
    }

    public void bind(PagerItem data, int position, PagerRecyclerAdapter.AdapterListener dataFinder) {
        try {
            this.data = data;
            this.dataFinder = dataFinder;

            // The item gets its position, holder and finder before any hook runs, so hooks can
            // already read them.
            data.setPosition(position);
            data.setHolder(this);
            data.setListener(dataFinder);

            // These tags let code that holds only the item View recover the holder, the item and
            // the finder.
            this.itemView.setTag(R2.Id.list_framework_view_holder, this);
            this.itemView.setTag(R2.Id.list_framework_data_holder, data);
            this.itemView.setTag(R2.Id.list_framework_data_holder_finder, dataFinder);

            // Hooks run in this order: onPreBind, onBindData, onAfterBind, onBindExtra,
            // onBindWithContext. An exception in one skips all later ones. The casts to D are
            // unchecked, so an item of the wrong subtype surfaces as a ClassCastException from the
            // subclass and ends in the catch below.
            this.onPreBind((D) data);
            this.onBindData((D) data);
            this.onAfterBind((D) data);

            this.onBindExtra((D) data);

            //有需要context的 用这个方法
            this.onBindWithContext(itemView.getContext(), (D) data);
        } catch (Exception ex) {
            // A null data also lands here, because setPosition fails first. Outside
            // debug-and-report mode the error is swallowed and bind returns normally.
            AppContext.getLogger().error("BaseViewHolder", ViewHelper.getSimpleClassName(data) + ", bindDataError", ex);
            this.onBindError(ex);
            ex.printStackTrace();
            if (DebugUtils.isDebugMode() && AppContext.shouldReport()) {
                TipsToast.getInstance().showTipsIfEnabled("BaseViewHolder 绑定失败：" + ex.getMessage());
                // Rethrowing makes bind failures crash visibly in debug builds that report.
                throw ex;
            }
        }
    }

    public void setFromPool(boolean fromPool) {
        this.fromPool = fromPool;
    }

    public void onBindWithContext(Context context, D data) {

    }

    //额外绑定，看情况复写
    public void onAfterBind(D data) {

    }

    protected void onBindError(Exception ex) {

    }

    //额外绑定，看情况复写
    public void onBindExtra(D data) {

    }

    //预绑定，看情况复写
    public void onPreBind(D data) {

    }

    //必须复写的绑定
    public abstract void onBindData(D data);

    /**
     * 接收到回写事件 由BaseViewHolder自主处理是否给subView分发
     */
    @Override
    public void onReceiveWriteBackEvent(PagePosition pagePosition) {

    }

    /**
     * Only children currently attached to listView are visited, so detached or pooled holders get
     * nothing. A null list or position returns at once.
     */
    public static void dispatchWriteBackEvent(RecyclerView listView, PagePosition pagePosition) {
        if (listView == null || pagePosition == null) {
            return;
        }

        for (int i = 0; i < listView.getChildCount(); i++) {
            RecyclerView.ViewHolder viewHolder = listView.getChildViewHolder(listView.getChildAt(i));

            // Checks the holder, then the item view, then the plain tag. The first match wins, so
            // each child gets at most one call, and every BaseViewHolder matches the first branch.
            if (viewHolder instanceof WriteBackListener) {
                ((WriteBackListener) viewHolder).onReceiveWriteBackEvent(pagePosition);
            } else if (viewHolder.itemView instanceof WriteBackListener) {
                ((WriteBackListener) viewHolder.itemView).onReceiveWriteBackEvent(pagePosition);
            } else if (viewHolder.itemView.getTag() instanceof WriteBackListener) {
                ((WriteBackListener) viewHolder.itemView.getTag()).onReceiveWriteBackEvent(pagePosition);
            }
        }
    }
}
