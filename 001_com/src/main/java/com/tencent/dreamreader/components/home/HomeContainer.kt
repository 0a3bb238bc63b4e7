/*
 * Gives MainHomeManager the host's fragment manager, a context that may be null, and the container
 * view.
 */
package com.tencent.dreamreader.components.home

import android.content.Context
import android.support.v4.app.FragmentManager
import android.view.ViewGroup

interface HomeContainer {
    fun getSupportFragmentManager(): FragmentManager
    fun getHostContext(): Context?
    fun getContainerView(): ViewGroup
}
