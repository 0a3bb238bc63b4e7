/*
 * Adapter that gives every product row the same view type and the same inflated layout. On bind it
 * tags each view with its position for ProductItemDecoration. It then hands the Item and the
 * shared ProductListDataModule to the ProductListItemView.
 */
package com.tencent.dreamreader.components.usercenter.productmgr.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.tencent.dreamreader.R
import com.tencent.dreamreader.components.usercenter.productmgr.data.ProductListDataModule
import com.tencent.dreamreader.pojo.Item
import com.tencent.news.pullrefreshrecyclerview.HeaderFooterAdapter
import com.tencent.news.pullrefreshrecyclerview.ItemViewHolder

class ProductListAdapter (private val provider: ProductListDataModule):
        HeaderFooterAdapter<Item>() {

    /**
     * Never reassigned, so getItemType reports 0 for every position.
     */
    private var viewType = 0

    override fun createItemView(parent: ViewGroup, viewType: Int): View {
        // Inflated with a null parent, so layout params on the layout root are not applied from
        // the RecyclerView.
        return LayoutInflater.from(context).inflate(R.layout.hz, null, false)

    }

    override fun getItemType(position: Int): Int {
        return viewType
    }

    override fun bindItem(itemViewHolder: ItemViewHolder?, data: Item?, position: Int) {
        itemViewHolder?.itemView?.apply {
            // The position is tagged even when data is null, so the decoration still sees it.
            setTag(R.id.ah, position)
        }

        val view = itemViewHolder?.itemView
        data?.run {
            if (view is ProductListItemView) {
                view.setItem(this, provider)
            }
        }
    }

}
