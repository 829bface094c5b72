package com.cytaria.powersave.bodyguard.vm.base

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

open class BaseViewModel : ViewModel() {

    /**
     * Runs a request on the main thread in this ViewModel's scope, so it is cancelled when the
     * ViewModel is cleared.
     */
    fun launchRequest(block: suspend CoroutineScope.() -> Unit): Job = viewModelScope.launch { block() }
}
