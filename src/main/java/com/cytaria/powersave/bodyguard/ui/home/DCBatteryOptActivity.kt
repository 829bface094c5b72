package com.cytaria.powersave.bodyguard.ui.home

import android.os.Bundle
import android.widget.ImageView
import com.cytaria.powersave.bodyguard.R
import com.cytaria.powersave.bodyguard.ui.base.BaseActivity

/**
 * 电池优化
 */
class DCBatteryOptActivity : BaseActivity() {

    override fun setLayoutId(): Int = R.layout.activity_battery_opt

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
    }

    override fun initData() {
    }
}
