/*
 * Shows three privacy switches, for microphone, external storage and camera, each bound to a
 * PermissionRequest. Each switch starts from the permission state read by
 * PermissionHelper.getPermissionState. Turning a switch on requests the permission, and
 * permissionListener then sets that row's switch from the outcome by request code. Turning it off
 * opens the system app details page. On return from that page, initPermissionItems rebuilds all
 * rows so they show the current state. Every switch change is also sent as a BossReportBuilder
 * event.
 */
package com.tencent.dreamreader.components.usercenter

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.View
import com.tencent.b.a.permission.PermissionDialog
import com.tencent.b.a.permission.PermissionHelper
import com.tencent.b.a.permission.PermissionPrompt
import com.tencent.b.a.permission.PermissionRequest
import com.tencent.dreamreader.R
import com.tencent.dreamreader.ResourceIds
import com.tencent.dreamreader.components.BaseActivity
import com.tencent.dreamreader.components.usercenter.model.SettingItem
import com.tencent.dreamreader.components.usercenter.view.SettingCommonItemView
import com.tencent.dreamreader.components.usercenter.view.SettingSwitchButton
import com.tencent.dreamreader.components.view.titlebar.CommonTitleBar
import com.tencent.dreamreader.report.boss.BossReportBuilder

class PrivacySettingActivity : BaseActivity() {
    /**
     * Each row is tied to one of these three requests. Their requestCode values route listener
     * results back to a row, and reportPermissionClick picks the report subtype by matching the
     * request.
     */
    private val recordPermission : PermissionRequest = PermissionPrompt.ROSE_RECORD_VOICE
    private val storagePermission : PermissionRequest = PermissionPrompt.WEIBO_SELECT_MEDIA
    private val cameraPermission : PermissionRequest = PermissionPrompt.TAKE_PHOTO

    /**
     * Maps each permission outcome to the switch state of the matching row. onGranted sets it
     * on, while onRationale and onDenied set it off.
     */
    private val permissionListener : PermissionRequest.PermissionListener = object : PermissionRequest.PermissionListener() {
        override fun onRationale(code: Int) {
            updatePermissionSwitch(code, false)
        }

        override fun onDenied(code: Int) {
            updatePermissionSwitch(code, false)
        }

        override fun onGranted(code: Int) {
            updatePermissionSwitch(code, true)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.at)
        initTitleBar()
        initPermissionItems()
    }

    private fun initTitleBar() {
        findViewById<CommonTitleBar>(ResourceIds.ViewIds.privacyTitleBar).setTitle(R.string.cx)
        findViewById<CommonTitleBar>(ResourceIds.ViewIds.privacyTitleBar).setLeftBtnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                quitActivity()
            }
        })
    }

    /**
     * Also called from onActivityResult. Rebuilding the items re-reads each permission state, so
     * the switches match any change made in system settings.
     */
    private fun initPermissionItems() {
        findViewById<SettingCommonItemView>(ResourceIds.ViewIds.recordPermissionSetting).setData(createPermissionItem("允许示例应用访问麦克风权限", recordPermission))
        findViewById<SettingCommonItemView>(ResourceIds.ViewIds.storagePermissionSetting).setData(createPermissionItem("允许示例应用访问内存卡的权限", storagePermission))
        findViewById<SettingCommonItemView>(ResourceIds.ViewIds.cameraPermissionSetting).setData(createPermissionItem("允许示例应用访问摄像头权限", cameraPermission))
    }

    /**
     * Chooses the row by request code and ignores unknown codes. The checks run in order, so if
     * two requests shared a code, the earlier row would win.
     */
    private fun updatePermissionSwitch(code: Int, isOpen: Boolean) {
        if (code == recordPermission.requestCode) {
            findViewById<SettingCommonItemView>(ResourceIds.ViewIds.recordPermissionSetting).setSwitchChecked(isOpen)
        } else if (code == storagePermission.requestCode) {
            findViewById<SettingCommonItemView>(ResourceIds.ViewIds.storagePermissionSetting).setSwitchChecked(isOpen)
        } else if (code == cameraPermission.requestCode) {
            findViewById<SettingCommonItemView>(ResourceIds.ViewIds.cameraPermissionSetting).setSwitchChecked(isOpen)
        }
    }

    /**
     * The switch listener is built per row and captures that row's PermissionRequest. The last
     * argument is that request's permission state from getPermissionState, read once when the item
     * is built.
     */
    private fun createPermissionItem(text : String, permission : PermissionRequest) : SettingItem {
        return SettingItem(text, "", null, null, false, true, true, object:SettingSwitchButton.OnSwitchListener {
            override fun onSwitchChanged(buttonView: SettingSwitchButton, isChecked: Boolean) {
                if (isChecked) {
                    PermissionHelper.requestPermission(this@PrivacySettingActivity, permission, permissionListener)
                } else {
                    openAppSettings()
                }
                // Reported after the request or settings launch starts, so the report reflects the
                // switch click and not the permission outcome.
                reportPermissionClick(isChecked, permission)
            }
        }, 0, PermissionHelper.getPermissionState(this, *permission.permissions))
    }

    /**
     * Sends one event per click, using the subtype of the matching request and "on" or "off" for
     * the new switch state. For example, turning the camera switch off sends subtype "cameraClick"
     * with type "off". A request that matches none of the three sends nothing.
     */
    private fun reportPermissionClick(open : Boolean, permission : PermissionRequest) {
        when (permission) {
            recordPermission -> BossReportBuilder("dop_extra_action")
                    .withFromPage("settingSubPage")
                    .withSubType("microphoneClick")
                    .put2("type", if (open) "on" else "off")
                    .send()
            storagePermission -> BossReportBuilder("dop_extra_action")
                    .withFromPage("settingSubPage")
                    .withSubType("memoryClick")
                    .put2("type", if (open) "on" else "off")
                    .send()
            cameraPermission -> BossReportBuilder("dop_extra_action")
                    .withFromPage("settingSubPage")
                    .withSubType("cameraClick")
                    .put2("type", if (open) "on" else "off")
                    .send()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a return from the settings page opened by openAppSettings triggers a refresh; other
        // request codes are ignored here.
        when (requestCode) {
            PermissionDialog.settingsRequestCode -> {
                initPermissionItems()
            }
        }
    }

    private fun openAppSettings() {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        // Builds a "package:<packageName>" Uri so the settings page opens for this app.
        intent.data = Uri.fromParts("package", packageName, null)
        // Started for result with PermissionDialog.settingsRequestCode, so onActivityResult can
        // refresh the rows when the user comes back.
        startActivityForResult(intent, PermissionDialog.settingsRequestCode)
    }


    companion object {

        fun start(context: Context) {
            val intent = Intent(context, PrivacySettingActivity::class.java)
            context.startActivity(intent)
        }
    }
}
