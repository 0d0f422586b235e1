/*
 * Lists the user's orders and lets a tap either open one order's details or, in selection mode,
 * mark orders to pass on to the receipt screen. initData clears the global selection flag and
 * attaches the adapter, and onResume then posts the list request and replaces the adapter's data
 * with the result. A tap reads SanxinConstant.isOrderSelected to choose between toggling
 * isSelected and requesting that order's details. The detail response goes to OrderDetailsActivity
 * as a serialized bundle extra, while the selected orders go to ReceiptManagerActivity as a
 * DataLoader id.
 */
package com.melletro.app.module.account.view

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.jeremyliao.dataloader.DataLoader
import com.jeremyliao.dataloader.interfaces.LoadTask
import com.melletro.app.R
import com.melletro.app.SanxinConstant
import com.melletro.app.base.BaseAcitvity
import com.melletro.app.module.account.Adapter.OrderListAdapter
import com.melletro.app.module.account.model.OrderData
import com.melletro.app.network.CommonBaseResp
import com.melletro.app.network.HttpRequestUtil
import com.melletro.app.network.IResponseListener
import com.melletro.app.server.RL03072000
import com.melletro.app.server.RL03073000
import com.melletro.app.widget.LinearSpacesItemDecoration
import com.melletro.common.ext.dp2px

class OrderListActivity : BaseAcitvity() {

    override fun getLayoutResId(): Int {
        return R.layout.activity_order_list
    }

    override fun initParmas(bundle: Bundle?) {
        setData()
    }

    override fun initView() {
        findViewById<TextView>(R.id.nav_title).setText("订单列表")
        // Both header buttons only show a toast, and neither changes the selection mode.
        findViewById<TextView>(R.id.btn_check).apply {
            visibility = View.VISIBLE
            setText("开具发票")
            setOnClickListener {
                onRightTipsClick()
            }
        }

        findViewById<TextView>(R.id.btn_cancel).apply {
            setOnClickListener {
                onRightTipsClick()
            }
        }
        findViewById<ImageView>(R.id.btn_back).setOnClickListener {
            finish()
        }


        findViewById<RecyclerView>(R.id.rv_order_list).apply {
            layoutManager = LinearLayoutManager(context)
            addItemDecoration(LinearSpacesItemDecoration(dp2px(10)))
        }
        // Collects every order whose isSelected is set. With none selected the click does nothing.
        findViewById<Button>(R.id.btn_sure).setOnClickListener {
            val selectData = mutableListOf<OrderData>()
            orderListAdapter.data.forEach {
                if (it.isSelected) {
                    selectData.add(it)
                }
            }
            if (selectData.size == 0) {
                return@setOnClickListener
            }
            // The selected orders are handed to the receipt screen through a preloader id
            val loaderId = DataLoader.load(LoadTask<List<OrderData>> { selectData })
            val intent = Intent(this@OrderListActivity, ReceiptManagerActivity::class.java)
            // The receiving screen gets only this id under "preLoaderId", not the list itself.
            intent.putExtra("preLoaderId", loaderId)
            startActivity(intent)
        }
    }

    override fun initData() {
        // The global flag is reset on each creation, so taps open details unless the flag is later
        // turned on.
        SanxinConstant.isOrderSelected = false
        initAdapter()
    }

    override fun onResume() {
        super.onResume()
        // The list is fetched again on every resume, so returning from the detail or receipt
        // screens reloads it and replaces the current rows.
        getOrderInfo()
    }

    private fun setData() {
    }

    private fun onRightTipsClick() {
        showToast("开票功能暂未开放")
    }

    internal fun getOrderDetail(pos: Int) {
        // pos indexes the adapter's current data, and the request carries that order's orderId.
        val sysParam = RL03073000.Req(orderListAdapter.data.get(pos).orderId)
        HttpRequestUtil.doPost(RL03073000(sysParam), RL03073000.Res::class.java,
            object : IResponseListener<RL03073000.Res> {
                override fun onNetworkSuccess(response: RL03073000.Res?) {
                    var bundle = Bundle()
                    // The key must match the one OrderDetailsActivity.initParmas reads.
                    bundle.putSerializable("response", response)
                    goActivity(OrderDetailsActivity::class.java, bundle)
                }

                // Both failure callbacks are empty: nothing navigates and no message is shown.
                override fun onResponseError(head: CommonBaseResp<*>.Head) {
                }

                override fun onError() {
                }
            })
    }

   private fun getOrderInfo() {
        val sysParam = RL03072000.Req(0)
        HttpRequestUtil.doPost(RL03072000(sysParam), RL03072000.Res::class.java,
            object : IResponseListener<RL03072000.Res> {
                override fun onNetworkSuccess(response: RL03072000.Res?) {
                    // orderList is cleared and refilled so it holds only the latest response.
                    // Failed requests leave the previous rows in place.
                    orderList.clear()
                    for (item in response?.orderDetails!!) {
                        orderList.add(item)
                    }
                    orderListAdapter.setNewData(orderList)
                }

                override fun onResponseError(head: CommonBaseResp<*>.Head) {
                }

                override fun onError() {
                }
            })
    }

    /**
     * One instance is kept and refilled on each reload rather than replaced.
     */
    var orderList = mutableListOf<OrderData>()

    /**
     * Lazy, so initAdapter, the click handler and the network callbacks all work on the same
     * adapter instance.
     */
    private val orderListAdapter by lazy { OrderListAdapter() }

    private fun initAdapter() {
        orderListAdapter.apply {
            // When selection mode is on, a tap flips the row's isSelected and redraws only that
            // row. Otherwise it fetches that order's details and opens the detail screen.
            setOnItemClickListener { adapter, view, position ->
                if (SanxinConstant.isOrderSelected) {
                    data[position].isSelected = !data[position].isSelected
                    notifyItemChanged(position)
                } else {
                    getOrderDetail(position)
                }
            }
        }
        findViewById<RecyclerView>(R.id.rv_order_list).apply {
            adapter = orderListAdapter
        }
    }
}
