/*
 * Shows the manage-space layout. Both setup hooks are empty, so BaseActivity's startup sequence
 * does no extra work here.
 */
package com.cytaria.powersave.bodyguard.ui

import android.os.Bundle
import com.cytaria.powersave.bodyguard.R
import com.cytaria.powersave.bodyguard.ui.base.BaseActivity

class DCManageSpaceActivity : BaseActivity() {

    override fun setLayoutId(): Int =R.layout.activity_manage_space

    override fun initView(savedInstanceState: Bundle?) {

    }

    override fun initData() {

    }

}
