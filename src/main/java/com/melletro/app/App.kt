package com.melletro.app

import android.app.Application
import android.content.Context
import com.android.libs.http.http.HttpRequestFactory
import com.blankj.utilcode.util.Utils
import com.google.gson.Gson
import com.jeremy.fastsharedpreferences.FastSharedPreferences
import com.melletro.app.greendao.DaoMaster
import com.melletro.app.greendao.DaoSession
import com.melletro.common.ext.toast

/**
 * The application: keeps the context, the local database session and the shared Gson, and sets up
 * the stores and the HTTP client before the first screen.
 */
class App : Application() {

    override fun onCreate() {
        super.onCreate()
        CONTEXT = this
        // utilcode's own start-up provider is in its manifest, which this build does not merge
        Utils.init(this)
        FastSharedPreferences.init(this)
        HttpRequestFactory.setBaseUrl(SanxinConstant.HOST)
        daoSession = DaoMaster.newDevSession(this, "sanxin.db")
    }

    companion object {
        lateinit var CONTEXT: Context
        lateinit var daoSession: DaoSession
        val gson = Gson()

        fun toast(msg: String) {
            CONTEXT.toast(msg)
        }
    }
}
