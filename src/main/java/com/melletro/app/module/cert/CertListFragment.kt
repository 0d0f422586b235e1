/*
 * Shows the certificate list for the item held in CardInfoManager.choose3018, showing locally
 * stored rows first and then replacing them with pages from the RL03017000 request.
 * Pull-to-refresh asks for page 1, while load-more asks for the page held in current, and each
 * response resets current and totlePage. After each response the adapter is updated on the main
 * path, and a background thread copies the rows into CardInfoManager and mCardReadStatusMan.
 * Tapping a row stores it in choose3017 before CertInfoFragment starts.
 */
package com.melletro.app.module.cert

import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.melletro.app.R
import com.melletro.app.SanxinConstant
import com.melletro.app.base.BackFragment
import com.melletro.app.base.BaseViewModel
import com.melletro.app.bean.Db3017
import com.melletro.app.manager.CardInfoManager
import com.melletro.app.network.CommonBaseResp
import com.melletro.app.network.HttpRequestUtil
import com.melletro.app.network.IResponseListener
import com.melletro.app.server.RL03017000
import com.melletro.app.utils.StringUtils
import com.melletro.app.widget.LinearSpacesItemDecoration
import com.melletro.common.ext.dp2px

class CertListFragment : BackFragment<BaseViewModel>() {

    val itemAdapter by lazy { ItemAdapter(arrayListOf()) }


    /**
     * Paging state comes from the response's "page/total" string. current is the next page to
     * request and totlePage is the last page. Both start at 1, so a load-more before any response
     * asks for page 1.
     */
    var totlePage: Int = 1
    var current: Int = 1

    override fun providerVMClass(): Class<BaseViewModel> = BaseViewModel::class.java

    override fun initView() {
        view!!.findViewById<ImageView>(R.id.layoutBack).setOnClickListener { pop() }
        // Without a chosen 3018 item the fragment pops itself, and get3017 and getData do nothing
        // or return empty for the same reason.
        if (CardInfoManager.instance().choose3018 != null)
            view!!.findViewById<TextView>(R.id.layoutTitle).setText(CardInfoManager.instance().choose3018!!.mockName)
        else
            pop()
    }

    override fun initData() {
        view!!.findViewById<RecyclerView>(R.id.mRecyclerView).apply {
            layoutManager = LinearLayoutManager(context)
            addItemDecoration(LinearSpacesItemDecoration(dp2px(5)))
            adapter = itemAdapter
        }
        // Cached rows appear at once, and the page-1 response later replaces them through
        // setNewData.
        itemAdapter.setNewData(getData())
        itemAdapter.setOnItemClickListener { _, _, position ->
            val item = itemAdapter.getItem(position)
            // The selection is handed over through the shared CardInfoManager field instead of
            // fragment arguments, so it must be set before the new fragment starts.
            CardInfoManager.instance().choose3017 = item
            startNewTaskFragment(CertInfoFragment())
        }
        // Refresh always restarts from page 1, and the spinner stops after 2000 ms whether or not
        // the request has returned.
        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener { refreshlayout ->
            get3017(1)
            refreshlayout.finishRefresh(2000)
        }
        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener { refreshlayout ->
            if (current > totlePage) {
                refreshlayout.finishLoadMore()
                showToast("已加载完所有数据")
            } else {
                get3017(current)
                refreshlayout.finishLoadMore(2000)
            }
        }
        get3017(1)
    }

    fun get3017(page: Int) {
        if (CardInfoManager.instance().choose3018 == null) {
            return
        }
        // When currentType is 11, no request is sent, so only the cached rows from getData remain
        // on screen.
        if (SanxinConstant.currentType == 11) {
            return
        }
        val req: RL03017000.Req = RL03017000.Req(page)
        req.mockCode = CardInfoManager.instance().choose3018!!.mockCode
        HttpRequestUtil.doPost(RL03017000(req), RL03017000.Res::class.java, object : IResponseListener<RL03017000.Res> {
            override fun onResponseError(head: CommonBaseResp<*>.Head?) {
                ToastUtils.showShort("加载失败")
            }

            override fun onNetworkSuccess(response: RL03017000.Res?) {
                // An empty result leaves both the list and the paging state as they were.
                if (response!!.total == 0) return
                // For pages "2/5", totlePage becomes 5 and current becomes 3, and the rows are
                // appended because the page is not 1.
                totlePage = response.pages.split("/")[1].toInt()
                current = response.pages.split("/")[0].toInt() + 1
                if (response.pages.split("/")[0].toInt() == 1) {
                    itemAdapter.setNewData(response.dataRows)
                } else {
                    itemAdapter.addData(response.dataRows)
                }
                // Storage runs on a separate thread after the adapter has already shown the rows,
                // so the UI does not wait for the local writes.
                Thread(Runnable {
                    SanxinConstant.mCardReadStatusMan.addLicenceList(response.dataRows)

                    for (db in response.dataRows) {
                        // Rows are matched by licenceCode. A match copies the stored id onto the
                        // fresh row before updateCard, so the row carries the local record's id.
                        var stored = CardInfoManager.instance().find3017ById(db.licenceCode)
                        if (stored == null) {
                            CardInfoManager.instance().updateCard(db)
                        } else {
                            db.id = stored.id
                            CardInfoManager.instance().updateCard(db)
                        }
                    }
                }).start()
            }

            override fun onError() {
                ToastUtils.showShort("加载失败")
            }
        })
    }

    /**
     * Reads the locally stored rows for the chosen mockCode, or an empty list when nothing is
     * chosen.
     */
    fun getData(): List<Db3017> {
        if (CardInfoManager.instance().choose3018 != null) {
            return CardInfoManager.instance().find3017list(CardInfoManager.instance().choose3018!!.mockCode)
        }
        return arrayListOf()
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_cert_list
    }

    /**
     * endDate is cut to its first 10 characters, licenceTitle fills both the type and the pro
     * fields, and the number is passed through StringUtils.fotmatString.
     */
    class ItemAdapter(data: List<Db3017>) : BaseQuickAdapter<Db3017, BaseViewHolder>(R.layout.item_cert_summary_banner, data) {
        override fun convert(helper: BaseViewHolder, item: Db3017) {
            helper.setText(R.id.certBannerType, item.licenceTitle)
                .setText(R.id.certBannerDepartment, "颁证单位：" + item.issueDept)
                .setText(R.id.certBannerTime, "有效日期：" + StringUtils.left(item.endDate, 10))
                .setText(R.id.certBannerPro, item.licenceTitle)
                .setText(R.id.certBannerNum, StringUtils.fotmatString(item.licenceNumber))
                .setVisible(R.id.certBannerNum,true)
        }

    }
}
