package com.cytaria.powersave.bodyguard.bean

/**
 * 充电连接事件: whether the charger is connected, with the last known battery figures.
 */
class DCBatteryConnectEvent(var isConnected: Boolean = false) {
    /** 充电方式: BatteryManager.BATTERY_PLUGGED_* */
    var conncectType = 0
    var percent = 0
    var batteryHealth = 0
    var batteryTem = ""
}
