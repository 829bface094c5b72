package com.cytaria.powersave.bodyguard.bean

/**
 * 新版本信息, parsed from DCUpdateBean.configValue.
 */
class DCUpdateInfoBean {
    var versionId: String? = null
    var versionBody: String? = null
    var downloadUrl: String? = null
    var mustUpdate = false
}
