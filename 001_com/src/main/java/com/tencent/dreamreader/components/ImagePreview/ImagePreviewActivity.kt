/*
 * Shows a swipeable list of images passed in the intent, with a position title and a menu for
 * marking or deleting the current image. onCreate reads the list first, then builds the title bar,
 * the pager with its adapter and the menu button through open hooks that subclasses can replace.
 * The activity holds imageList, currentPosition and selectedPosition. The pager listener moves
 * currentPosition, the menu and delete listeners change selectedPosition and imageList, and each
 * of those changes is posted through RxBus as an ImagePreviewEvent.
 */
package com.tencent.dreamreader.components.ImagePreview

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.View
import com.tencent.common.util.TipsToast
import com.tencent.dreamreader.R
import com.tencent.dreamreader.common.View.Dialog.CommonCenterDialog
import com.tencent.dreamreader.components.BaseActivity
import com.tencent.dreamreader.components.Record.publish.OriginalImage
import com.tencent.news.event.bus.RxBus
import kotlinx.android.synthetic.main.aj.*
import kotlinx.android.synthetic.main.dg.*

/**
 * 图片预览Activity
 */
open class ImagePreviewActivity : BaseActivity(), ViewPager.OnPageChangeListener {
    // Owned by this activity; deletions remove from it and then copy it into the adapter again.
    protected lateinit var imageList: ArrayList<OriginalImage>
    protected var currentPosition = 0
    // Index of the image marked through the menu. It starts at 0, so the first image counts as
    // marked, and becomes -1 when the marked image is deleted.
    private var selectedPosition = 0
    private val adapter by lazy { ImagePreviewAdapter(this) }

    companion object Launcher {
        /**
         * The extra key must match the one loadImageList reads.
         */
        fun start(context: Context, imageList: ArrayList<OriginalImage>) {
            val intent = Intent(context, ImagePreviewActivity::class.java)
            intent.putParcelableArrayListExtra("key_image_list", imageList)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The list is read before anything else so the view setup below can use imageList; without
        // it the activity finishes and the rest of onCreate is skipped.
        if (!loadImageList()) {
            return
        }

        super.onCreate(savedInstanceState)

        setContentView(R.layout.aj)

        initTitleBar()
        initViewPager()
        initMenuButton()
    }

    open fun initViewPager() {
        viewPager.adapter = adapter
        adapter.setImages(imageList)

        // Page changes feed onPageSelected, which keeps currentPosition and the title in step.
        viewPager.setOnPageChangeListener(this)

        updateTitle()
    }

    open fun initMenuButton() {
        if (preMenu.visibility != View.VISIBLE) {
            preMenu.visibility = View.VISIBLE
        }
        if (save.visibility != View.GONE) {
            save.visibility = View.GONE
        }
        preMenu.setOnClickListener(MenuClickListener(this))
    }

    open fun initTitleBar() {
        imagePreviewTitleBar.setBackgroundResource(R.color.ag)

        leftBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                quitActivity()
            }
        })

        titleBarRightPlayView.hide()
    }

    override fun onPageSelected(position: Int) {
        currentPosition = position

        updateTitle()
    }

    private fun updateTitle() {
        // Shows a 1-based position, e.g. currentPosition 2 with 5 images gives "3/5".
        titleTextView.text = String.format("%d/%d", currentPosition + 1, imageList.size)
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    private fun loadImageList(): Boolean {
        val list = intent.getParcelableArrayListExtra<OriginalImage>("key_image_list")
        if (list == null) {
            finish()
            return false
        } else {
            imageList = list

            return true
        }
    }

    private class MenuClickListener(private val activity: ImagePreviewActivity) : View.OnClickListener {

        override fun onClick(v: View?) {
            // The first menu item is hidden when the current page is already the marked one.
            ImagePreviewMenuDialog.show(
                    activity,
                    activity.currentPosition == activity.selectedPosition,
                    {
                        // getOrNull gives null for an index outside the list, and that null is
                        // what the events then carry.
                        val image = activity.imageList.getOrNull(activity.currentPosition)
                        when (it) {
                            R.id.q3 -> {
                                activity.selectedPosition = activity.currentPosition
                                TipsToast.getInstance().showTips("设置成功")

                                // Operate 0 tells RxBus listeners which image became the marked
                                // one.
                                RxBus.getDefault().post(ImagePreviewEvent(0, image))
                            }

                            R.id.q4 -> {
                                CommonCenterDialog.show(
                                        activity,
                                        "确认删除？",
                                        "删除",
                                        "取消",
                                        DeleteConfirmListener(activity, image)
                                )
                            }
                        }
                    })
        }

        private class DeleteConfirmListener(private val activity: ImagePreviewActivity,
                                            private val image: OriginalImage?) : CommonCenterDialog.ButtonListener {
            override fun onDismissed() {
            }

            override fun onLeftClick(dialog: CommonCenterDialog) {
                dialog.dismiss()

                // The index is taken before removal so the marked position can be shifted. With
                // selectedPosition 3, deleting index 1 leaves it at 2, deleting index 3 clears it
                // to -1, and deleting index 4 leaves it unchanged.
                val index = activity.imageList.indexOf(image)
                // Operate 1 reports the deletion, and it is posted before the list changes.
                RxBus.getDefault().post(ImagePreviewEvent(1, image))
                activity.imageList.remove(image)
                if (index in 0 until activity.selectedPosition) {
                    activity.selectedPosition--
                } else if (index == activity.selectedPosition) {
                    activity.selectedPosition = -1
                }

                // Deleting the last image closes the activity; otherwise the adapter gets the
                // shortened list and the title is recomputed.
                if (activity.imageList.isEmpty()) {
                    activity.quitActivity()
                } else {
                    activity.adapter.setImages(activity.imageList)
                    activity.updateTitle()
                }
            }

            override fun onRightClick(dialog: CommonCenterDialog) {
                dialog.dismiss()
            }
        }

    }
}
