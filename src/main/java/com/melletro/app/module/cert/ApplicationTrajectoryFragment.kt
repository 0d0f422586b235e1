/*
 * Shows one certificate's details and its application trajectory. The certificate is the one held
 * in CardInfoManager's choose3025 when the fragment is built. initView fills the title, sets the
 * key-value list from getData, and starts get3026, which posts an RL03026000 request keyed by the
 * licence code. When the reply carries a non-empty roadMap, the count row and the trace list are
 * made visible and filled. Every reply path closes the loading indicator opened before the post.
 */
package com.melletro.app.module.cert

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.melletro.app.R
import com.melletro.app.adapter.ItemAdapter
import com.melletro.app.adapter.KeyValue
import com.melletro.app.base.BackFragment
import com.melletro.app.base.BaseViewModel
import com.melletro.app.bean.Db3025
import com.melletro.app.manager.CardInfoManager
import com.melletro.app.module.cert.adapter.TraceListAdapter
import com.melletro.app.network.CommonBaseResp
import com.melletro.app.network.HttpRequestUtil
import com.melletro.app.network.IResponseListener
import com.melletro.app.server.RL03026000
import com.melletro.app.utils.StringUtils
import com.melletro.app.widget.LinearSpacesItemDecoration
import com.melletro.common.ext.dp2px

class ApplicationTrajectoryFragment : BackFragment<BaseViewModel>() {
    /**
     * Read once at construction, so getData and get3026 keep this certificate even if choose3025
     * changes later, while the content title below reads choose3025 again when the view is set up.
     */
    val cert: Db3025

    init {
        cert =  CardInfoManager.instance().choose3025
    }

    override fun providerVMClass(): Class<BaseViewModel> {
        return BaseViewModel::class.java
    }

    override fun initView() {
        requireView().findViewById<ImageView>(R.id.iv_back).setOnClickListener { pop() }
        requireView().findViewById<TextView>(R.id.tv_title).text =  "应用轨迹"
        requireView().findViewById<TextView>(R.id.tv_content_title).text = CardInfoManager.instance().choose3025.mock.name
        get3026()


        val recyclerView: RecyclerView = requireView().findViewById(R.id.cardInfoRecycler)
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        val itemAdapter: ItemAdapter = ItemAdapter(getData())
        recyclerView.adapter = itemAdapter
    }

    override fun initData() {

    }

    /**
     * Builds the fixed rows of the detail list in display order. The attribute and the issuing
     * department must be non-null, the member list must be non-null and non-empty, and endDate
     * must have at least ten characters, or the calls below throw.
     */
    private fun getData(): List<KeyValue> {
        val keyValues: MutableList<KeyValue> = ArrayList<KeyValue>()
        keyValues.add(KeyValue("证照名称", cert.mock.name, null))
        keyValues.add(KeyValue("证照编号", cert.licenceNumber, null))
        keyValues.add(
            KeyValue(
                "证照类型",
                StringUtils.getLicenceAttrName(cert.attribute!!.licenceAttr),
                null
            )
        )
        keyValues.add(KeyValue("持证者名称", cert.members!![0].nameCn, null))
        keyValues.add(KeyValue("颁证单位", cert.issueDept!!.name, null))
        keyValues.add(KeyValue("颁证日期", cert.issueDate, null))
        // Keeps only the first ten characters, so an end date such as 2030-01-01T00:00:00 shows as
        // 2030-01-01.
        keyValues.add(KeyValue("有效期", cert.endDate.substring(0,10), null))
        return keyValues
    }

    /** 应用轨迹 */
    fun get3026() {
        // The indicator opened here is closed in each of the three callbacks, whatever the
        // outcome.
        showLoading()
        val req: RL03026000.Req = RL03026000.Req()
        req.licenceCode = cert.licenceCode
        HttpRequestUtil.doPost(RL03026000(req), RL03026000.Res::class.java, object :
            IResponseListener<RL03026000.Res> {
            override fun onNetworkSuccess(response: RL03026000.Res?) {
                dismissLoading()
                // A null body is taken as an error, and an answer that comes after the screen has
                // gone is dropped.
                if (response == null || view == null) {
                    return
                }
                // An absent or empty roadMap leaves the count row and the trace list as the layout
                // has them.
                if (response.roadMap != null && response.roadMap.size != 0) {
                    val countRow = requireView().findViewById<LinearLayout>(R.id.ll_count)
                    countRow.visibility = View.VISIBLE
                    // Shows the entry count in brackets, so for three entries the text is (3).
                    requireView().findViewById<TextView>(R.id.count).text = "(${response.roadMap.size})"
                    val rvTrace: RecyclerView = requireView().findViewById(R.id.rvTrace)
                    rvTrace.visibility = View.VISIBLE
                    rvTrace.layoutManager = LinearLayoutManager(rvTrace.context)
                    rvTrace.addItemDecoration(
                        LinearSpacesItemDecoration(
                            dp2px(
                                rvTrace,
                                0
                            )
                        )
                    )
                    val traceListAdapter =
                        TraceListAdapter(rvTrace.context, response.roadMap)
                    rvTrace.adapter = traceListAdapter

                    val rvTrace2: RecyclerView = requireView().findViewById(R.id.rvTrace)
                    rvTrace2.adapter = rvTrace.adapter

                }
            }

            // A server error head and a network failure are handled the same way: the indicator is
            // closed and the screen shows nothing further.
            override fun onResponseError(head: CommonBaseResp<*>.Head) {
                dismissLoading()
            }
            override fun onError() {
                dismissLoading()
            }
        })
    }
    override fun getLayoutResId(): Int {
        return R.layout.fragment_application_trajectory
    }
}
