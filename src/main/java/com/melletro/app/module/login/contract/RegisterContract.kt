/*
 * Defines the registration MVP contract: the presenter requests a code for a mobile number and
 * registers with mobile, password and code, and the view hears each success.
 */
package com.melletro.app.module.login.contract

import mvp.ljb.kt.contract.IModelContract
import mvp.ljb.kt.contract.IPresenterContract
import mvp.ljb.kt.contract.IViewContract

interface RegisterContract {

    interface IView : IViewContract {

        fun sendCodeSuccess()

        fun regSuccess()

    }

    interface IPresenter : IPresenterContract {

        fun sendCode(mobile: String)

        fun reg(mobile: String, pwd: String, code: String)

    }

    interface IModel : IModelContract {

    }
}
