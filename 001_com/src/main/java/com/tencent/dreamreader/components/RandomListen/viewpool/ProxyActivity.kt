/*
 * An Activity that the system never launches, built around a given Context, which passes window,
 * view, navigation, broadcast and preference calls on to mActivity. While mActivity is null, the
 * getters return null (orientation returns -1) and the action methods do nothing. Audio and power
 * services always come from the application instance. Every call reads mActivity fresh, so
 * assigning it redirects all later calls.
 */
package com.tencent.dreamreader.components.RandomListen.viewpool

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.app.FragmentManager
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager

import com.tencent.dreamreader.system.Application
import com.tencent.b.a.permission.PermissionHelper

// Forwards activity calls to the wrapped activity, if one is set
@SuppressLint("Registered")
class ProxyActivity(context: Context) : Activity() {
    /**
     * This is the forwarding target, read on every call. Setting it to null turns every forwarded
     * method into a no-op or a null result.
     */
    var mActivity: Activity? = null

    init {
        // The proxy never goes through a system launch, so it gets its base context here; Context
        // methods it does not override resolve against this context.
        attachBaseContext(context)
    }

    override fun getSystemService(name: String): Any? {
        return when {
            // Audio and power services are served from the application even when no activity is
            // wrapped. Every other service name needs mActivity and yields null without it.
            Context.AUDIO_SERVICE == name -> Application.getInstance().getSystemService(name)
            Context.POWER_SERVICE == name -> Application.getInstance().getSystemService(name)
            mActivity != null -> mActivity?.getSystemService(name)
            else -> null
        }
    }


    @TargetApi(Build.VERSION_CODES.M)
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The result also goes to PermissionHelper together with the wrapped activity, which may
        // be null at this point.
        PermissionHelper.onRequestPermissionsResult(mActivity, requestCode, permissions, grantResults)
    }

    override fun getLayoutInflater(): LayoutInflater {
        // The inflater comes from the application and is cloned with this proxy as its context, so
        // inflated views get the proxy as their Context.
        return LayoutInflater.from(Application.getInstance())
                .cloneInContext(this)
    }

    override fun startActivity(intent: Intent) {
        if (mActivity != null) {
            mActivity!!.startActivity(intent)
        }
    }

    override fun startActivityForResult(intent: Intent, requestCode: Int) {
        if (mActivity != null) {
            mActivity!!.startActivityForResult(intent, requestCode)
        }
    }

    override fun startActivityForResult(intent: Intent, requestCode: Int, options: Bundle?) {
        // Below JELLY_BEAN, this overload does nothing, even when an activity is wrapped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (mActivity != null) {
                mActivity!!.startActivityForResult(intent, requestCode, options)
            }
        }
    }

    override fun getWindow(): Window? {
        return if (mActivity != null) mActivity!!.window else null
    }

    override fun setContentView(view: View) {
        if (mActivity != null) {
            mActivity!!.setContentView(view)
        }
    }

    override fun setContentView(view: View, params: ViewGroup.LayoutParams) {
        if (mActivity != null) {
            mActivity!!.setContentView(view, params)
        }
    }

    override fun setContentView(layoutResID: Int) {
        if (mActivity != null) {
            mActivity!!.setContentView(layoutResID)
        }
    }

    override fun addContentView(view: View, params: ViewGroup.LayoutParams) {
        if (mActivity != null) {
            mActivity!!.addContentView(view, params)
        }
    }

    override fun <T : View> findViewById(id: Int): T? {
        return if (mActivity != null) mActivity!!.findViewById<T>(id) else null
    }

    override fun getFragmentManager(): FragmentManager? {
        return if (mActivity != null) mActivity!!.fragmentManager else null
    }

    override fun getIntent(): Intent? {
        return if (mActivity != null) mActivity!!.intent else null
    }

    override fun getMenuInflater(): MenuInflater? {
        return if (mActivity != null) mActivity!!.menuInflater else null
    }

    override fun getSharedPreferences(name: String, mode: Int): SharedPreferences? {
        return if (mActivity != null) mActivity!!.getSharedPreferences(name, mode) else null
    }

    override fun getWindowManager(): WindowManager? {
        return if (mActivity != null) mActivity!!.windowManager else null
    }

    override fun getComponentName(): ComponentName? {
        return if (mActivity != null) mActivity!!.componentName else null
    }

    override fun finish() {
        // Only the wrapped activity is finished; the proxy itself has no activity lifecycle to
        // end.
        if (mActivity != null) {
            mActivity!!.finish()
        }
    }

    override fun setRequestedOrientation(requestedOrientation: Int) {
        if (mActivity != null) {
            mActivity!!.requestedOrientation = requestedOrientation
        }
    }

    override fun getRequestedOrientation(): Int {
        // -1 matches ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED and is returned when there is no
        // wrapped activity.
        return if (mActivity == null) {
            -1
        } else mActivity!!.requestedOrientation
    }

    override fun registerReceiver(receiver: BroadcastReceiver?, filter: IntentFilter): Intent? {
        // Receivers are registered on the wrapped activity. Unregistering must therefore happen
        // while that same activity is still assigned, or the call goes to a different one.
        return if (mActivity != null) mActivity!!.registerReceiver(receiver, filter) else null
    }

    override fun unregisterReceiver(receiver: BroadcastReceiver) {
        if (mActivity != null) {
            mActivity!!.unregisterReceiver(receiver)
        }
    }

    override fun sendBroadcast(intent: Intent) {
        if (mActivity != null) {
            mActivity!!.sendBroadcast(intent)
        }
    }

    override fun getLocalClassName(): String? {
        return if (mActivity != null) mActivity!!.localClassName else null
    }
}
