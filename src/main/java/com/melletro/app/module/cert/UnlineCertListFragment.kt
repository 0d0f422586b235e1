/*
 * Lists the Db3017 records that CardInfoManager returns for the mockCode of the chosen Db3018 and
 * a fixed code, and opens the matching licence when a row is tapped. initView sets the title from
 * the same choose3018, and initData builds the list and loads it. A tap looks up the Db3025 by the
 * row's licenceCode. When one is found, it stores both the row and that licence as the shared
 * choices before creating UnlineCertInfoFragment; otherwise it shows a toast.
 */
package com.melletro.app.module.cert

import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.melletro.app.R
import com.melletro.app.base.BackFragment
import com.melletro.app.base.BaseViewModel
import com.melletro.app.bean.Db3017
import com.melletro.app.bean.Db3025
import com.melletro.app.manager.CardInfoManager
import com.melletro.app.utils.StringUtils
import com.melletro.app.widget.LinearSpacesItemDecoration
import com.melletro.common.ext.dp2px

/**
 * 离线证书列表
 */
class UnlineCertListFragment : BackFragment<BaseViewModel>() {
    /**
     * This is the nested ItemAdapter below, not the shared one in the adapter package. Being lazy,
     * it is a single instance, the one set on the list in initData.
     */
    val itemAdapter by lazy { ItemAdapter(ArrayList()) }

    override fun providerVMClass(): Class<BaseViewModel> {
        return BaseViewModel::class.java
    }

    override fun initView() {
        requireView().findViewById<ImageView>(R.id.layoutBack).setOnClickListener { pop() }
        requireView().findViewById<TextView>(R.id.layoutTitle).text =
            CardInfoManager.instance().choose3018.indexName
    }

    override fun initData() {
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.mRecyclerView)
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        // Spacing between rows is 10 dp, converted to pixels for the decoration.
        recyclerView.addItemDecoration(
            LinearSpacesItemDecoration(
                recyclerView.dp2px(10)
        ))
        recyclerView.adapter = itemAdapter
        // Fills the adapter with a fresh query result; an empty list simply shows no rows.
        itemAdapter.setNewData(getData())
        itemAdapter.setOnItemClickListener { adapter0, view, position ->
            val licence: Db3025? = CardInfoManager.instance().find3025ById(itemAdapter.getItem(position)!!.licenceCode)
            if (licence !=null){
                CardInfoManager.instance().choose3017 = itemAdapter.getItem(position)

                // This has to happen before UnlineCertInfoFragment is constructed on the next
                // line, because that fragment copies choose3025 in its field initializer.
                CardInfoManager.instance().choose3025 = licence
                startNewTaskFragment(UnlineCertInfoFragment())
            }else{
                showToast("当前本地暂无相关正本")
            }
        }
    }

    /**
     * Queries on every call, so the result depends on choose3018 having been set beforehand.
     */
    fun getData(): MutableList<Db3017> {
        return CardInfoManager.instance()
            .findUnline3017list(CardInfoManager.instance().choose3018.mockCode, "CAT0000001")
    }

    /**
     * Binds each Db3017 to item_cert_summary_banner. licenceTitle fills both certBannerType and
     * certBannerPro, and StringUtils.left(endDate, 10) shortens the end date for the time field.
     */
    class ItemAdapter(data: List<Db3017>) :
        BaseQuickAdapter<Db3017, BaseViewHolder>(R.layout.item_cert_summary_banner, data) {
        override fun convert(helper: BaseViewHolder, item: Db3017) {
            helper
                .setText(R.id.certBannerType, item.licenceTitle)
                .setText(R.id.certBannerDepartment, "颁证单位：${item.issueDept}")
                .setText(R.id.certBannerTime, "有效日期：${StringUtils.left(item.endDate, 10)}")
                .setText(R.id.certBannerPro, item.licenceTitle)

        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_cert_list
    }
}
