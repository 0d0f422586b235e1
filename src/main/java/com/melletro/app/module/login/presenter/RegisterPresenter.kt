/*
 * Handles the two network steps of registration, each posted through HttpRequestUtil with its
 * reply handled by an anonymous IResponseListener. sendCode posts an RL03004000 request for the
 * mobile, and reg posts a RegisterServer request with mobile, password and code. A successful
 * registration stores the returned AccountInfo and saves the mobile and password, much as login
 * does, but it does not compare the new account with the stored one or clear local files. Server
 * errors on either call show the head message as a toast.
 */
package com.melletro.app.module.login.presenter

import com.melletro.app.bean.AccountInfo
import com.melletro.app.manager.AccountManagerInstance
import com.melletro.app.module.login.contract.RegisterContract
import com.melletro.app.module.login.model.RegisterModel
import com.melletro.app.module.login.server.RegisterServer
import com.melletro.app.network.CommonBaseResp
import com.melletro.app.network.HttpRequestUtil
import com.melletro.app.network.IResponseListener
import com.melletro.app.server.RL03004000
import com.melletro.app.utils.FastSharedPreferencesUtils

import mvp.ljb.kt.contract.IModelContract
import mvp.ljb.kt.presenter.BaseMvpPresenter

class RegisterPresenter : BaseMvpPresenter<RegisterContract.IView, RegisterContract.IModel>(),
    RegisterContract.IPresenter {
    override fun reg(mobile: String, pwd: String, code: String) {
        // The same pwd fills both the second and third arguments of RegisterInfo.
        var info = RegisterServer.RegisterInfo(mobile, pwd, pwd, code)
        HttpRequestUtil.doPost(RegisterServer(info), AccountInfo::class.java,
            object : IResponseListener<AccountInfo> {
                override fun onNetworkSuccess(response: AccountInfo?) {
                    // The account is set before the credentials are saved and before the view is
                    // told, so regSuccess handlers can read both.
                    AccountManagerInstance.getInstance().setAccountInfo(response)
                    FastSharedPreferencesUtils.setString(FastSharedPreferencesUtils.FSD_pwd, pwd)
                    FastSharedPreferencesUtils.setString(
                        FastSharedPreferencesUtils.FSD_mobile,
                        mobile
                    )
                    mvpView.regSuccess()
                }

                override fun onError() {
                }

                override fun onResponseError(head: CommonBaseResp<*>.Head?) {
                    mvpView.showToast(head?.message)
                }
            })
    }

    override fun sendCode(mobile: String) {
        val req = RL03004000.SendCodeReq(mobile, "")
        HttpRequestUtil.doPost(RL03004000(req), RL03004000.Resp::class.java,
            object : IResponseListener<RL03004000.Resp> {
                // The response body is ignored; any network success counts as the code having been
                // sent.
                override fun onNetworkSuccess(response: RL03004000.Resp?) {
                    mvpView?.sendCodeSuccess()
                }

                override fun onError() {
                }

                override fun onResponseError(head: CommonBaseResp<*>.Head?) {
                    // The ?. call skips the toast when mvpView is null.
                    mvpView?.showToast(head?.message)
                }
            })
    }

    /**
     * Gives BaseMvpPresenter RegisterModel as the model class for this presenter.
     */
    override fun registerModel(): Class<out IModelContract>? {
        return RegisterModel::class.java
    }

}
