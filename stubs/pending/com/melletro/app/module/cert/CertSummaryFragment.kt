// Compile-only placeholder for the project's own module/cert/CertSummaryFragment.kt, which stays in
// the pom's exclude list until the licence detail issue brings it in: delete this file then.
package com.melletro.app.module.cert

import com.chad.library.adapter.base.BaseItemDraggableAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.melletro.app.R
import com.melletro.app.base.BackFragment
import com.melletro.app.base.BaseViewModel
import com.melletro.app.bean.Db3018

class CertSummaryFragment : BackFragment<BaseViewModel>() {
    override fun providerVMClass() = BaseViewModel::class.java
    override fun getLayoutResId() = android.R.layout.simple_list_item_1
    override fun initView() {}
    override fun initData() {}
    fun selectTab(i: Int) {}

    class ItemDragAdapter(data: List<Db3018>) : BaseItemDraggableAdapter<Db3018, BaseViewHolder>(R.layout.item_cert_summary_list, data) {
        var topCard: ((Db3018, Boolean) -> Unit)? = null
        override fun convert(helper: BaseViewHolder, item: Db3018) {
            helper.setText(R.id.listName, item.mockName).setText(R.id.listNum, item.licenceNums)
        }
    }
}
