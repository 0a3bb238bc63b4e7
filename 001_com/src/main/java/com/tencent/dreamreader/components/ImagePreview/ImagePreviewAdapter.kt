/*
 * Feeds a ViewPager with one full-size AsyncImageView per image, keeping its own copy of the list
 * that setImages replaces.
 */
package com.tencent.dreamreader.components.ImagePreview

import android.content.Context
import android.support.v4.view.PagerAdapter
import android.view.View
import android.view.ViewGroup
import com.tencent.dreamreader.R
import com.tencent.dreamreader.components.Record.publish.OriginalImage
import com.tencent.dreamreader.modules.image.AsyncImageView
import com.tencent.news.model.pojo.ImageType

/**
 * 图片预览页面的ViewPager的Adapter
 */
class ImagePreviewAdapter(private val context: Context) : PagerAdapter() {
    /**
     * A separate list, so changes to the caller's list reach the pager only through setImages.
     */
    private val images = ArrayList<OriginalImage>()

    fun setImages(list: ArrayList<OriginalImage>) {
        images.clear()
        images.addAll(list)

        notifyDataSetChanged()
    }

    override fun instantiateItem(parent: ViewGroup?, position: Int): Any {
        val result = AsyncImageView(context)
        // An index past the list gives a null url rather than an exception.
        result.setUrl(images.getOrNull(position)?.url, ImageType.SMALL_IMAGE, R.drawable.ci)
        result.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        parent?.addView(result)
        return result
    }

    override fun destroyItem(parent: ViewGroup?, position: Int, item: Any?) {
        parent?.removeView(item as? View)
    }

    /**
     * Each page object is the view itself, so comparing the two is enough.
     */
    override fun isViewFromObject(view: View?, item: Any?): Boolean {
        return view == item
    }

    override fun getCount(): Int {
        return images.size
    }

    /**
     * Returning POSITION_NONE makes the pager drop and rebuild every page after
     * notifyDataSetChanged, which is how deletions show up.
     */
    override fun getItemPosition(item: Any?): Int {
        return POSITION_NONE
    }
}
