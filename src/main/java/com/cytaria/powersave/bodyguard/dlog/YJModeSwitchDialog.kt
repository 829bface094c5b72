package com.cytaria.powersave.bodyguard.dlog

import android.content.Context
import android.widget.TextView
import com.cytaria.powersave.bodyguard.R

/**
 * 切换模式: names the chosen mode (1..4) and what it changes; confirm passes the mode on.
 */
class YJModeSwitchDialog(context: Context, private val mode: Int) : DCBaseDialog(context) {

    private var onClickListen: OnClickListen? = null

    override fun getContentViewId(): Int = R.layout.yj_dialog_mode_switch

    override fun init() {
        findViewById<TextView>(R.id.tv_title).text = context.resources.getStringArray(R.array.yj_mode_names)[mode - 1]
        findViewById<TextView>(R.id.tv_content).text = context.resources.getStringArray(R.array.yj_mode_descs)[mode - 1]
        findViewById<TextView>(R.id.tv_sure).setOnClickListener {
            onClickListen?.onClickAgree(mode)
            dismiss()
        }
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dismiss() }
    }

    fun setOnClickListen(onClickListen: OnClickListen) {
        this.onClickListen = onClickListen
    }

    interface OnClickListen {
        fun onClickAgree(type: Int)
    }
}
