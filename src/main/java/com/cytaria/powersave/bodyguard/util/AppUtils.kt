package com.cytaria.powersave.bodyguard.util

import com.cytaria.powersave.bodyguard.app.DCMyxApplication

object AppUtils {

    /** The installed versionName of this app. */
    fun getAppVersionName(): String {
        val context = DCMyxApplication.CONTEXT
        return context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    }
}
