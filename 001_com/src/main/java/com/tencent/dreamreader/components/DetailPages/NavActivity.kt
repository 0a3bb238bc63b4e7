/*
 * A base activity that, when attached to a window, uses reflection on the root view's parent to
 * turn on drawing during window animations on API 18 to 23.
 */
package com.tencent.dreamreader.components.DetailPages

import android.os.Build
import android.view.View
import com.tencent.dreamreader.components.BaseActivity

open class NavActivity : BaseActivity() {

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        var decorView = this.window.decorView
        setDrawDuringWindowsAnimating(decorView)


    }

    private fun setDrawDuringWindowsAnimating(view: View) {
        // 在 API 18~23 上，通过反射调用根视图父节点的 setDrawDuringWindowsAnimating(true)，使窗口动画期间继续绘制。
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            try {
                val parent = view.rootView.parent
                // getDeclaredMethod finds only methods declared on the parent's own class, not
                // inherited ones.
                val param = parent.javaClass.getDeclaredMethod("setDrawDuringWindowsAnimating", java.lang.Boolean.TYPE)
                param.isAccessible = true
                param.invoke(parent, true)
            } catch (e: Exception) {
                // A lookup or invoke failure is only printed, so attaching to the window goes on.
                e.printStackTrace()
            }
        }

    }

}
