/*
 * Variant of the preview that replaces the menu with a save button and hides the title bar
 * controls, reusing the base class's list loading and pager.
 */
package com.tencent.dreamreader.components.ImagePreview

import android.content.Context
import android.content.Intent
import android.view.View
import com.tencent.dreamreader.components.Record.publish.OriginalImage
import com.tencent.dreamreader.modules.image.utils.ImageUtils
import kotlinx.android.synthetic.main.aj.*
import kotlinx.android.synthetic.main.dg.*

/**
 * 用户图片预览页面, 标题栏的返回按钮、右边的按钮以及标题文本都GONE了, 隐藏菜单按钮, 增加了保存的按钮
 */
class UserImgPreviewActivity : ImagePreviewActivity() {
    companion object Launcher {
        fun start(context: Context, imageList: ArrayList<OriginalImage>) {
            // Same extra key as the base launcher, since the inherited loadImageList reads it.
            val intent = Intent(context, UserImgPreviewActivity::class.java)
            intent.putParcelableArrayListExtra("key_image_list", imageList)
            context.startActivity(intent)
        }
    }

    // Does not call super, so the base background and back-button listener are never set here.
    override fun initTitleBar() {
        if (leftBtn.visibility != View.GONE) {
            leftBtn.visibility = View.GONE
        }
        if (titleTextView.visibility != View.GONE) {
            titleTextView.visibility = View.GONE
        }
        if (rightBtn.visibility != View.GONE) {
            rightBtn.visibility = View.GONE
        }
    }

    override fun initMenuButton() {
        if (preMenu.visibility != View.GONE) {
            preMenu.visibility = View.GONE
        }
        if (save.visibility != View.VISIBLE) {
            save.visibility = View.VISIBLE
        }
        save.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                // Saves the image on the current page with a jpg extension. Nothing happens if the
                // position is outside the list or the url is null.
                imageList.getOrNull(currentPosition)?.let { image ->
                    image.url?.let { url -> ImageUtils.saveImage(this@UserImgPreviewActivity, url, "jpg") }
                }
            }
        })
    }
}
