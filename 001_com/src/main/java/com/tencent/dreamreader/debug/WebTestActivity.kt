/*
 * Debug screen for the in-app web browser. One button opens a page bundled in the app's assets
 * under a JS API test title, and another opens whatever address is typed into the text field.
 */
package com.tencent.dreamreader.debug

import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import com.tencent.dreamreader.R
import com.tencent.dreamreader.ResourceIds
import com.tencent.dreamreader.components.BaseActivity
import com.tencent.dreamreader.components.NewsJump.JumpUtil
import com.tencent.dreamreader.components.view.titlebar.CommonTitleBar
import android.view.View

class WebTestActivity : BaseActivity() {

    private val testPageUrl = "file:///android_asset/test_js_api.html"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_test)

        // 标题栏
        val titleBar = findViewById(ResourceIds.Id.titleBar) as CommonTitleBar
        titleBar.setLeftBtnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                quitActivity()
            }
        })

        (findViewById(ResourceIds.Id.testapi) as Button).setOnClickListener {
            JumpUtil.openWebBrowser(this, testPageUrl, "JsApi测试")
        }

        (findViewById(ResourceIds.Id.webBrowserOpenUrl) as Button).setOnClickListener {
            // The text is passed on exactly as typed, with no trimming, including when the field
            // is empty.
            val openUrl = (findViewById(ResourceIds.Id.editText) as EditText).text.toString()
            JumpUtil.openWebBrowser(this, openUrl)
        }

    }
}
