/*
 * Shows the fragment_send_card layout with the base view model; its data and view setup hooks do
 * nothing.
 */
package com.melletro.app.module.cert

import com.melletro.app.R
import com.melletro.app.base.BackFragment
import com.melletro.app.base.BaseViewModel

class SendCardFragment : BackFragment<BaseViewModel>() {

    override fun providerVMClass(): Class<BaseViewModel> {
        return BaseViewModel::class.java
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_send_card
    }

    override fun initData() {

    }

    override fun initView() {

    }
}
