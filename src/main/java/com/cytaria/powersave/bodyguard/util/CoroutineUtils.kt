package com.cytaria.powersave.bodyguard.util

import com.cytaria.powersave.bodyguard.bean.base.DCResultData

/**
 * Runs a request and turns any exception it throws, such as a network failure, into an Error.
 */
suspend fun <T : Any?> safeApiCall(call: suspend () -> DCResultData<T>): DCResultData<T> {
    return try {
        call()
    } catch (e: Exception) {
        DCResultData.Error(e)
    }
}
