/*
 * Posts a report through the type-4 AdListener service, discards the result and swallows any
 * exception, so callers get no outcome.
 */
package app.yok.callback

import app.yok.net.AdListener
import com.talrevo.base.yapi.YApiResult

/**
 * 上报接口（AdListener 类型 4）
 *
 * 返回结果不做处理，异常忽略
 */
internal suspend fun reqReport(map: Map<*, *>) {
    try {
        AdListener(4).apply {
            (createService().postReport(map) as YApiResult<*>)
        }
    } catch (ignore: Exception) {
    }
}
