/*
 * Shows a paged list of operation messages, first from a cached JSON copy of page 1 in shared
 * preferences and then from the server through requestList. Page 1 is fetched on data init, on
 * every resume, on pull-to-refresh and on each "OnMessageShow" post. Load-more asks for the page
 * in current until current passes totlePage. Tapping a row fetches its detail and opens
 * OperateMsgDetailsActivity, which sends the row position back on "setMsgRed" after a successful
 * confirmation.
 */
package com.melletro.app.module.message

import android.os.Bundle

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.libs.http.tool.GsonUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.reflect.TypeToken
import com.jeremyliao.liveeventbus.LiveEventBus
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.melletro.app.R
import com.melletro.app.SanxinConstant
import com.melletro.app.base.BaseVMFragment
import com.melletro.app.module.main.model.HomeViewModel
import com.melletro.app.module.message.adapter.OperateMsgListAdapter
import com.melletro.app.module.message.model.SystemMsgData
import com.melletro.app.network.CommonBaseResp
import com.melletro.app.network.HttpRequestUtil
import com.melletro.app.network.IResponseListener
import com.melletro.app.server.RL03019000
import com.melletro.app.server.RL03020000
import com.melletro.app.utils.FastSharedPreferencesUtils
import com.melletro.app.widget.LinearSpacesItemDecoration
import com.melletro.common.ext.dp2px

class OperateMessageFragment : BaseVMFragment<HomeViewModel>() {
    /**
     * This holds the page count from the last response. It starts at 1, so a load-more before any
     * reply still requests page 1.
     */
    var totlePage = 1
    /**
     * The next page number to request. It is set to the returned pageId plus one, so page 1 gives
     * 2. Load-more stops once this passes totlePage.
     */
    var current = 1
    private val operateMsgListAdapter : OperateMsgListAdapter by lazy {
        OperateMsgListAdapter()
    }

    ///////////////////////////////////////////////////////////////////////////
    // MVVM
    ///////////////////////////////////////////////////////////////////////////

    override fun providerVMClass(): Class<HomeViewModel> {
        return HomeViewModel::class.java
    }

    override fun initView() {
        val layoutManager = LinearLayoutManager(requireView().findViewById<RecyclerView>(R.id.rv_operate_message_list).context)
        requireView().findViewById<RecyclerView>(R.id.rv_operate_message_list).layoutManager = layoutManager
        //每个item距离上方和左右距离设置
        val mLinearSpacesItemDecoration = LinearSpacesItemDecoration(requireView().findViewById<RecyclerView>(R.id.rv_operate_message_list).dp2px(10))
        requireView().findViewById<RecyclerView>(R.id.rv_operate_message_list).addItemDecoration(mLinearSpacesItemDecoration)
        // The observer is bound to this fragment's lifecycle. Any payload reloads page 1, and page
        // 1 replaces the list instead of adding to it.
        LiveEventBus.get<Any>("OnMessageShow").observe(this, Observer<Any?> { requestList(1) })

        LiveEventBus.get<Any>("setMsgRed").observe(this,Observer{
            // The payload is the row index posted by OperateMsgDetailsActivity. Setting openFlag
            // to "1" makes the next detail screen for this row hide its confirm buttons, and only
            // that row is redrawn.
            operateMsgListAdapter.data[it as Int].openFlag="1"
            operateMsgListAdapter.notifyItemChanged(it)
        })

        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener(object :OnRefreshListener{
            override fun onRefresh(refreshlayout: RefreshLayout) {
                requestList(1)
                // The indicator closes after a fixed 2000 ms delay, not when the request finishes.
                refreshlayout.finishRefresh(2000)
            }
        })
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener(object :OnLoadMoreListener{
            override fun onLoadMore(refreshlayout: RefreshLayout) {
                // Example: with pages = 3, page 1 sets current to 2, and loads of pages 2 and 3
                // bring it to 4. The next pull then only shows the end toast and sends no request.
                if (current  > totlePage){
                    refreshlayout.finishLoadMore()
                    showToast("已加载完所有数据")
                }else{
                    requestList(current)
                    refreshlayout.finishLoadMore(2000)
                }
            }
        })
    }

    override fun initData() {
        operateMsgListAdapter.onItemClickListener =
            BaseQuickAdapter.OnItemClickListener { _, _, pos ->  //跳转详情页面
                getMsgContent(pos)
            }
        // The cache holds only page 1, written by requestList, so the list shows the last known
        // first page until the reply replaces it. A null or empty value skips the restore.
        val currentData = FastSharedPreferencesUtils.getString(FastSharedPreferencesUtils.FSD_OPER_MSG)
        if (!currentData.isNullOrEmpty()){
            operateMsgListAdapter.setNewData(GsonUtil.fromJsonDefault(currentData,object : TypeToken<List<SystemMsgData?>?>() {}))
        }
        requireView().findViewById<RecyclerView>(R.id.rv_operate_message_list).adapter = operateMsgListAdapter
        requestList(1)
    }

    override fun onResume() {
        super.onResume()
        // Reloading on each resume refreshes the list on return from OperateMsgDetailsActivity. It
        // also resets paging, because page 1 replaces the data.
        requestList(1)
    }
    private fun requestList(pageId: Int){
        HttpRequestUtil.doPost(RL03019000(RL03019000.Req("C",pageId)),RL03019000.Res::class.java,object : IResponseListener<RL03019000.Res>{
            override fun onNetworkSuccess(response: RL03019000.Res?) {
                // Paging follows the pageId in the reply, not the requested one, so current points
                // one past the last page received.
                current = response!!.pageId+1
                totlePage = response.pages
                // Page 1 replaces all rows and rewrites the cache. Later pages are appended and
                // are not cached.
                if (response.pageId==1){
                    operateMsgListAdapter.setNewData(response.messages)
                    FastSharedPreferencesUtils.setString(FastSharedPreferencesUtils.FSD_OPER_MSG, GsonUtil.toJson(response.messages))
                }else{
                    operateMsgListAdapter.addData(response.messages)
                }
            }

            override fun onError() {
            }

            override fun onResponseError(head: CommonBaseResp<*>.Head) {
            }

        })
    }

    override fun getLayoutResId(): Int {
        return R.layout.message_operate_fragment
    }

    private fun getMsgContent(pos:Int){
        val d = operateMsgListAdapter.data[pos]
        HttpRequestUtil.doPost(RL03020000(RL03020000.Req(d.id)), RL03020000.Res::class.java, object : IResponseListener<RL03020000.Res> {
            override fun onNetworkSuccess(response: RL03020000.Res?) {
                // The licence values are also stored in the SanxinConstant fields, where they stay
                // after this screen closes. Both are null if the reply was null.
                SanxinConstant.licenceNumber = response?.licenceNumber
                SanxinConstant.licenceCode = response?.licenceCode
                val b = Bundle()
                // The whole reply goes into the bundle as a Serializable under "object", the key
                // that OperateMsgDetailsActivity reads back.
                b.putSerializable("object",response)
                // The flag is read from the tapped row at reply time. A value of "1" hides the
                // confirm buttons in the detail screen, and pos is what comes back through "setMsgRed".
                b.putString("openFlag",d.openFlag)
                b.putInt("pos",pos)
                goActivity(OperateMsgDetailsActivity::class.java,b)
            }

            override fun onError() {
            }

            override fun onResponseError(head: CommonBaseResp<*>.Head) {
            }
        })
    }
}
