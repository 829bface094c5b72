package com.cytaria.powersave.bodyguard.bean.base

/**
 * 请求结果: the data on success, or the exception that ended the request.
 */
sealed class DCResultData<out T : Any?> {
    data class Success<out T : Any?>(val data: T) : DCResultData<T>()
    data class Error(val exception: Exception) : DCResultData<Nothing>()
}
