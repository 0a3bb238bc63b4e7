/*
 * Passes each intent it is created with to the WxEntryManager singleton and finishes at once;
 * onDestroy then calls that manager's clearContext.
 */
package com.tencent.dreamreader.wxapi

import android.app.Activity
import android.os.Bundle
import com.tencent.dreamreader.components.login.module.wx.WxEntryManager

class WXEntryActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WxEntryManager.getInstance().handleIntent(this, intent)
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        WxEntryManager.getInstance().clearContext()
    }
}
