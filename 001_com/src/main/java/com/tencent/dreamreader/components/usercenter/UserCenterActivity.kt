/*
 * Hosts the user center screen. start opens it from the application context, and onCreate inflates
 * the layout and wires the title bar. Activity results and each resume are forwarded to the
 * UserCenterLayout found by ViewIds.userCenterLayout. The back button closes the activity, and
 * that same layout is set as the title bar's loginStateChangeHandler, so login changes seen by the
 * title bar reach it.
 */
package com.tencent.dreamreader.components.usercenter

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.tencent.dreamreader.R
import com.tencent.dreamreader.ResourceIds.ViewIds
import com.tencent.dreamreader.components.BaseActivity
import com.tencent.dreamreader.components.usercenter.view.UserCenterLayout
import com.tencent.dreamreader.components.usercenter.view.UserCenterTitleBar
import com.tencent.dreamreader.system.Application

/**
 * Class: UserCenterActivity 用户中心
 */
class UserCenterActivity : BaseActivity() {

    companion object {
        /**
         * Starts from the Application context, so the new-task flag is needed.
         */
        fun start() {
            val intent = Intent()
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.setClass(Application.getInstance(), UserCenterActivity::class.java)
            Application.getInstance().startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.b3)
        initListeners()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The layout sees the result before the base activity does.
        findViewById<UserCenterLayout>(ViewIds.userCenterLayout)
                .onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Must run after setContentView, because both views are looked up in the inflated layout.
     */
    private fun initListeners() {
        findViewById<UserCenterTitleBar>(ViewIds.userCenterTitleBar)
                .setLeftBtnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        quitActivity()
                    }
                })
        findViewById<UserCenterTitleBar>(ViewIds.userCenterTitleBar).loginStateChangeHandler = findViewById<UserCenterLayout>(ViewIds.userCenterLayout)
    }

    override fun onResume() {
        super.onResume()
        // User info is refreshed on every resume, so returning from another screen shows the
        // current state.
        findViewById<UserCenterLayout>(ViewIds.userCenterLayout)
                .refreshUserInfo()
    }

}
