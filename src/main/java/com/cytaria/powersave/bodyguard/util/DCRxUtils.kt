package com.cytaria.powersave.bodyguard.util

import android.os.SystemClock
import android.view.View

/**
 * 防重复点击: a tap runs the event; another tap within CLICK_INTERVAL of the last one that ran
 * is ignored.
 */
object DCRxUtils {
    const val CLICK_INTERVAL = 1000L

    interface OnEvent {
        fun onEventClick()
    }

    fun doubleClick(view: View, onEvent: OnEvent) {
        var lastClick = -CLICK_INTERVAL
        view.setOnClickListener {
            val now = SystemClock.elapsedRealtime()
            if (now - lastClick >= CLICK_INTERVAL) {
                lastClick = now
                onEvent.onEventClick()
            }
        }
    }
}
