/*
 * Reports app-start events to the GDT action SDK through a lazily created singleton. The first
 * getInstance call builds the object, and its init block starts the SDK with the stored app id and
 * key, printing any failure instead of throwing it. reportAppStart logs only when the remote
 * permission switch is on. On Android M and later, logAction then sends the action if
 * READ_PHONE_STATE is granted and a boss_error event if it is not; older versions log without a
 * check.
 */
package com.tencent.dreamreader.report.gdt

import android.app.Activity
import android.content.pm.PackageManager
import android.os.Build
import com.qq.gdt.action.GDTAction
import com.tencent.dreamreader.components.RemoteConfig.RemoteConfigHelper
import com.tencent.dreamreader.report.boss.BossReportBuilder
import com.tencent.dreamreader.system.Application

/**
 * 上报前检查权限:READ_PHONE_STATE
 */
class GDTManager private constructor (){

    companion object {
        //lazy只允许val
        private val mInstance by lazy { GDTManager() }
        //此种方式可以模拟java
        fun getInstance(): GDTManager {
            return mInstance
        }
    }

    private var appId: String = "YOUR_GDT_APP_ID"
    private var appKey: String = "YOUR_GDT_APP_KEY"


    init {
        try {
            GDTAction.init(Application.getInstance(), appId, appKey)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    fun reportAppStart(activity: Activity){
        if(RemoteConfigHelper.getInstance().isRequestPermissionsEnabled()){
            logAction(activity ,"START_APP")
        }
    }

    private fun logAction(activity: Activity, actionName: String) {
        try {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                if(PackageManager.PERMISSION_GRANTED == activity.checkSelfPermission("android.permission.READ_PHONE_STATE")){
                    GDTAction.logAction(actionName)
                }else{
                    BossReportBuilder("boss_error")
                            .put("error_name", "init_gdt_error")
                            .send()
                }
            }else{
                GDTAction.logAction(actionName)
            }
        }catch (e: Exception){
            e.printStackTrace()
        }
    }

}
