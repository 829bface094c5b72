package com.cytaria.powersave.bodyguard.bean

/**
 * 版本更新配置: status 1 means the config is active; configValue holds a DCUpdateInfoBean as JSON.
 */
class DCUpdateBean {
    var configValue: String? = null
    var status = 0
}
