package com.cytaria.powersave.bodyguard.ui

import android.os.Bundle
import com.cytaria.powersave.bodyguard.R
import com.cytaria.powersave.bodyguard.ui.base.BaseActivity
import com.cytaria.powersave.bodyguard.ui.home.DCHomeFragment

/**
 * 首页: hosts the home fragment.
 */
class MainActivity : BaseActivity() {

    override fun setLayoutId(): Int = R.layout.activity_main

    override fun initView(savedInstanceState: Bundle?) {
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.fl_container, DCHomeFragment())
                .commit()
        }
    }

    override fun initData() {
    }
}
