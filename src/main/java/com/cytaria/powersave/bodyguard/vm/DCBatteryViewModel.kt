/*
 * Turns system battery and power broadcasts into LiveData events for observers. One receiver is
 * registered on the application context when the ViewModel is built and unregistered in onCleared.
 * BATTERY_CHANGED yields a DCBatteryChangeEvent and a DCBatteryConnectEvent. POWER_CONNECTED reads
 * the sticky battery state to post a connected event and a true flag, POWER_DISCONNECTED posts a
 * disconnected event, and the other filtered actions only log. The percent from the latest
 * BATTERY_CHANGED is cached in batteryLevel and reused by the connected event.
 */
package com.cytaria.powersave.bodyguard.vm

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.BatteryManager
import android.util.Log

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.cytaria.powersave.bodyguard.bean.DCBatteryChangeEvent
import com.cytaria.powersave.bodyguard.bean.DCBatteryConnectEvent

import java.text.DecimalFormat

/**
 * @ClassName DCBatteryViewModel
 */
class DCBatteryViewModel(mApp: Application) : AndroidViewModel(mApp) {
    // 最后电池状态
    private var batteryLevel = 0

    private val app = mApp

    /**
     * It is an inner class so it can post to this ViewModel's LiveData and update batteryLevel.
     */
    private val receiver = BatteryBroadcastReceiver()

    /**
     * Values are set with postValue, so if several arrive before the main thread runs, an observer
     * sees only the latest one.
     */
    val batteryChangeLiveData: MutableLiveData<DCBatteryChangeEvent> = MutableLiveData()
    val connectEventLiveData: MutableLiveData<DCBatteryConnectEvent> = MutableLiveData()

    /**
     * Within this class only the power-connected branch posts to it, and it always posts true.
     */
    val connectedLiveData: MutableLiveData<Boolean> = MutableLiveData()

    init {
        // BATTERY_CHANGED is sticky, so registering delivers the current battery state if one
        // exists, which fills batteryLevel before any connect event.
        registerReceiver(app)
    }

    /**
     * 注册广播接收
     */
    private fun registerReceiver(application: Application) {
        val intentFilter = IntentFilter().apply {
            addAction(Intent.ACTION_BATTERY_CHANGED)
            addAction(Intent.ACTION_BATTERY_LOW)
            addAction(Intent.ACTION_BATTERY_OKAY)
            addAction(Intent.ACTION_POWER_CONNECTED)
            addAction(Intent.ACTION_POWER_DISCONNECTED)
            addAction(Intent.ACTION_POWER_USAGE_SUMMARY)
        }
        // The receiver is registered on the application context, so it outlives any activity and
        // has to be released in onCleared.
        application.registerReceiver(receiver, intentFilter)
    }

    override fun onCleared() {
        super.onCleared()
        // unregisterReceiver throws if the receiver is not registered, and any exception here is
        // ignored.
        try {
            app.unregisterReceiver(receiver)
        } catch (e: Exception) {

        }
    }

    inner class BatteryBroadcastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            if (action != null) {
                when (action) {
                    Intent.ACTION_BATTERY_CHANGED -> {
                        val batteryChangeEvent = DCBatteryChangeEvent()
                        //当前电池电压，即供电电压
                        val voltage = intent.getIntExtra(
                            BatteryManager.EXTRA_VOLTAGE,
                            0
                        )
                        //电池供电电压
                        val mBatteryVoltage = DecimalFormat(
                            "#0.0"
                        ).format((voltage.toDouble() / 1000)) + "V"
                        // EXTRA_VOLTAGE is in millivolts, so 4123 gives "4.1V" and a missing extra
                        // gives "0.0V".
                        batteryChangeEvent.batteryVoltage = mBatteryVoltage
                        //当前电池技术描述，如锂电池
                        val technology = intent.getStringExtra(
                            BatteryManager.EXTRA_TECHNOLOGY
                        )
                        Log.d("BatteryState", "technology=$technology")
                        //当前电池温度值，如291表示29.1℃
                        val temperature = intent.getIntExtra(
                            BatteryManager.EXTRA_TEMPERATURE, 0
                        )

                        Log.d("BatteryState", "temperature=$temperature")
                        // The tenths of a degree are divided as integers, so 291 gives "29", -15
                        // gives "-1", and a missing extra gives "0".
                        val batteryTem = (temperature / 10).toString()
                        batteryChangeEvent.batteryTem = batteryTem

                        //当前电池状态
                        val status = intent.getIntExtra(
                            BatteryManager.EXTRA_STATUS,
                            BatteryManager.BATTERY_STATUS_UNKNOWN
                        )
                        batteryChangeEvent.status = status
                        Log.d("BatteryState", "status=$status")
                        //当前电量，如65表示65%
                        val level = intent.getIntExtra("level", 0)
                        Log.d("BatteryState", "level=$level")

                        //电池满值，通常100
                        val scale = intent.getIntExtra("scale", 0)
                        Log.d("BatteryState", "scale=$scale")
                        //电池百分比计算公式：
                        val levelPercent = (level.toFloat() / scale * 100).toInt()
                        // The percent is truncated, so level 50 on scale 200 gives 25. With scale
                        // 0, level 0 gives NaN, which toInt makes 0, and a positive level gives
                        // Infinity, which becomes Int.MAX_VALUE.
                        batteryLevel = levelPercent
                        Log.d("BatteryState", "levelPercent=$levelPercent%")
                        batteryChangeEvent.percent=levelPercent
                        batteryChangeEvent.batteryPercent=levelPercent.toString() + "%"
                        //电池健康度
                        val health = intent.getIntExtra(
                            BatteryManager.EXTRA_HEALTH,
                            BatteryManager.BATTERY_HEALTH_UNKNOWN
                        )
                        batteryChangeEvent.batteryHealth=health
                        // Health is stored on the event as the raw constant; this when only logs,
                        // and UNKNOWN or any unlisted value logs nothing.
                        when (health) {
                            BatteryManager.BATTERY_HEALTH_GOOD -> Log.d(
                                "BatteryState",
                                "BATTERY_HEALTH_GOOD"
                            )
                            BatteryManager.BATTERY_HEALTH_OVERHEAT -> Log.d(
                                "BatteryState",
                                "BATTERY_HEALTH_OVERHEAT"
                            )
                            BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE -> Log.d(
                                "BatteryState",
                                "BATTERY_HEALTH_OVER_VOLTAGE"
                            )
                            BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE -> Log.d(
                                "BatteryState",
                                "BATTERY_HEALTH_UNSPECIFIED_FAILURE"
                            )
                            BatteryManager.BATTERY_HEALTH_COLD -> Log.d(
                                "BatteryState",
                                "BATTERY_HEALTH_COLD"
                            )
                            BatteryManager.BATTERY_HEALTH_DEAD -> Log.d(
                                "BatteryState",
                                "BATTERY_HEALTH_DEAD"
                            )
                        }

                        // The change event is posted before the connect event built from the same
                        // intent.
                        batteryChangeLiveData.postValue(batteryChangeEvent)
                        val dCBatteryConnectEvent= DCBatteryConnectEvent()
                        // This is true only for CHARGING, so a plugged-in battery reporting FULL
                        // or NOT_CHARGING gives false here, while POWER_CONNECTED always gives
                        // true.
                        dCBatteryConnectEvent.isConnected=status==BatteryManager.BATTERY_STATUS_CHARGING
                        // AC is used only when the extra is missing; on battery power the extra is
                        // 0, so the type is 0.
                        dCBatteryConnectEvent.conncectType=intent.getIntExtra(
                            BatteryManager.EXTRA_PLUGGED,
                            BatteryManager.BATTERY_PLUGGED_AC
                        )
                        dCBatteryConnectEvent.percent=batteryLevel
                        dCBatteryConnectEvent.batteryHealth=health
                        dCBatteryConnectEvent.batteryTem=batteryTem
                        connectEventLiveData.postValue(dCBatteryConnectEvent)
                    }

                    //以下代码可以监听手机充电状态
                    Intent.ACTION_POWER_CONNECTED -> {
                        Log.d("BatteryState", "ACTION_POWER_CONNECTED")
                        // This broadcast carries no battery extras, so they are read from the
                        // sticky BATTERY_CHANGED intent.
                        val battery = app.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED)) ?: intent
                        //获取电池充电状态
                        val plugged = battery.getIntExtra(
                            BatteryManager.EXTRA_PLUGGED,
                            BatteryManager.BATTERY_PLUGGED_AC // 设置充电方式为交流电
                        )
                        // This only logs, and 0 or any unlisted plug value logs nothing.
                        when (plugged) {
                            //如果是正在使用无线充电则打印出相关信息
                            BatteryManager.BATTERY_PLUGGED_WIRELESS -> Log.d(
                                "BatteryState",
                                "充电方式=BATTERY_PLUGGED_WIRELESS"
                            )
                            //如果是正在使用USB充电则打印出相关信息
                            BatteryManager.BATTERY_PLUGGED_USB -> Log.d(
                                "BatteryState",
                                "充电方式=BATTERY_PLUGGED_USB"
                            )
                            //如果是正在使用交流充电器充电则打印出相关信息
                            BatteryManager.BATTERY_PLUGGED_AC -> Log.d(
                                "BatteryState",
                                "充电方式=BATTERY_PLUGGED_AC"
                            )
                        }

                        // If the sticky intent is null and the broadcast itself is read, health
                        // falls back to UNKNOWN, temperature to 0 and plugged to AC.
                        val health = battery.getIntExtra(
                            BatteryManager.EXTRA_HEALTH,
                            BatteryManager.BATTERY_HEALTH_UNKNOWN
                        )
                        val temperature = battery.getIntExtra(
                            BatteryManager.EXTRA_TEMPERATURE, 0
                        )
                        // Uses the same integer tenths-to-degrees conversion as the
                        // BATTERY_CHANGED branch.
                        val batteryTem = (temperature / 10).toString()
                        val dCBatteryConnectEvent= DCBatteryConnectEvent()
                        dCBatteryConnectEvent.isConnected=true
                        dCBatteryConnectEvent.conncectType=plugged
                        // The percent is the cached value from the last BATTERY_CHANGED, and 0 if
                        // none has arrived yet.
                        dCBatteryConnectEvent.percent=batteryLevel
                        dCBatteryConnectEvent.batteryHealth=health
                        dCBatteryConnectEvent.batteryTem=batteryTem
                        connectEventLiveData.postValue(dCBatteryConnectEvent)
                        connectedLiveData.postValue(true)
                    }

                    Intent.ACTION_POWER_DISCONNECTED -> {
                        Log.d("BatteryState", "ACTION_POWER_DISCONNECTED")
                        // Only the constructor argument is given: unlike the connected branch,
                        // percent, health and temperature are not assigned, and connectedLiveData
                        // is not updated.
                        connectEventLiveData.postValue(DCBatteryConnectEvent(false))
                    }
                    // These three actions are in the filter but only log, and nothing is posted.
                    Intent.ACTION_POWER_USAGE_SUMMARY -> {
                        Log.d("BatteryState", "ACTION_POWER_USAGE_SUMMARY")
                    }
                    Intent.ACTION_BATTERY_LOW -> {
                        Log.d("BatteryState", "ACTION_BATTERY_LOW")
                    }
                    Intent.ACTION_BATTERY_OKAY -> {
                        Log.d("BatteryState", "ACTION_BATTERY_OKAY")
                    }
                    ConnectivityManager.CONNECTIVITY_ACTION -> {
                        Log.d(
                            "ConnectivityManager",
                            "receiver"
                        )
                    }
                }
            }
        }
    }
}
