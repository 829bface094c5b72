package com.cytaria.powersave.bodyguard.util

import android.view.View

/**
 * Click helper for the app's views.
 */
object ClickUtils {

    /** Runs the action on every click of the view. */
    @JvmStatic
    fun setClickListener(view: View, action: () -> Unit) {
        view.setOnClickListener { action() }
    }
}
