package com.cytaria.powersave.bodyguard.dlog

import android.content.Context
import android.widget.TextView
import com.cytaria.powersave.bodyguard.R

/**
 * 修改系统设置权限: explains why the app asks to write system settings; agree goes on to the
 * system page.
 */
class YJSettingPermissionDialog(context: Context) : DCBaseDialog(context) {

    private var onClickListen: OnClickListen? = null

    override fun getContentViewId(): Int = R.layout.yj_dialog_setting_permission

    override fun init() {
        findViewById<TextView>(R.id.tv_sure).setOnClickListener {
            onClickListen?.onClickAgree()
            dismiss()
        }
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dismiss() }
    }

    fun setOnClickListen(onClickListen: OnClickListen) {
        this.onClickListen = onClickListen
    }

    interface OnClickListen {
        fun onClickAgree()
    }
}
