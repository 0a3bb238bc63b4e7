/*
 * A fragment whose view is a single inflated layout. It is built with the application context
 * instead of the supplied inflater and is not attached to the container.
 */
package com.tencent.dreamreader.components.Splash.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.tencent.dreamreader.R
import com.tencent.dreamreader.framework.fragment.CachedFragment
import com.tencent.dreamreader.system.Application

class SplashFragment : CachedFragment() {
    fun ˋ(savedInstanceState: Bundle?) {
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return LayoutInflater.from(Application.getInstance()).inflate(R.layout.ge, container, false)
    }
}
