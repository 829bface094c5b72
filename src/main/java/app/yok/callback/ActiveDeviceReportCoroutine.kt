/*
 * Sends a device activation report through the type-8 AdListener service. It logs a verbose line
 * only when the returned result's code is 200.
 */
package app.yok.callback

import android.util.Log
import app.yok.net.AdListener
import com.talrevo.base.yapi.YApiResult

/**
 * 设备激活上报（AdListener 类型 8）
 *
 * code == 200 时打印日志，异常忽略
 */
internal suspend fun reportActiveDeviceManager(map: Map<*, *>) {
    // Any exception, including a failed cast of the response, is swallowed, so callers never see a
    // failure.
    try {
        AdListener(8).apply {
            (createService().postActiveDevice(map) as YApiResult<*>?)?.apply {
                if (code == 200) {
                    Log.v("ADM:", "激活")
                }
            }
        }
    } catch (ignore: Exception) {
    }
}
