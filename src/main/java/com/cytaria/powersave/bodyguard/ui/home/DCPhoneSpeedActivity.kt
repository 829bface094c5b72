package com.cytaria.powersave.bodyguard.ui.home

import android.os.Bundle
import android.widget.ImageView
import com.cytaria.powersave.bodyguard.R
import com.cytaria.powersave.bodyguard.ui.base.BaseActivity

/**
 * 手机加速
 */
class DCPhoneSpeedActivity : BaseActivity() {

    override fun setLayoutId(): Int = R.layout.activity_phone_speed

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
    }

    override fun initData() {
    }
}
