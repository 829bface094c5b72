package com.cytaria.powersave.bodyguard.bean

/**
 * 意见反馈
 */
class DCFeedbackBean {
    var content: String? = null
    var contact: String? = null
}
