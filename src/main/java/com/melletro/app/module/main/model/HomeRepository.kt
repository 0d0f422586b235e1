/*
 * Loads the home list through the shared Retrofit service, with BaseRepository's apiCall returning
 * the result as a SanResponse.
 */
package com.melletro.app.module.main.model

import com.melletro.app.model.BaseRepository
import com.melletro.app.model.SanRetrofitClient
import com.melletro.common.ext.SanResponse

class HomeRepository : BaseRepository() {
    suspend fun getHomeList(type: Int): SanResponse<List<HomeUiData>> {
        return apiCall { SanRetrofitClient.service.getHomeArticles("") }
    }
}
