/*
 * Empty login-module view model; all behavior comes from BaseViewModel.
 */
package com.melletro.app.module.login

import com.melletro.app.base.BaseViewModel

class LoginViewModel : BaseViewModel() {

}
