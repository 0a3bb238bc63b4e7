/*
 * Builds, on each call, the SharedPreferences named by a CommonPreferences delegate, opened in
 * private mode through the application instance.
 */
package com.tencent.dreamreader.SharePreference

import android.content.Context
import android.content.SharedPreferences

import com.tencent.dreamreader.SharePreference.CommonPreferences as PreferenceDelegate
import com.tencent.dreamreader.system.Application

internal class PreferenceDelegateMPreference(private val delegate: PreferenceDelegate<*>) : Function0<SharedPreferences> {

    override operator fun invoke(): SharedPreferences {
        return Application.getInstance().getSharedPreferences(delegate.getPreferenceName(), Context.MODE_PRIVATE)
    }

}
