/*
 * Consumes clicks without acting, so any view using it becomes clickable.
 */
package com.tencent.dreamreader.components.miniplayer

import android.view.View

internal object NoOpClickListener : View.OnClickListener {
    override fun onClick(view: View?) {

    }
}
