/*
 * Forwards a feedback bean to the injected remote data source and returns its DCResultData to the
 * caller exactly as received.
 */
package app.repository

import app.repository.datasource.RemoteDataSource
import com.cytaria.powersave.bodyguard.bean.DCFeedbackBean
import com.cytaria.powersave.bodyguard.bean.base.DCResultData

class FeedbackRepository(@JvmField val feedbackYJRemoteDataSource: RemoteDataSource) {


    suspend fun feedback(bean: DCFeedbackBean): DCResultData<String> {
        // Suspends until the data source call completes.
        val feedback = feedbackYJRemoteDataSource.feedback(bean)
        if (feedback is DCResultData.Success) {

        }
        return feedback
    }

}
