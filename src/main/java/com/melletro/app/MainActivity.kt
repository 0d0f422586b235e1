package com.melletro.app

import android.os.Bundle
import com.melletro.app.base.BaseVMActivity
import com.melletro.app.base.BaseViewModel

/**
 * The main screen after login: hosts MainFragment, the root of the fragment stack that the
 * licence screens are started on. `isNeedPay` (Bundle) is true when the account was just
 * registered and verified.
 */
class MainActivity : BaseVMActivity<BaseViewModel>() {

    var isNeedPay = false

    override fun providerVMClass(): Class<BaseViewModel> = BaseViewModel::class.java

    override fun getLayoutResId(): Int = R.layout.activity_main

    override fun onCreate(savedInstanceState: Bundle?) {
        isNeedPay = intent.extras?.getBoolean("isNeedPay") ?: false
        super.onCreate(savedInstanceState)
    }

    override fun initView() {
        if (supportFragmentManager.findFragmentById(R.id.fl_container) == null) {
            loadRootFragment(R.id.fl_container, MainFragment())
        }
    }

    override fun initData() {
        // The account is known from here on: the read state of its licences is loaded once
        SanxinConstant.loadReadStatus()
    }
}
