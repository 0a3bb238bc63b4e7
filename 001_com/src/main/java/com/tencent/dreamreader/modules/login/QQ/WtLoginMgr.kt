/*
 * One manager, built when the companion loads; getInstance returns it to every caller.
 */
package com.tencent.dreamreader.modules.login.QQ

/**
 * QQ 登录管理，全局一个实例
 */
class WtLoginMgr private constructor() {

    companion object {
        private val instance = WtLoginMgr()

        @JvmStatic
        fun getInstance(): WtLoginMgr = instance
    }
}
