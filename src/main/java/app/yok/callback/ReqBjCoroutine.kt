/*
 * Posts the bj request through the type-7 AdListener service and reports the outcome to the
 * callback. Only a 200 code with non-null data is cast to YBJBean and handed to
 * AdBannerLoader.BjHandler before success is called. Every other outcome calls error.
 */
package app.yok.callback

import app.yok.net.AdListener
import app.yok.prefs.AdBannerLoader
import com.talrevo.base.mode.YBJBean
import com.talrevo.base.yapi.YApiResult
import com.talrevo.base.yok.YOkCallBack

/**
 * bj 接口请求（AdListener 类型 7）
 *
 * code == 200 且有数据时交给 AdBannerLoader.BjHandler 处理并回调 success，
 * 否则或出现异常时回调 error；之后总是回调 finish
 */
internal suspend fun reqBj(map: Map<*, *>, callBack: YOkCallBack) {
    try {
        AdListener(7).apply {
            (createService().postBj(map) as YApiResult<*>).apply {
                when (code) {
                    200 -> {
                        data?.let {
                            it as YBJBean
                            AdBannerLoader.BjHandler.handle(it)
                            callBack.success()
                        } ?: callBack.error()
                    }
                    else -> {
                        callBack.error()
                    }
                }
            }
        }
    } catch (ignore: Exception) {
        // A failed request or a failed YBJBean cast ends up here as an error instead of
        // propagating.
        callBack.error()
    }
    // This sits outside the try, so finish is called after both the success path and the error
    // path.
    callBack.finish()
}
