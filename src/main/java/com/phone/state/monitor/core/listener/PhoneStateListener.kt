package com.phone.state.monitor.core.listener

/**
 * Told when the phone's screen goes on or off and when the user unlocks it.
 */
interface PhoneStateListener {
    fun onScreenOn()

    fun onScreenOff()

    fun onUserPresent()
}
