package com.cytaria.powersave.bodyguard.dlog

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.cytaria.powersave.bodyguard.R

/**
 * 对话框基类: sets the content from getContentViewId, makes the dialog setWidthScale() of the
 * screen width wide, plays the enter and exit animations that are not null, and calls init once
 * the views exist.
 */
abstract class DCBaseDialog(context: Context) : Dialog(context, R.style.DCDialog) {

    abstract fun getContentViewId(): Int

    /** No enter animation unless a dialog gives one. */
    open fun setEnterAnim(): AnimatorSet? = null

    /** No exit animation unless a dialog gives one. */
    open fun setExitAnim(): AnimatorSet? = null

    /** Four fifths of the screen width unless a dialog gives another share. */
    open fun setWidthScale(): Float = 0.8f

    abstract fun init()

    private val contentRoot: View
        get() = findViewById<ViewGroup>(android.R.id.content).getChildAt(0)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getContentViewId())
        window?.setLayout(
            (context.resources.displayMetrics.widthPixels * setWidthScale()).toInt(),
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        init()
    }

    override fun onStart() {
        super.onStart()
        setEnterAnim()?.apply {
            setTarget(contentRoot)
            start()
        }
    }

    /** With an exit animation the dialog closes when it ends. */
    override fun dismiss() {
        val exitAnim = setExitAnim()
        if (exitAnim == null) {
            super.dismiss()
            return
        }
        exitAnim.setTarget(contentRoot)
        exitAnim.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super@DCBaseDialog.dismiss()
            }
        })
        exitAnim.start()
    }
}
