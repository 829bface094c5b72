package com.cytaria.powersave.bodyguard.apix

import com.cytaria.powersave.bodyguard.bean.DCFeedbackBean
import com.cytaria.powersave.bodyguard.bean.DCUpdateBean
import com.cytaria.powersave.bodyguard.bean.DCUpdateRequest
import com.cytaria.powersave.bodyguard.bean.base.DCResponse
import retrofit2.http.Body
import retrofit2.http.POST

interface DCApiService {

    /** 获取版本更新配置 */
    @POST("api/config/update")
    suspend fun getUpdate(@Body request: DCUpdateRequest): DCResponse<DCUpdateBean>

    /** 提交反馈 */
    @POST("api/feedback")
    suspend fun getFeedResult(@Body bean: DCFeedbackBean): DCResponse<String>
}
