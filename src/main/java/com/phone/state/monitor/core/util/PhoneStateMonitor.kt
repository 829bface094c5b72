package com.phone.state.monitor.core.util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.cytaria.powersave.bodyguard.app.DCMyxApplication
import com.phone.state.monitor.core.listener.PhoneStateListener

/**
 * Watches the screen state of the phone and passes each change to the listener given to init.
 */
object PhoneStateMonitor {
    private var listener: PhoneStateListener? = null

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                Intent.ACTION_SCREEN_ON -> listener?.onScreenOn()
                Intent.ACTION_SCREEN_OFF -> listener?.onScreenOff()
                Intent.ACTION_USER_PRESENT -> listener?.onUserPresent()
            }
        }
    }

    /** Registers with the application context, which DCMyxApplication sets first. */
    fun init(listener: PhoneStateListener) {
        this.listener = listener
        DCMyxApplication.CONTEXT.registerReceiver(receiver, IntentFilter().apply {
            addAction(Intent.ACTION_SCREEN_ON)
            addAction(Intent.ACTION_SCREEN_OFF)
            addAction(Intent.ACTION_USER_PRESENT)
        })
    }
}
