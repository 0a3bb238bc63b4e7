/*
 * One eagerly built helper that joins every installed package name into one comma-separated string
 * and sends it through AudioPlayReport under the installed-packages sop.
 */
package com.tencent.dreamreader.report.api_report

import com.tencent.dreamreader.system.Application
import com.tencent.news.push.utils.PropertiesSafeWrapper

/**
 * Reports the packages installed on the device.
 */
class PackageReportHelper private constructor() {

    companion object {
        private val instance = PackageReportHelper()

        @JvmStatic
        fun getInstance(): PackageReportHelper = instance
    }

    fun reportInstalledPackages() {
        // Flags of 0 ask PackageManager for basic package info only; packages x.a and y.b give
        // "x.a,y.b".
        val packages = Application.getInstance().packageManager.getInstalledPackages(0)
                .joinToString(",") { it.packageName }
        val properties = PropertiesSafeWrapper()
        properties.put("sop", "sop_installed_packages_event")
        properties.put("packages", packages)
        AudioPlayReport.sendReport(properties)
    }
}
