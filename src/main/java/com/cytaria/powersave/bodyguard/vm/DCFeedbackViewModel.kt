/*
 * Sends a feedback bean through the repository on the IO dispatcher inside launchRequest, and
 * publishes the returned string to feedbackResult only on DCResultData.Success.
 */
package com.cytaria.powersave.bodyguard.vm

import androidx.lifecycle.MutableLiveData
import app.repository.FeedbackRepository
import com.cytaria.powersave.bodyguard.bean.DCFeedbackBean
import com.cytaria.powersave.bodyguard.bean.base.DCResultData
import com.cytaria.powersave.bodyguard.vm.base.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 反馈
 */
class DCFeedbackViewModel constructor(private val repository: FeedbackRepository) : BaseViewModel() {

    val feedbackResult = MutableLiveData<String>()

    fun getFeedback(beanYJ: DCFeedbackBean) = launchRequest {
        // Execution returns to launchRequest's context once the repository call finishes, and
        // feedbackResult.value is set there.
        val result = withContext(Dispatchers.IO) {
            repository.feedback(beanYJ)
        }
        // Any other result leaves feedbackResult unchanged, so observers receive nothing.
        if (result is DCResultData.Success) {
            feedbackResult.value = result.data
        }
    }

}
