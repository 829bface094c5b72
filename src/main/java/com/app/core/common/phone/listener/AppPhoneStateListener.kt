package com.app.core.common.phone.listener

import android.util.Log
import com.phone.state.monitor.core.listener.PhoneStateListener

/**
 * The app's screen state listener: it logs each change under the tag "PhoneState".
 */
class AppPhoneStateListener : PhoneStateListener {
    override fun onScreenOn() {
        Log.d("PhoneState", "screen on")
    }

    override fun onScreenOff() {
        Log.d("PhoneState", "screen off")
    }

    override fun onUserPresent() {
        Log.d("PhoneState", "user present")
    }
}
