package com.tencent.dreamreader.modules.login.QQ

import com.tencent.dreamreader.components.login.module.cache.QQLoginHelper

/**
 * QQ 登录回调，绑定处理结果的 helper
 */
class WtLoginListener(val helper: QQLoginHelper)
