package com.cytaria.powersave.bodyguard.util

import android.content.Context
import android.content.pm.PackageManager

/**
 * 渠道: the UMENG_CHANNEL meta-data of the manifest, "official" when it is missing.
 */
object DCChannelUtil {

    fun getChannel(context: Context): String {
        return try {
            context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
                .metaData?.getString("UMENG_CHANNEL") ?: "official"
        } catch (e: PackageManager.NameNotFoundException) {
            "official"
        }
    }
}
