package com.cytaria.powersave.bodyguard.apix

import com.cytaria.powersave.bodyguard.R
import com.cytaria.powersave.bodyguard.app.DCMyxApplication
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * Retrofit client of the app's API. type names the caller's API group; every group is served by
 * the one host of the setting R.string.api_base_url, through one service that all clients share.
 */
class DCRetrofitClient(type: Int) {

    val service: DCApiService
        get() = sharedService

    companion object {
        private val sharedService: DCApiService by lazy {
            val client = OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .build()
            Retrofit.Builder()
                .baseUrl(DCMyxApplication.CONTEXT.getString(R.string.api_base_url))
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(DCApiService::class.java)
        }
    }
}
