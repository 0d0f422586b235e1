/*
 * Empty registration model that fills RegisterContract.IModel on top of BaseModel.
 */
package com.melletro.app.module.login.model

import com.melletro.app.module.login.contract.RegisterContract

import mvp.ljb.kt.model.BaseModel

class RegisterModel : BaseModel(), RegisterContract.IModel {
}
