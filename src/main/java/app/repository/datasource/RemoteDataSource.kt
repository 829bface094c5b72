/*
 * Sends feedback and requests update status from a remote service, turning each response into a
 * DCResultData. Each public method wraps its request counterpart in safeApiCall. That counterpart
 * builds a DCRetrofitClient(2) service, makes the call and maps the response code.
 */
package app.repository.datasource

import com.cytaria.powersave.bodyguard.apix.DCRetrofitClient
import com.cytaria.powersave.bodyguard.bean.DCFeedbackBean
import com.cytaria.powersave.bodyguard.bean.DCUpdateBean
import com.cytaria.powersave.bodyguard.bean.DCUpdateRequest
import com.cytaria.powersave.bodyguard.bean.base.DCResultData
import com.cytaria.powersave.bodyguard.util.safeApiCall

import java.io.IOException

class RemoteDataSource {
     suspend fun requestFeedback(bean: DCFeedbackBean): DCResultData<String> {
        val apiResult = DCRetrofitClient(2).service
            .getFeedResult(bean)
        // Only code 200 exactly yields Success with the response data; any other code, such as
        // 201, yields Error.
        return if (apiResult.code == 200) {
            DCResultData.Success(apiResult.data)
        } else {
            // The server message is appended with no separator, so "bad input" gives "Failed to
            // get feedbackbad input".
            DCResultData.Error(IOException("Failed to get feedback${apiResult.message}"))
        }
    }

    // 提交反馈信息
    suspend fun feedback(bean: DCFeedbackBean): DCResultData<String> {
        return safeApiCall { requestFeedback(bean) }
    }

    /**
     * 获取更新状态
     */
    suspend fun requestUpdateStatus(request: DCUpdateRequest): DCResultData<DCUpdateBean> {
        val apiResult =
            DCRetrofitClient(2).service.getUpdate(request)

        return if (apiResult.code == 200) {
            DCResultData.Success(apiResult.data)
        } else {
            DCResultData.Error(IOException("Failed to a${apiResult.message}"))
        }
    }

    suspend fun getUpdateStatus(request: DCUpdateRequest): DCResultData<DCUpdateBean> {
        return safeApiCall { requestUpdateStatus(request) }
    }
}
