package com.cytaria.powersave.bodyguard.dlog

import android.content.Context
import android.widget.TextView
import com.cytaria.powersave.bodyguard.R

/**
 * 权限引导: tells the user to allow the permission in the system settings. Type 1, the permission
 * guide, is the only type this version shows.
 */
class DCBZDialog(context: Context, type: Int) : DCBaseDialog(context) {

    private var onBZClickLisenter: OnBZClickLisenter? = null

    override fun getContentViewId(): Int = R.layout.dialog_bz

    override fun init() {
        findViewById<TextView>(R.id.tv_sure).setOnClickListener {
            onBZClickLisenter?.onBzClick()
            dismiss()
        }
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dismiss() }
    }

    fun setOnBZClickLisenter(onBZClickLisenter: OnBZClickLisenter) {
        this.onBZClickLisenter = onBZClickLisenter
    }

    interface OnBZClickLisenter {
        fun onBzClick()
    }
}
