package com.cytaria.powersave.bodyguard.vm

import androidx.lifecycle.MutableLiveData
import app.repository.MainRepository
import com.cytaria.powersave.bodyguard.bean.DCUpdateBean
import com.cytaria.powersave.bodyguard.bean.DCUpdateRequest
import com.cytaria.powersave.bodyguard.bean.base.DCResultData
import com.cytaria.powersave.bodyguard.vm.base.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 首页: 版本更新
 */
class DCMainViewModel constructor(private val repository: MainRepository) : BaseViewModel() {

    val updateLiveData = MutableLiveData<DCUpdateBean>()

    fun requestUpdate(request: DCUpdateRequest) = launchRequest {
        val result = withContext(Dispatchers.IO) {
            repository.getUpdate(request)
        }
        // Only Success updates updateLiveData; an error shows nothing.
        if (result is DCResultData.Success) {
            updateLiveData.value = result.data
        }
    }
}
