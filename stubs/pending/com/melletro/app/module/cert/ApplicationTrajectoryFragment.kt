// Compile-only placeholder for the project's own module/cert/ApplicationTrajectoryFragment.kt, which stays in the pom's
// exclude list until the licence detail issue brings it in: delete this file then.
package com.melletro.app.module.cert

import com.melletro.app.base.BackFragment
import com.melletro.app.base.BaseViewModel

class ApplicationTrajectoryFragment : BackFragment<BaseViewModel>() {
    override fun providerVMClass() = BaseViewModel::class.java
    override fun getLayoutResId() = android.R.layout.simple_list_item_1
    override fun initView() {}
    override fun initData() {}
}
