/*
 * Binds a search tip item: its image URL, loaded as a large image with no placeholder, and its tip
 * text.
 */
package com.tencent.dreamreader.components.search.listitem.viewholder

import android.view.View
import android.widget.TextView
import com.tencent.dreamreader.R
import com.tencent.dreamreader.components.search.listitem.model.SearchTipItem
import com.tencent.dreamreader.modules.image.AsyncImageView
import com.tencent.news.model.pojo.ImageType
import com.tencent.news.framework.list.base.BaseViewHolder

class ProductViewHolder(itemView: View) : BaseViewHolder<SearchTipItem>(itemView) {
    /**
     * A null item leaves both views as they were.
     */
    override fun bindData(tipItem: SearchTipItem?) {
        tipItem?.let {
            findView<AsyncImageView>(R.id.t9).setUrl(it.imageUrl, ImageType.LARGE_IMAGE, null)
            findView<TextView>(R.id.t_).text = it.tip
        }
    }
}
