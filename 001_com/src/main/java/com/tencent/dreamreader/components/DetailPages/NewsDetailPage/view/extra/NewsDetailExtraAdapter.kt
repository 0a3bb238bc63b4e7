/*
 * Adapts a mixed list of comment and recommendation data to row views on a news detail page.
 * getItemType maps each data object's class to an integer type, createItemView builds the matching
 * view for that type, and bindItem fills the view from the object. The Item given to the
 * constructor, or set later with setItem, is handed to every comment row as it is bound, so it
 * must be set before those rows bind.
 */
package com.tencent.dreamreader.components.DetailPages.NewsDetailPage.view.extra

import android.content.Context
import android.view.View
import android.view.ViewGroup

import com.tencent.dreamreader.components.Comment.Data.Comment
import com.tencent.dreamreader.components.Comment.Data.CommentTitle
import com.tencent.dreamreader.components.Comment.Data.EmptyCommentHolder
import com.tencent.dreamreader.components.Comment.List.CommentListItemView
import com.tencent.dreamreader.components.CpHomePage.Model.AnchorInfoData
import com.tencent.dreamreader.components.DetailPages.NewsDetailPage.data.RecommendTitleData
import com.tencent.dreamreader.components.DetailPages.NewsDetailPage.view.extra.viewholder.CommentEmptyHolderView
import com.tencent.dreamreader.components.DetailPages.NewsDetailPage.view.extra.viewholder.CommentTitleView
import com.tencent.dreamreader.components.DetailPages.NewsDetailPage.view.extra.viewholder.RecommendTitleView
import com.tencent.dreamreader.components.DetailPages.NewsDetailPage.view.extra.viewholder.RecommendView
import com.tencent.dreamreader.extension.formatCommentCount
import com.tencent.dreamreader.pojo.Item
import com.tencent.news.pullrefreshrecyclerview.HeaderFooterAdapter
import com.tencent.news.pullrefreshrecyclerview.ItemViewHolder
import com.tencent.news.utils.text.NumberFormatUtils

class NewsDetailExtraAdapter(context: Context, item:Item):HeaderFooterAdapter<Any>(){
    private var item: Item= item

    fun setItem(item: Item){
        this.item = item
    }
    
    init {
        this.mContext=context
    }

    /**
     * Type numbers must agree with createItemView: for example a CommentTitle yields 1, which
     * builds a CommentTitleView, and an unmatched class yields -1.
     */
    override fun getItemType(i: Int): Int {
        when(getItem2(i)){
            is Comment->{
                return 0
            }
            is CommentTitle->{
                return 1
            }
            is EmptyCommentHolder->{
                return 2
            }
            is RecommendTitleData->{
                return 3
            }
            is AnchorInfoData->{
                return 4
            }
            else->{
                return -1
            }
        }
    }

    override fun createItemView(parent: ViewGroup, viewType: Int): View {

        when(viewType){
            0->{
                return  CommentListItemView(mContext)
            }
            1->{
                return CommentTitleView(mContext)
            }
            2->{
                return CommentEmptyHolderView(mContext)
            }
            3->{
                return RecommendTitleView(mContext)
            }
            else->{
                return RecommendView(mContext)
            }
        }
    }

    override fun bindItem(holder: ItemViewHolder?, data: Any?, position: Int) {
        // EmptyCommentHolder matches no branch, so its view stays as inflated, with nothing bound.
        when(data){
            is Comment->{
                (holder?.itemView as? CommentListItemView)?.setCommentData(data,item)
            }
            is CommentTitle->{
                // A blank formatted count is replaced with "0" before number formatting, so the
                // title never shows the suffix alone.
                val count = data.item.formatCommentCount()
                (holder?.itemView as? CommentTitleView)?.setData(NumberFormatUtils.formatNumber(if (count.isEmpty()) "0" else count) + "条评论")


            }
            is RecommendTitleData->{
                (holder?.itemView as? RecommendTitleView)?.setData()
            }
            is AnchorInfoData->{
                // true when a non-recommendation item follows this one
                val showDivider = position!=getDataCount()-1&&getItem2(position+1) !is AnchorInfoData
                (holder?.itemView as? RecommendView)?.setData(data,showDivider)
            }
        }
    }
}
