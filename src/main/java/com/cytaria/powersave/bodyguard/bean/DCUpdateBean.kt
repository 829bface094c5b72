package com.cytaria.powersave.bodyguard.bean

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException

/**
 * 版本更新配置: status 1 means the config is active; configValue holds a DCUpdateInfoBean as JSON.
 */
class DCUpdateBean {
    var configValue: String? = null
    var status = 0

    /** The DCUpdateInfoBean in configValue, or null when there is none or it doesn't parse. */
    fun updateInfo(): DCUpdateInfoBean? = try {
        Gson().fromJson(configValue, DCUpdateInfoBean::class.java)
    } catch (e: JsonSyntaxException) {
        null
    }
}
