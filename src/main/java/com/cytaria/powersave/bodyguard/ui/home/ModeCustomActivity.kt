package com.cytaria.powersave.bodyguard.ui.home

import android.os.Bundle
import android.widget.ImageView
import com.cytaria.powersave.bodyguard.R
import com.cytaria.powersave.bodyguard.ui.base.BaseActivity

/**
 * 自定义模式: opened from ModeActivity, which records the custom mode when it closes.
 */
class ModeCustomActivity : BaseActivity() {

    override fun setLayoutId(): Int = R.layout.yj_activity_mode_custom

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
    }

    override fun initData() {
    }
}
