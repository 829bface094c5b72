package com.cytaria.powersave.bodyguard.bean

/**
 * 版本更新请求: selects the update config by app, channel and config key.
 */
class DCUpdateRequest {
    var appSource: String? = null
    var channelName: String? = null
    var configKey: String? = null
}
