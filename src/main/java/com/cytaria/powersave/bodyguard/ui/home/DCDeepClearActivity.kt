package com.cytaria.powersave.bodyguard.ui.home

import android.os.Bundle
import android.widget.ImageView
import com.cytaria.powersave.bodyguard.R
import com.cytaria.powersave.bodyguard.ui.base.BaseActivity

/**
 * 深度清理
 */
class DCDeepClearActivity : BaseActivity() {

    override fun setLayoutId(): Int = R.layout.activity_deep_clear

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
    }

    override fun initData() {
    }
}
