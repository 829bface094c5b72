package com.app.core.common.config

import com.cytaria.powersave.bodyguard.R
import com.cytaria.powersave.bodyguard.app.DCMyxApplication

object AppConfig {

    /** Whether the analytics, push and ad SDKs are set up at start: the setting R.bool.sdk_init_enabled. */
    @JvmStatic
    fun isSdkInitEnabled(): Boolean = DCMyxApplication.CONTEXT.resources.getBoolean(R.bool.sdk_init_enabled)
}
