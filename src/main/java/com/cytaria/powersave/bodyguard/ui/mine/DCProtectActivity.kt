package com.cytaria.powersave.bodyguard.ui.mine

import android.os.Bundle
import android.widget.ImageView
import com.cytaria.powersave.bodyguard.R
import com.cytaria.powersave.bodyguard.ui.base.BaseActivity

/**
 * 省电保护
 */
class DCProtectActivity : BaseActivity() {

    override fun setLayoutId(): Int = R.layout.activity_protect

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
    }

    override fun initData() {
    }
}
