/*
 * Logs a user in by posting the credentials as an RL03002000 request through HttpRequestUtil and
 * handling the reply in an IResponseListener callback. On success it may wipe local files, stores
 * the mobile and password in FastSharedPreferencesUtils, hands the AccountInfo to the account
 * singleton, and only then tells the view. A server-reported error becomes a toast.
 */
package com.melletro.app.module.login.presenter

import android.text.TextUtils

import com.melletro.app.bean.AccountInfo
import com.melletro.app.manager.AccountManagerInstance
import com.melletro.app.module.login.contract.LoginContract
import com.melletro.app.module.login.model.LoginModel
import com.melletro.app.module.login.server.RL03002000
import com.melletro.app.network.CommonBaseResp
import com.melletro.app.network.HttpRequestUtil
import com.melletro.app.network.IResponseListener
import com.melletro.app.utils.FastSharedPreferencesUtils
import com.melletro.app.utils.FileUtils

import mvp.ljb.kt.contract.IModelContract
import mvp.ljb.kt.presenter.BaseMvpPresenter

class LoginPresenter : BaseMvpPresenter<LoginContract.IView, LoginContract.IModel>(),
    LoginContract.IPresenter {
    override fun login(userName: String, pwd: String) {
        var info = RL03002000.Info(userName, pwd)
        HttpRequestUtil.doPost(RL03002000(info), AccountInfo::class.java,
            object : IResponseListener<AccountInfo> {
                override fun onNetworkSuccess(response: AccountInfo?) {
                    //若文件未同步，且本地保存过账号并与本次登录的账号不符，就删除本地文件
                    if (!FileUtils.isSyncFiles &&
                        !TextUtils.isEmpty(FastSharedPreferencesUtils.getString(FastSharedPreferencesUtils.FSD_mobile)) &&
                        !userName.equals(
                            FastSharedPreferencesUtils.getString(
                                FastSharedPreferencesUtils.FSD_mobile
                            )
                        )
                    ) {
                        FileUtils.clearAll()
                    }
                    // Example: the stored mobile is A and the user logs in as B while files are
                    // unsynced, so files are cleared first and then B is stored.
                    FastSharedPreferencesUtils.setString(FastSharedPreferencesUtils.FSD_mobile, userName)
                    FastSharedPreferencesUtils.setString(FastSharedPreferencesUtils.FSD_pwd, pwd)
                    // The response is passed on as received, even when it is null.
                    AccountManagerInstance.getInstance().setAccountInfo(response)
                    mvpView.loginSuccess()
                }

                override fun onError() {
                    print("onError")
                }

                override fun onResponseError(head: CommonBaseResp<*>.Head?) {
                    // The toast text is null when the reply carries no head.
                    mvpView.showToast(head?.message)
                }
            })
    }

    /**
     * Gives BaseMvpPresenter LoginModel as the model class for this presenter.
     */
    override fun registerModel(): Class<out IModelContract>? {
        return LoginModel::class.java
    }

}
