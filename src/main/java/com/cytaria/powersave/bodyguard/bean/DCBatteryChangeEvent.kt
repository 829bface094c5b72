package com.cytaria.powersave.bodyguard.bean

/**
 * 电池变化事件: one ACTION_BATTERY_CHANGED reading.
 */
class DCBatteryChangeEvent {
    /** 电量百分比 */
    var percent = 0
    /** 电量文字, e.g. "65%" */
    var batteryPercent = ""
    /** 电压, e.g. "4.1V" */
    var batteryVoltage = ""
    /** 温度(℃) */
    var batteryTem = ""
    /** BatteryManager.BATTERY_STATUS_* */
    var status = 0
    /** BatteryManager.BATTERY_HEALTH_* */
    var batteryHealth = 0
}
