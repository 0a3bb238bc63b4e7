/*
 * A single shared WeChat login handler: tryHandle starts login through WxEntryManager with the
 * inherited activity. Every login result first clears the cached WeChat user info, then goes to
 * the base handler.
 */
package com.tencent.dreamreader.modules.login.wx

import com.tencent.dreamreader.components.login.module.base.BaseLoginHandler
import com.tencent.dreamreader.components.login.module.wx.WxEntryManager
import com.tencent.dreamreader.components.login.module.wx.WxUserInfoStore

class WxLoginHelper : BaseLoginHandler() {
    /**
     * The holder is initialised on first access, so the instance is created when getInstance is
     * first called.
     */
    private object InstanceHolder {
        val helper = WxLoginHelper()
    }

    companion object {
        val TAG = "WxLoginHelper"
        fun getInstance():WxLoginHelper {
            return InstanceHolder.helper
        }
    }

    override fun tryHandle(): Boolean {
        return WxEntryManager.getInstance().loginWithWeChat(activity)
    }

    override fun onLoginResult(result:Int) {
        WxUserInfoStore.setCachedUserInfo(null)
        super.onLoginResult(result)
    }
}
