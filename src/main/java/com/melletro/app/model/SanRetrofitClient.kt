/*
 * One Retrofit Service is built on first access and then reused. Its only call posts the form
 * field type and parses the answer with Gson into a SanResponse.
 */
package com.melletro.app.model

import com.melletro.app.SanxinConstant
import com.melletro.app.module.main.model.HomeUiData
import com.melletro.common.ext.SanResponse
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/** Retrofit client on the app's server (HomeRepository's path; the home screen builds its cards locally). */
object SanRetrofitClient {

    interface Service {
        @FormUrlEncoded
        @POST("home/articles")
        suspend fun getHomeArticles(@Field("type") type: String): SanResponse<List<HomeUiData>>
    }

    /**
     * Retrofit rejects a HOST that does not end in '/', and a non-2xx reply makes the suspend call
     * throw HttpException.
     */
    val service: Service by lazy {
        Retrofit.Builder()
            .baseUrl(SanxinConstant.HOST)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(Service::class.java)
    }
}
