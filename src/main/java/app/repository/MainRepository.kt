/*
 * Asks the remote data source for update status with the given request and returns its update
 * result to the caller exactly as received.
 */
package app.repository

import app.repository.datasource.RemoteDataSource
import com.cytaria.powersave.bodyguard.bean.DCUpdateBean
import com.cytaria.powersave.bodyguard.bean.DCUpdateRequest
import com.cytaria.powersave.bodyguard.bean.base.DCResultData

/**
 * JvmField exposes the data source as a plain field for Java callers.
 */
class MainRepository(@JvmField val mainDatasource: RemoteDataSource) {



    suspend fun getUpdate(request: DCUpdateRequest): DCResultData<DCUpdateBean> {
        val data = mainDatasource.getUpdateStatus(request)
        if (data is DCResultData.Success) {

        }
        return data
    }

}
