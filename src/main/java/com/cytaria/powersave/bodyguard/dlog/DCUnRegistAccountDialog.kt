/*
 * Shows a confirmation dialog for deleting an account, in one of two message variants picked by
 * step. The confirm button notifies the registered listener and then closes the dialog, and the
 * cancel button only closes it.
 */
package com.cytaria.powersave.bodyguard.dlog

import android.animation.AnimatorSet
import android.content.Context
import android.text.Html
import android.widget.TextView
import com.cytaria.powersave.bodyguard.R
import com.cytaria.powersave.bodyguard.util.ClickUtils

/**
 * step is read only in init: the value 1 gives the final confirmation text, and any other value
 * gives the earlier warning text.
 */
class DCUnRegistAccountDialog(context: Context, private val step: Int):
    DCBaseDialog(context) {

    var onClickListen: OnClickListen? = null

    override fun getContentViewId(): Int = R.layout.dialog_unregist_account

    override fun setEnterAnim(): AnimatorSet? =null

    override fun setExitAnim(): AnimatorSet? =null

    override fun setWidthScale(): Float =0.8f

    override fun init() {
        // When step is 1, the title, the confirm button label and the message are all replaced.
        // For any other step, only the message is set, and the title and button keep the layout's
        // own text.
        if (step==1){
            findViewById<TextView>(R.id.tv_title).text="确认注销"
            findViewById<TextView>(R.id.tv_sure).text="确认"
            // The font tag shows the middle clause in red. The rest of the message keeps the
            // TextView's own colour.
            findViewById<TextView>(R.id.tv_content).text= Html.fromHtml("我们将<font color=\"#FF3E3E\">彻底删除你的相关信息，</font>一旦删除将不可恢复，请确认是否注销")
        }else{
            findViewById<TextView>(R.id.tv_content).text= Html.fromHtml("注销账号是<font color=\"#FF3E3E\">不可恢复的操作，</font>操作之前请确认与账号相关的服务均可进行妥善处理")
        }

        // The listener runs before dismiss. If no listener was set, confirm only closes the
        // dialog.
        ClickUtils.setClickListener(findViewById<TextView>(R.id.tv_sure),{
            onClickListen?.onClickAgree()
            dismiss()
        })
        ClickUtils.setClickListener(findViewById<TextView>(R.id.tv_cancel),{
            dismiss()
        })
    }

    /**
     * This has the same effect as assigning onClickListen directly. It must be called before the
     * user taps confirm, or the tap is not reported.
     */
    fun setSureListen(onClickListen:OnClickListen){
        this.onClickListen=onClickListen
    }

    interface  OnClickListen{
        fun onClickAgree()
    }
}
