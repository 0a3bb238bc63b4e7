/*
 * Activity extension properties for a title bar and two login containers with their icons. Each
 * read calls findViewById afresh, so a view is found only once a layout holding its id is set.
 */
@file:Suppress("unused")
package kotlinx.android.synthetic.main.aq

import android.app.Activity
import android.view.View
import com.tencent.dreamreader.R
import com.tencent.dreamreader.components.view.titlebar.CommonTitleBar

val Activity.titleBar: CommonTitleBar get() = findViewById<CommonTitleBar>(R.id.titleBar)
val Activity.qqLoginContainer: View get() = findViewById<View>(R.id.qqLoginContainer)
val Activity.wechatLoginContainer: View get() = findViewById<View>(R.id.wechatLoginContainer)
val Activity.qqLoginIcon: View get() = findViewById<View>(R.id.qqLoginIcon)
val Activity.wechatLoginIcon: View get() = findViewById<View>(R.id.wechatLoginIcon)
