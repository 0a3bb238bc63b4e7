/*
 * Callbacks for refreshing, for supplying the drawer content container and for hiding loading.
 */
package com.tencent.dreamreader.components.usercenter.view

import android.view.ViewGroup

interface LoginStateChangeHandler {
    fun refresh()

    fun getDrawerContent(): ViewGroup

    fun hideLoading()
}
