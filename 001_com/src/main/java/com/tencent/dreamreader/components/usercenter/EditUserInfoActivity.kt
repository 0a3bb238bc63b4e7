/*
 * Lets a logged-in user edit their profile and change their avatar. When a source is picked, the
 * avatar flow checks or requests external storage read access, then opens the camera or image
 * picker through ImageSelector. The first chosen path is then shown in EditUserInfoLayout. The
 * sourceMode field carries the chosen source across the permission round trip. Saving goes through
 * SaveClickListener, which sends changed data to UserInfoController and closes the screen when the
 * update succeeds.
 */
package com.tencent.dreamreader.components.usercenter

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.view.View
import android.widget.Toast
import com.tencent.common.util.TipsToast
import com.tencent.dreamreader.R
import com.tencent.dreamreader.ResourceIds
import com.tencent.dreamreader.components.BaseActivity
import com.tencent.dreamreader.components.login.module.LoginManager
import com.tencent.dreamreader.components.usercenter.controller.UserInfoController
import com.tencent.dreamreader.components.usercenter.view.AvatarOptionsDialog
import com.tencent.dreamreader.components.usercenter.view.EditUserInfoLayout
import com.tencent.dreamreader.components.usercenter.view.EditUserInfoTitleBar
import com.tencent.dreamreader.extension.runOnWorker
import com.tencent.imageselect.ImageSelector

class EditUserInfoActivity : BaseActivity() {
    /**
     * Request code for the storage permission request; onRequestPermissionsResult compares it
     * through this.requestCode because its parameter has the same name.
     */
    private val requestCode = 0
    /**
     * Last avatar source picked in the dialog. It is stored before any permission request so that
     * pickImage, called later from onRequestPermissionsResult, still knows which source to open.
     */
    private var sourceMode = AvatarOptionsDialog.defaultOptionType()

    /**
     * Listeners are bound before setupContent, which may quit the activity at once when no user is
     * logged in.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ad)
        bindListeners()
        setupContent()
    }

    @SuppressLint("NewApi")
    private fun setupContent() {
        // Runs each time the user picks an avatar source. If storage read access is missing it
        // only requests it; the picker opens once the grant comes back.
        findViewById<EditUserInfoLayout>(ResourceIds.ViewIds.eUserInfoContent).setOnCropListener(object : EditUserInfoLayout.OnCropListener {
            override fun onOptionSelected(v: View, sourceType: Int) {
                sourceMode = sourceType
                if (ActivityCompat.checkSelfPermission(this@EditUserInfoActivity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.shouldShowRequestPermissionRationale(this@EditUserInfoActivity, Manifest.permission.READ_EXTERNAL_STORAGE)
                    // The outcome arrives in onRequestPermissionsResult under requestCode 0.
                    requestPermissions(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), requestCode)
                } else {
                    pickImage()
                }
            }

        })

        // Without a login, loadUserInfo is skipped, a toast is shown and the activity quits.
        if (LoginManager.isLogin()) {
            findViewById<EditUserInfoLayout>(ResourceIds.ViewIds.eUserInfoContent).loadUserInfo()
        } else {
            Toast.makeText(this, "尚未登录", Toast.LENGTH_SHORT).show()
            quitActivity()
        }
    }

    /**
     * Opens the camera when the stored source equals AvatarOptionsDialog.defaultOptionType(); any
     * other value opens the image picker.
     */
    private fun pickImage() {
        if (sourceMode == AvatarOptionsDialog.defaultOptionType())
            ImageSelector.getInstance().openCamera(this)
        else
            ImageSelector.getInstance().openImagePicker(this)
    }

    private fun bindListeners() {
        findViewById<EditUserInfoLayout>(ResourceIds.ViewIds.eUserInfoContent).setOnSaveUserInfoListener(SaveClickListener(this))
        findViewById<EditUserInfoTitleBar>(ResourceIds.ViewIds.eUserInfoTitleBar).setBackBtnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                quitActivity()
            }
        })
    }

    /**
     * Passes every activity result to ImageSelector, which reports the selected paths through the
     * callback.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        ImageSelector.getInstance().handleActivityResult(requestCode, resultCode, data, object : ImageSelector.ImageSelectCallback{
            override fun onPathsResult(list: List<String>?) {

                //刷新用户头像
                if (list != null && list.size > 0) {
                    findViewById<EditUserInfoLayout>(ResourceIds.ViewIds.eUserInfoContent)
                            .setUserIcon(
                                    Uri.parse("file://" + (if (list.isEmpty() || list.size <= 0) null else list[0]))
                            )
                }
            }

            override fun onIntentResult(data: Intent?) {
            }
        })
    }

    /**
     * Picks the image only for our own request code with a first result of granted. An empty
     * grantResults array, as happens when the request is interrupted, or any other code shows the
     * same toast.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode == this.requestCode) {
            if (grantResults.size != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                pickImage()
            } else {
                Toast.makeText(this, "无法获取权限，请手动设置", Toast.LENGTH_SHORT).show()
            }
        } else {
            Toast.makeText(this, "无法获取权限，请手动设置", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Handles the save action for EditUserInfoLayout. Every branch ends with
     * dismissProgressDialog, and on the submit path this happens inside the update callback.
     */
    class SaveClickListener(val activity: EditUserInfoActivity) : EditUserInfoLayout.OnSaveUserInfoListener {
        override fun onSaveRequested(v: View) {
            // The checks run in order. Pending review blocks the save first, then unchanged data,
            // and only then is the update submitted.
            when {
                activity.findViewById<EditUserInfoLayout>(ResourceIds.ViewIds.eUserInfoContent).hasCheckStatus() -> {
                    Toast.makeText(activity, "信息审核中，请耐心等待", Toast.LENGTH_SHORT).show()
                    activity.findViewById<EditUserInfoLayout>(ResourceIds.ViewIds.eUserInfoContent).dismissProgressDialog()
                }
                !activity.findViewById<EditUserInfoLayout>(ResourceIds.ViewIds.eUserInfoContent).isInfoChanged() -> {
                    Toast.makeText(activity, "您还未修改个人信息哦~", Toast.LENGTH_SHORT).show()
                    activity.findViewById<EditUserInfoLayout>(ResourceIds.ViewIds.eUserInfoContent).dismissProgressDialog()
                }
                else -> {
                    // toMap may yield null. In that case nothing is sent and the progress dialog
                    // is dismissed right away.
                    val userDataParams = activity.findViewById<EditUserInfoLayout>(ResourceIds.ViewIds.eUserInfoContent).getData().toMap()

                    //提交修改后的用户信息，在结果回调中关闭进度条
                    if (userDataParams != null) {
                        // The callback receives a success flag and a message. The message is shown
                        // whatever the outcome, and the activity quits only on success.
                        UserInfoController.updateUserInfo(userDataParams, { success: Boolean, msg: String ->
                            runOnWorker {
                                activity.findViewById<EditUserInfoLayout>(ResourceIds.ViewIds.eUserInfoContent)
                                        .dismissProgressDialog()
                                TipsToast.getInstance().showTips(msg)

                                if (success) {
                                    activity.quitActivity()
                                }
                            }
                        })
                    } else {
                        activity.findViewById<EditUserInfoLayout>(ResourceIds.ViewIds.eUserInfoContent)
                                .dismissProgressDialog()
                    }
                }
            }
        }

    }

    companion object {

        /**
         * Opens this screen from any Context with a plain explicit Intent.
         */
        fun start(context: Context) {
            val starter = Intent(context, EditUserInfoActivity::class.java)
            context.startActivity(starter)
        }
    }

}
