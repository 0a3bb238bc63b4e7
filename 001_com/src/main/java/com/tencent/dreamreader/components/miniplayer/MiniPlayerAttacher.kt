/*
 * Creates mini player views and wraps each one in a holder, using one lazily built shared
 * attacher. The caller's context must be a BaseActivity, and an optional matcher is passed on to
 * the new view.
 */
package com.tencent.dreamreader.components.miniplayer

import android.content.Context
import com.tencent.dreamreader.R
import com.tencent.dreamreader.components.BaseActivity
import com.tencent.dreamreader.components.miniplayer.matcher.BaseMatcher
import com.tencent.news.utils.view.DimenUtils
import com.tencent.omgid.exception.IllegalParamException

class MiniPlayerAttacher private constructor() {

    companion object {
        /**
         * Both instance and getLazyInstance read this one lazy, so they return the same object.
         */
        private val lazyInstance = lazy {
            MiniPlayerAttacher()
        }

        @JvmStatic
        val instance: MiniPlayerAttacher by lazyInstance

        fun getLazyInstance(): MiniPlayerAttacher = lazyInstance.value

        private val defaultSize = DimenUtils.resToPixelSize(R.dimen.cd)
    }

    fun attach(context: Context, identifier: BaseMatcher?): MiniPlayerHolder {
        // This check runs before any view is built, so a wrong context creates nothing.
        if (context !is BaseActivity) throw IllegalParamException(0, "context passed in must be a child of BaseActivity.")

        val playerView = createView(context, identifier)

        return MiniPlayerHolder(context, playerView)
    }

    private fun createView(context: Context, identifier: BaseMatcher?): MiniPlayerView {
        return MiniPlayerView(context).apply {
            if (identifier != null) {
                setIdentifier(identifier)
            }
            this.id = R.id.a4
        }
    }
}
