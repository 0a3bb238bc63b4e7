/*
 * Drives a swipeable full-screen image gallery. setupViewPager wires up the adapter and the click
 * and long-click handlers for each image. setupPageChangeListener keeps the index label in step
 * with swipes, and a one-shot sticky bus event fills the pager from dataManager.pageParams. mIndex
 * is the shared position used by the label, the pager and saving. Saving first asks for a storage
 * permission, then either downloads GIF urls with GifDownloader or writes the bitmap currently on
 * screen to the public Pictures directory under an MD5-based name; the host context must be a
 * BaseActivity for quitting and slide control.
 */
package com.tencent.dreamreader.components.DetailPages.DetailImagePreviewPage.UI

import android.app.Activity
import android.os.Environment
import android.support.v4.view.ViewPager
import android.view.View
import com.tencent.common.util.TipsToast
import com.tencent.b.a.permission.PermissionHelper
import com.tencent.b.a.permission.PermissionPrompt
import com.tencent.b.a.permission.PermissionRequest
import com.tencent.dreamreader.R
import com.tencent.dreamreader.components.BaseActivity
import com.tencent.dreamreader.components.DetailPages.DetailImagePreviewPage.UI.view.SaveAndDecodeImagePopUpDialog
import com.tencent.dreamreader.components.DetailPages.DetailImagePreviewPage.UI.view.TouchImageView
import com.tencent.dreamreader.components.DetailPages.DetailImagePreviewPage.data.ImagePreviewData
import com.tencent.dreamreader.components.DetailPages.DetailImagePreviewPage.data.ImagePreviewDataModel
import com.tencent.dreamreader.components.DetailPages.DetailImagePreviewPage.placeholder.PreviewPlaceholder
import com.tencent.dreamreader.components.DetailPages.DetailImagePreviewPage.entity.ImageUrlSource
import com.tencent.dreamreader.components.slidingout.SlideDisableCallback
import com.tencent.dreamreader.components.view.ViewPager.ViewPagerEx2
import com.tencent.dreamreader.modules.image.ImageLoader2.ImageResult
import com.tencent.dreamreader.modules.image.ImageTaskController
import com.tencent.dreamreader.modules.image.cache.BitmapLoader
import com.tencent.dreamreader.modules.image.utils.GifDownloader
import com.tencent.news.utils.image.BitmapUtils
import com.tencent.news.utils.format.Md5Utils
import com.tencent.news.utils.view.DimenUtils
import rx.android.schedulers.AndroidSchedulers

/**
 * Presenter class for image preview page.
 * Manages ViewPager setup, image adapter, save dialog, GIF download, and page change logic.
 * Handles permission-based image saving and user interaction callbacks.
 *
 * @property contextProvider The view that hosts the preview page.
 * @property dataManager The model of image preview data.
 */
class ImagePreviewPresenter(private val contextProvider: ImagePreviewView, private val dataManager: ImagePreviewDataModel) : SlideDisableCallback {

    /**
     * Bus from the data model; refreshPages runs only after this bus delivers a
     * PreviewPlaceholder.
     */
    private val dataStore = dataManager.getRxBus()

    /**
     * Toast text shown after a bitmap is written successfully.
     */
    private val needToastSaveImage = "\u5df2\u4fdd\u5b58\u5230\u624b\u673a"

    /**
     * Toast text shown when writing the bitmap fails.
     */
    private val needToastDownloadFailed = "\u4e0b\u8f7d\u5931\u8d25"


    private val mImageDetailViewPagerAdapter by lazy {
        ImagePreviewAdapter(contextProvider.getContext())
    }

    private val mSaveAndDecodeImagePopUpDialog by lazy {
        SaveAndDecodeImagePopUpDialog(contextProvider.getContext())
    }

    private val gifDownloader by lazy {
        GifDownloader(contextProvider.getContext())
    }

    /**
     * Looked up in the host Activity's layout on first use, so the context must be an Activity
     * whose content view already contains this pager.
     */
    private val mImagesViewPager by lazy {
        (contextProvider.getContext() as Activity).findViewById<ViewPagerEx2>(R.id.eo)
    }

    private val mDescLayout by lazy {
        contextProvider.getDescLayout()
    }


    /**
     * Position of the shown image; set from pageParams.index on refresh and from onPageSelected,
     * and read by saveImage to pick the item to save.
     */
    private var mIndex: Int = 0

    private var mCurrentView: TouchImageView? = null
  /**
     * Entry point for initializing presenter logic.
     */
    fun initialize() {
        // Order matters: refreshPages, triggered by the subscription, sets images and the current
        // item on the pager, which needs the adapter that setupViewPager attaches.
        setupViewPager()
        setupPageChangeListener()
        subscribeSaveEvent()
    }

    private fun subscribeSaveEvent() {
        // Sticky delivery means an event posted before this subscription is still received;
        // take(1) limits the refresh to a single run, on the main thread because it touches views.
        dataStore
                .toStickyObservable(PreviewPlaceholder::class.java)
                .take(1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    refreshPages()
                }
    }

    private fun refreshPages() {
        mIndex = dataManager.pageParams?.index ?: (0)
        val maxImageSize = dataManager.pageParams?.imageItems?.size ?: 1
        // The label total leaves out the final item when there are several. For example, 5 items
        // with index 2 give "3/4" and a pager count of 4, while a single item gives "1/1" and a
        // count of 0.
        val imagePageIndex = if (maxImageSize > 1) {
            (mIndex + 1).toString() + "/" + dataManager.pageParams?.imageItems?.size?.minus(1)
        } else {
            (mIndex + 1).toString() + "/" + dataManager.pageParams?.imageItems?.size
        }

        mDescLayout.setIndex(imagePageIndex)
        mImageDetailViewPagerAdapter.setImages(dataManager.pageParams?.imageItems)
        mImagesViewPager.setpagerCount(maxImageSize - 1)
        mImagesViewPager.setCurrentItem(mIndex, false)
        mDescLayout.setSaveCallbackFun({ onSaveClick() })
        mDescLayout.setSaveBtnVisibility(View.VISIBLE)
    }

    private fun onSaveClick() {
        saveImage()
    }

    private fun saveImage() {
        // onRationale retries the whole save, which goes through the permission request again.
        val permReqListener: PermissionRequest.PermissionListener = object : PermissionRequest.PermissionListener() {
            override fun onRationale(req: Int) {
                saveImage()
            }
        }
        // When the permission isn't granted at this point, nothing is saved on this call.
        if (!PermissionHelper.requestPermission(contextProvider.getContext(), PermissionPrompt.DOWNLOAD_PIC, permReqListener)) {
            return
        }
        val mImages = dataManager.pageParams?.imageItems

        // Guards against indexing past the list, e.g. mIndex 3 with only 3 items.
        if (mImages == null || mImages!!.isEmpty() || mIndex > mImages!!.size - 1) {
            return
        }
        var dstPath = ""
        var isGif = false
        var imageUrl = ""
        // Picks the first url that Md5Utils.isEmpty does not reject, in the order GIF, compressed,
        // plain; only the GIF case sets isGif, and the save path is derived from the chosen url.
        when {
            !Md5Utils.isEmpty(mImages!![mIndex].getImageGifUrl()) -> {
                imageUrl = mImages!![mIndex].getImageGifUrl()
                dstPath = getImageSavePath(imageUrl, true)
                isGif = true
            }
            !Md5Utils.isEmpty(mImages!![mIndex].getImageCompressUrl()) -> {
                imageUrl = mImages!![mIndex].getImageCompressUrl()
                dstPath = getImageSavePath(imageUrl, false)
            }
            !Md5Utils.isEmpty(mImages!![mIndex].getImageUrl()) -> {
                imageUrl = mImages!![mIndex].getImageUrl()
                dstPath = getImageSavePath(imageUrl, false)
            }
        }

        if (isGif) {
            // GIFs are fetched again from their url rather than taken from the displayed view, and
            // no toast is shown here.
            gifDownloader.download(imageUrl)
        } else {
            // Without a usable url the file is named after the current time
            if (Md5Utils.isEmpty(dstPath)) {
                dstPath = getImageSavePath(System.currentTimeMillis().toString(), false)
            }
            // Saves the pixels currently on screen instead of downloading the url; nothing happens
            // and no toast appears if the bitmap is null or is still the loader's default bitmap.
            val image = mImagesViewPager.getCurrentBitmap()
            if (image != null && image != BitmapLoader.getDefaultBitmap()) {
                if (BitmapUtils.saveBitmap(image, dstPath, 85)) {
                    //successfully saved
                    BitmapUtils.refreshGallery(contextProvider.getContext(), dstPath)
                    TipsToast.getInstance().showTips(needToastSaveImage)
                } else {
                    TipsToast.getInstance().showTipsCompat(needToastDownloadFailed)
                }
            }
        }
    }

    private fun getImageSavePath(url: String, isGif: Boolean): String {
        var ext = ".jpg"
        if (isGif) {
            ext = ".gif"
        }

        // Hashing the url gives one stable file name per url, so saving the same image twice
        // targets the same path in a fixed subfolder of the public Pictures directory.
        return Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES).toString() + "/DreamReader/" + Md5Utils.md5(url) + ext
    }


    private var shouldResetCurrentPage = false

    private fun setupViewPager() {

        mImagesViewPager.setEnableTouchLeftEdgeReturn(true)
        mImageDetailViewPagerAdapter.setViewPager(mImagesViewPager)

        mImageDetailViewPagerAdapter.setImageLoadCallback(ImageContainerListener())
        mImagesViewPager.setAdapter(mImageDetailViewPagerAdapter)
        mImagesViewPager.setPageMargin(DimenUtils.dpToPixelSize(10))

        // Runs as each page is bound, so mCurrentView holds the most recently bound view, which is
        // not necessarily the one on screen.
        mImageDetailViewPagerAdapter.setItemBoundListener(object : ImagePreviewAdapter.ItemBoundListener {
            override fun onItemBound(pos: Int, dataBundle: ImageUrlSource, imageView: TouchImageView) {
                mCurrentView = imageView

                imageView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        (contextProvider.getContext() as BaseActivity).quitActivity()
                    }
                })



                // Returning true consumes the long press, so the tap-to-quit click does not also
                // fire. Playback in the adapter is paused even when the dialog is skipped, and the
                // dialog is offered only when the image isn't zoomed, using the bound item's plain
                // url.
                imageView.setOnLongClickListener(object : View.OnLongClickListener {
                    override fun onLongClick(v: View): Boolean {
                        mImageDetailViewPagerAdapter.setPaused(true)
                        if (!contextProvider.isCurrentImageScaled()) {
                            showSaveDialog(dataBundle.getImageUrl())
                        }
                        return true
                    }
                })
            }
        })
        mImageDetailViewPagerAdapter.setPlayModeChangeListener(object : ImagePreviewAdapter.PlayModeChangeListener {

            override fun onPlayModeChanged() {
                mImageDetailViewPagerAdapter.resetPlayMode()
            }
        })
        // The adapter reports slide changes back through disableSlide below.
        mImageDetailViewPagerAdapter.setSlidingView(this@ImagePreviewPresenter)
    }

    private fun setupPageChangeListener() {

        mImagesViewPager.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // The label total is getImageCount() - 1, matching refreshPages. With 5 items,
            // selecting position 4 is pushed back to 3 before mIndex changes; with 2 items the
            // redirect never applies because count - 2 is 0.
            override fun onPageSelected(position: Int) {
                if (mIndex != position) shouldResetCurrentPage = false
                // The last page is not an image, so the selection is moved back
                if (position > getImageCount() - 2 && getImageCount() - 2 > 0) {
                    mImagesViewPager.setCurrentItem(getImageCount() - 2)
                    return
                }
                mIndex = position
                mDescLayout.setIndex((mIndex + 1).toString() + "/" + (getImageCount() - 1))
            }
        })

    }

    /**
     * Forwards to the host, which must be a BaseActivity or the cast throws.
     */
    override fun disableSlide(disable: Boolean) {
        (contextProvider.getContext() as BaseActivity).disableSlide(disable)
    }

    /**
     * Zero when pageParams or its item list is null.
     */
    private fun getImageCount(): Int {
        return dataManager.pageParams?.imageItems?.size ?: 0
    }

    fun getImagesViewPager(): ViewPagerEx2 {
        return mImagesViewPager
    }

    fun hideSaveDialog() {
        dismissSaveDialog()
    }

    /**
     * Reads the pager's current view; any view that isn't a TouchImageView counts as not zoomed.
     */
    fun isCurrentImageScaled(): Boolean {
        if (mImagesViewPager != null) {
            val currentView = mImagesViewPager.getCurrentView()
            if (currentView != null && currentView is TouchImageView) {
                return currentView.isZoomed()
            }
        }
        return false
    }


    /**
     * Called repeatedly by the host; it has an effect only on a long image that has no listener
     * yet.
     */
    fun setOverScrollListener(listener: TouchImageView.OverScrollListener) {
        if (mImagesViewPager != null) {
            val currentView = mImagesViewPager.getCurrentView()
            if (currentView != null && currentView is TouchImageView) {
                // The listener is attached only once per view and only when isLongImage() is
                // true, so repeated calls never replace an existing listener.
                if (currentView.isLongImage() && !currentView.hasOverScrolledListener()) {
                    currentView.setOverScrolledListener(listener)
                }
            }
        }
    }

    /**
     * False whenever the current page isn't a TouchImageView.
     */
    fun isCurrentImageLong(): Boolean {
        if (mImagesViewPager != null) {
            val currentView = mImagesViewPager.getCurrentView()
            if (currentView != null && currentView is TouchImageView) {
                return currentView.isLongImage()
            }
        }
        return false
    }


    /**
     * Does nothing when the current page isn't a TouchImageView.
     */
    fun resetCurrentImageAtEdge() {
        if (mImagesViewPager != null) {
            val currentView = mImagesViewPager.getCurrentView()
            if (currentView != null && currentView is TouchImageView) {
                currentView.resetAtEdge()
            }
        }
    }

    /**
     * Shows the save dialog.
     * @param url The image url.
     */
    private fun showSaveDialog(url: String) {
        if (mSaveAndDecodeImagePopUpDialog != null) {
            mSaveAndDecodeImagePopUpDialog.showDialog(url, "")
        }
    }

    /**
     * Dismisses the save dialog.
     */
    private fun dismissSaveDialog() {
        if (mSaveAndDecodeImagePopUpDialog != null) {
            mSaveAndDecodeImagePopUpDialog.dismiss()
        }
    }


    /**
     * Each callback only maps the result's tag to a page index and compares it with the pager's
     * current item.
     */
    private inner class ImageContainerListener : ImageTaskController {
        override fun onImageReady(container: ImageResult) {
            isCurrentPosition(getIndexFromContainer(container))
        }

        override fun onImageError(container: ImageResult) {
            isCurrentPosition(getIndexFromContainer(container))
        }

        override fun onImageProgress(container: ImageResult, sizeWidth: Int, sizeHeight: Int) {
            isCurrentPosition(getIndexFromContainer(container))
        }

    }

    private fun isCurrentPosition(pos: Int): Boolean {
        return mImagesViewPager != null && mImagesViewPager.getCurrentItem() == pos
    }

    /**
     * Returns -1 for a null result, which never matches a pager position; a tag that isn't an Int
     * makes the cast throw.
     */
    private fun getIndexFromContainer(container: ImageResult?): Int {
        var newsImageTag = -1
        if (container != null) {
            newsImageTag = container.getTag() as Int
        }
        return newsImageTag
    }


}
