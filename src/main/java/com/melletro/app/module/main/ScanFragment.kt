/*
 * Shows two buttons that both open DecodeActivity. A tap is ignored whenever
 * ClickUtils.isFastClick returns false. HomeViewModel is supplied only because the base class
 * requires a view model.
 */
package com.melletro.app.module.main

import com.garrovo.DecodeActivity
import com.melletro.app.R
import com.melletro.app.base.BaseVMFragment
import com.melletro.app.module.main.model.HomeViewModel
import com.melletro.app.utils.ClickUtils
import kotlinx.android.synthetic.main.fragment_scan.*

class ScanFragment : BaseVMFragment<HomeViewModel>() {
    override fun getLayoutResId(): Int {
        return R.layout.fragment_scan
    }

    override fun providerVMClass(): Class<HomeViewModel> {
        return HomeViewModel::class.java
    }

    // Nothing to load, since this screen holds no data of its own.
    override fun initData() {

    }

    override fun initView() {
        btn_scanresult.setOnClickListener {
            if (!ClickUtils.isFastClick()) return@setOnClickListener
            goActivity(DecodeActivity::class.java)
        }
        btn_scanstatus.setOnClickListener {
            if (!ClickUtils.isFastClick()) return@setOnClickListener
            goActivity(DecodeActivity::class.java)
        }
    }
}
