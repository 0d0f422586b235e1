/*
 * Empty login model that fills LoginContract.IModel on top of BaseModel.
 */
package com.melletro.app.module.login.model

import com.melletro.app.module.login.contract.LoginContract

import mvp.ljb.kt.model.BaseModel

class LoginModel : BaseModel(), LoginContract.IModel {
}
