/*
 * Builds the header of a news detail page: the title, a source and time line, an optional lead
 * image with a picture count, and a text size radio group. The header starts INVISIBLE. setData
 * either hides it with GONE, shows it, or returns without changing it, and show() makes it visible
 * afterwards. The text size choice is saved through SharePreferenceUtil and sent to the
 * ContentManager passed to setContentManager. A tap on the lead image opens the image preview with
 * every image URL of the article.
 */
package com.tencent.dreamreader.components.DetailPages.NewsDetailPage.view

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.tencent.news.utils.text.StringUtil
import com.tencent.dreamreader.R
import com.tencent.dreamreader.ResourceIds
import com.tencent.dreamreader.SharePreference.SharePreferenceUtil
import com.tencent.dreamreader.components.DetailPages.DetailImagePreviewPage.DetailImagePreViewActivity
import com.tencent.dreamreader.components.DetailPages.NewsDetailPage.DataModule.ItemDataModule
import com.tencent.dreamreader.components.DetailPages.NewsDetailPage.DataModule.NewsDetailDataModule
import com.tencent.dreamreader.components.DetailPages.NewsDetailPage.UI.ViewModules.ContentManager
import com.tencent.dreamreader.modules.image.AsyncImageView
import com.tencent.news.model.pojo.ImageType
import com.tencent.dreamreader.pojo.Image
import com.tencent.dreamreader.pojo.SimpleNewsDetail
import com.tencent.news.utils.view.DimenUtils
import com.tencent.news.utils.platform.PlatformUtil

@SuppressLint("ViewConstructor")
class DetailWebHeadLayout(context: Context, detailData: NewsDetailDataModule?)
    : LinearLayout(context){

    // Header image height: 0.54 of the content width between the page paddings
    private val detailHeadImgContainerHeight by lazy {
        ((PlatformUtil.getScreenWidth() -
                DimenUtils.getDimension(R.dimen.global_detail_web_left_padding) -
                DimenUtils.getDimension(R.dimen.global_detail_web_right_padding)) * 0.54).toInt()
    }

    private var contentManager: ContentManager? = null

    init {
        View.inflate(context, R.layout.layout_detail_web_head_view, this)
        visibility = View.INVISIBLE

        // Exact float comparison: only a stored 1.0 or 1.17 checks a button, and any other stored
        // scale leaves both unchecked.
        val textScale = SharePreferenceUtil.getTextScale()
        when(textScale){
            1.0f -> findViewById<RadioButton>(ResourceIds.Id.standardSizeRB).isChecked = true
            1.17f -> findViewById<RadioButton>(ResourceIds.Id.bigSizeRB).isChecked = true
        }

        setupSizeListener()
    }

    fun setupSizeListener(){
        findViewById<RadioGroup>(ResourceIds.Id.detailHeadRadioGroup)
                .setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener{
                    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                        // Starts from the stored scale, so an unknown checkedId leaves it
                        // unchanged and nothing is applied.
                        var textScale = SharePreferenceUtil.getTextScale()
                        if(checkedId == R.id.standardSizeRB){
                            findViewById<RadioButton>(ResourceIds.Id.standardSizeRB).isChecked = true
                            textScale = 1.0f
                        }else if(checkedId == R.id.bigSizeRB){
                            findViewById<RadioButton>(ResourceIds.Id.bigSizeRB).isChecked = true
                            textScale = 1.17f
                        }

                        // Saves and notifies only on a real change, so choosing the size already
                        // stored does nothing.
                        if(textScale != SharePreferenceUtil.getTextScale()){
                            applyTextScale(textScale)
                        }
                    }
                })
    }

    private fun applyTextScale(textScale: Float){
        // The scale is saved even when no ContentManager is set yet; it is only pushed to the
        // content once one is set.
        SharePreferenceUtil.setTextScale(textScale)
        contentManager?.onTextScaleChanged(textScale)
    }

    fun setData(detailData: NewsDetailDataModule?){

        var title = resolveTitle(detailData)
        var sourceTime = resolveSourceTime(detailData)

        if(detailData != null){
            var detail = detailData.getSimpleNewsDetail()
            // Without a SimpleNewsDetail, visibility is left as it is, which is INVISIBLE if
            // setData runs first.
            if(detail == null){
                return
            }
            // Hides the header only when the title is empty and voiceinfo is present but empty; a
            // null voiceinfo makes the test false, so the header still shows.
            if(title.isNullOrEmpty() && detail.voiceinfo?.isEmpty() == true){
                visibility = View.GONE
                return
            }

            visibility = View.VISIBLE
            findViewById<TextView>(ResourceIds.Id.detailTitleText).visibility = if(title.isNullOrEmpty()) View.GONE else View.VISIBLE
            findViewById<TextView>(ResourceIds.Id.detailTitleText).text = title

            findViewById<TextView>(ResourceIds.Id.detailSourceTimeText).visibility = if(sourceTime.isNullOrEmpty()) View.GONE else View.VISIBLE
            // The "@" prefix is written even for an empty value, but the view is GONE in that
            // case.
            findViewById<TextView>(ResourceIds.Id.detailSourceTimeText).text = String.format("@%s", sourceTime)

            val imageList = detail.image_list
            if(imageList != null &&
                    !imageList.isEmpty()){
                findViewById<ViewStub>(ResourceIds.Id.detailHeadImgViewSub).inflate()

                // Example for the height: screen width 1080 with paddings of 30 and 30 gives (1080
                // - 60) * 0.54 = 550.8, stored as 550.
                findViewById<FrameLayout>(ResourceIds.Id.detailHeadImgContainer).layoutParams.height = detailHeadImgContainerHeight
                // Only the first image is loaded, while the count shows how many images there are
                // in all.
                findViewById<AsyncImageView>(ResourceIds.Id.detailHeadImg).setUrl(imageList.getOrNull(0)?.url, ImageType.SMALL_IMAGE, R.drawable.list_image_load_default_bg)
                findViewById<TextView>(ResourceIds.Id.detailHeadImgCount).text = imageList.size.toString()

                findViewById<AsyncImageView>(ResourceIds.Id.detailHeadImg).setOnClickListener(ImageClickListener(imageList, detail, this, title, sourceTime))
            }

        }

    }

    fun setContentManager(contentManager: ContentManager){
        this.contentManager = contentManager
    }

    fun show(){
        if(visibility != View.VISIBLE){
            visibility = View.VISIBLE
        }
    }

    /**
     * Replaces translationY instead of adding to it, so callers pass the total offset.
     */
    fun setHeadTranslation(yDelta: Float){
        translationY = yDelta
    }

    /**
     * Takes the detail's title, falls back to the item module's title, and returns "" instead of
     * null.
     */
    private fun resolveTitle(detailData: NewsDetailDataModule?):String{
        var title = detailData?.getSimpleNewsDetail()?.title
        if(title.isNullOrEmpty()){
            title = (detailData?.getItemModule() as ItemDataModule?)?.getItem()?.title
        }

        return if(title.isNullOrEmpty()){
            ""
        }else{
            title!!
        }
    }

    /**
     * Source and publish time each fall back to the item module on their own. The two parts are
     * joined by two tabs, and a missing source becomes "". The result is "" only when both are
     * empty.
     */
    private fun resolveSourceTime(detailData: NewsDetailDataModule?):String{
        var srcFrom = detailData?.getSimpleNewsDetail()?.srcfrom
        if(srcFrom.isNullOrEmpty()){
            srcFrom = (detailData?.getItemModule() as ItemDataModule?)?.getItem()?.srcfrom
        }

        var cmsPubTime = detailData?.getSimpleNewsDetail()?.cms_pub_time
        if(cmsPubTime.isNullOrEmpty()){
            cmsPubTime = (detailData?.getItemModule() as ItemDataModule?)?.getItem()?.cms_pub_time
        }

        return if(srcFrom.isNullOrEmpty() && cmsPubTime.isNullOrEmpty()){
            ""
        }else{
            String.format("%s\t\t%s", srcFrom ?: "", StringUtil.formatTime(cmsPubTime))
        }
    }

    private class ImageClickListener(private val images: ArrayList<Image>,
                                     private val detail: SimpleNewsDetail,
                                     private val layout: DetailWebHeadLayout,
                                     private val title: String,
                                     private val sourceTime: String): View.OnClickListener{
        /**
         * URLs keep the order of the image list, and the preview opens on index 0 for the
         * article's article_id.
         */
        override fun onClick(v: View?) {
            val imageUrls = ArrayList<String>()
            images.forEach {
                imageUrls.add(it.url)
            }
            DetailImagePreViewActivity.start(layout.context, detail.article_id, imageUrls, 0)
        }
    }

}
