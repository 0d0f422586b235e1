/*
 * Shows a paged list of system messages, first from a JSON cache in shared preferences and then
 * from the server. requestList fetches a page: page 1 replaces both the list and the cache, and
 * later pages are appended. Pull-to-refresh and any "OnMessageShow" event reload page 1, while
 * load-more asks for the page held in current. Tapping a row sends a mark-as-read request and a
 * content request side by side. The content response opens either a native detail screen or a web
 * view.
 */
package com.melletro.app.module.message

import android.os.Bundle
import android.view.View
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
import com.melletro.app.base.BaseVMFragment
import com.melletro.app.hybrid.WebViewActivity
import com.melletro.app.module.main.model.HomeViewModel
import com.melletro.app.module.message.adapter.SystemMsgListAdapter
import com.melletro.app.module.message.model.SystemMsgData
import com.melletro.app.network.CommonBaseResp
import com.melletro.app.network.HttpRequestUtil
import com.melletro.app.network.IResponseListener
import com.melletro.app.server.RL03019000
import com.melletro.app.server.RL03020000
import com.melletro.app.server.RL03117000
import com.melletro.app.utils.FastSharedPreferencesUtils
import com.melletro.app.widget.LinearSpacesItemDecoration
import com.melletro.common.ext.dp2px

class SystemMessageFragment : BaseVMFragment<HomeViewModel>() {
    override fun providerVMClass(): Class<HomeViewModel>? {
        return HomeViewModel::class.java
    }
    private val  systemMsgListAdapter: SystemMsgListAdapter by lazy { SystemMsgListAdapter() }


    /**
     * Page count from the last list response; it starts at 1 until a response arrives.
     */
    var totlePage = 1
    /**
     * Next page to load, set to the returned pageId + 1 after each successful list response.
     */
    var current = 1


    override    fun initView() {
        val rvList = requireView().findViewById<RecyclerView>(R.id.rv_operate_message_list)
        rvList.layoutManager = LinearLayoutManager(rvList.context)
        // A 10 dp gap, converted to pixels for this view, goes between rows.
        val spaces = dp2px(rvList, 10)
        rvList.addItemDecoration(LinearSpacesItemDecoration(spaces))

        // Observed with this fragment as lifecycle owner, so events only reach it while it is
        // active.
        LiveEventBus.get<Any>("OnMessageShow").observe(this, object : Observer<Any> {
            override fun onChanged(t: Any?) {
                requestList(1)
            }
        })

        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshlayout: RefreshLayout) {
                requestList(1)
                // The refresh animation ends after 2000 ms whether or not the request has
                // returned.
                refreshlayout.finishRefresh(2000)
            }
        })

        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshlayout: RefreshLayout) {
                // Load-more stops once current passes totlePage.
                if (current > totlePage) {
                    refreshlayout.finishLoadMore()
                    showToast("已加载完所有数据")
                    return
                }
                // For example, after page 2 of 3, current is 3 and page 3 is requested; after page
                // 3, current is 4 and the check above stops.
                requestList(current)
                refreshlayout.finishLoadMore(2000)
            }
        })


    }

    override fun initData() {
        systemMsgListAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                  // The two requests are independent, so the detail screen can open even if
                  // marking as read fails.
                  setMsgHasRead(position)
                  getMsgContent(position)
            }
        })
        // The cached list fills the screen at once, before the page-1 request returns.
        val systemMsg = FastSharedPreferencesUtils.getString(FastSharedPreferencesUtils.FSD_SYS_MSG)
        if(!systemMsg.isNullOrEmpty()){
            systemMsgListAdapter.setNewData(GsonUtil.fromJsonDefault(systemMsg,
                object : TypeToken<List<SystemMsgData>>() {}))
        }

        val rvList = requireView().findViewById<RecyclerView>(R.id.rv_operate_message_list)
        rvList.adapter = systemMsgListAdapter

        requestList(1)

    }
    private    fun getMsgContent(pos: Int) {
        HttpRequestUtil.doPost(RL03020000(RL03020000.Req(systemMsgListAdapter.data.get(pos).id)),
            RL03020000.Res::class.java, object : IResponseListener<RL03020000.Res> {
                override fun onNetworkSuccess(response: RL03020000.Res?) {
                    // A null or empty url leads to the native screen with content and title;
                    // otherwise the web view loads the url.
                    if(response!!.url.isNullOrEmpty()){
                        val bundle = Bundle()
                        bundle.putString("content", response.content)
                        bundle.putString("title", response.title)
                        goActivity(SystemMsgDetailsActivity::class.java,bundle)
                    } else   {
                        val bundle = Bundle()
                        bundle.putString("url", response.url)
                        bundle.putString("title", response.title)
                        goActivity(WebViewActivity::class.java,bundle)
                    }


                }

                override fun onError() {

                }

                override fun onResponseError(head: CommonBaseResp<*>.Head?) {

                }
            })

    }
    private    fun setMsgHasRead(localPos:Int) {
        // The item is taken before the request, so the callback updates this same object.
        val d = systemMsgListAdapter.data.get(localPos)
        HttpRequestUtil.doPost(RL03117000(RL03117000.Req(d.id)),
            RL03117000.Res::class.java, object : IResponseListener<RL03117000.Res> {
                override fun onNetworkSuccess(response: RL03117000.Res?) {
                    //更新本地
                    d.openFlag = "1"
                    systemMsgListAdapter.notifyItemChanged(localPos)
                    // Only rows at positions 0 to 20 rewrite the cache, and the whole adapter list
                    // is saved, including appended pages.
                    if(localPos<=20) {
                        FastSharedPreferencesUtils.setString(FastSharedPreferencesUtils.FSD_SYS_MSG,
                            GsonUtil.toJson(systemMsgListAdapter.data))
                    }
                }

                override fun onError() {

                }

                override fun onResponseError(head: CommonBaseResp<*>.Head?) {

                }
            })

    }

    private fun requestList(page:Int) {
        HttpRequestUtil.doPost(RL03019000(RL03019000.Req("S,M", page)),
            RL03019000.Res::class.java, object : IResponseListener<RL03019000.Res> {
                override fun onNetworkSuccess(response: RL03019000.Res?) {
                    // For example, pageId 1 with pages 3 gives current 2 and totlePage 3.
                    current = response!!.pageId + 1
                    totlePage = response.pages
                    // Only page 1 resets the list and the cache, so appended pages are cached only
                    // through setMsgHasRead.
                    if(response.pageId == 1){
                        systemMsgListAdapter.setNewData(response.messages)
                        FastSharedPreferencesUtils.setString(FastSharedPreferencesUtils.FSD_SYS_MSG,
                            GsonUtil.toJson(response.messages))
                    }else{
                        systemMsgListAdapter.addData(response.messages)
                    }

                }

                override fun onError() {

                }

                override fun onResponseError(head: CommonBaseResp<*>.Head?) {

                }
            })
    }



    override fun getLayoutResId(): Int {
        return R.layout.message_operate_fragment
    }


}
