/*
 * Defines the login MVP contract: the presenter takes a user name and password, and the view hears
 * success or an error message.
 */
package com.melletro.app.module.login.contract

import mvp.ljb.kt.contract.IModelContract
import mvp.ljb.kt.contract.IPresenterContract
import mvp.ljb.kt.contract.IViewContract

interface LoginContract {

    interface IView : IViewContract {

        fun loginSuccess()

        fun loginError(errorMsg: String?)

    }

    interface IPresenter : IPresenterContract {

        fun login(userName: String, pwd: String)

    }

    interface IModel : IModelContract {

    }
}
