/*
 * Shows a two-tab invoice-title screen, with person and company fragments in a ViewPager linked to
 * a sliding tab strip. It also collects preloaded order data and submits an invoice request.
 * Orders come in through a DataLoader listener, which sums their amounts into amount and builds
 * one detail bean per order in selectedList. A "Receipt" event on LiveEventBus then triggers
 * getReceipt, which copies those totals into the request. If the event comes before the orders,
 * the request carries amount 0 and an empty detail list.
 */
package com.melletro.app.module.account.view

import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager

import com.android.libs.http.tool.GsonUtil
import com.flyco.tablayout.SlidingTabLayout
import com.jeremyliao.dataloader.DataLoader
import com.jeremyliao.dataloader.interfaces.LoadListener
import com.jeremyliao.liveeventbus.LiveEventBus
import com.melletro.app.R
import com.melletro.app.base.BaseVMActivity
import com.melletro.app.module.account.model.OrderData
import com.melletro.app.module.main.model.HomeViewModel
import com.melletro.app.network.CommonBaseResp
import com.melletro.app.network.HttpRequestUtil
import com.melletro.app.network.IResponseListener
import com.melletro.app.server.RL03074000

class ReceiptManagerActivity : BaseVMActivity<HomeViewModel>() {

    /**
     * Titles pair with mFragments by index, so the person fragment must stay first and the company
     * fragment second.
     */
    private val mTitles = arrayOf("个人", "企业")
    private val mFragments = ArrayList<Fragment>()
    /**
     * Running total of amount1 over every delivered order. It is only ever added to, so each
     * further delivery adds on top.
     */
    var amount = 0
    /**
     * Holds one detail bean per delivered order, sent as orderDetail by getReceipt.
     */
    val selectedList: MutableList<RL03074000.Req.OrderDetailBean> = ArrayList()
    var list: List<OrderData>? = null

    override fun providerVMClass(): Class<HomeViewModel> {
        return HomeViewModel::class.java
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_receipt_manager
    }

    override fun initView() {

        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        val textView = findViewById<TextView>(R.id.tv_title)
        textView.text = "发票抬头"

        mFragments.add(PersonReceiptFragment())
        mFragments.add(CompanyReceiptFragment())
        val mPagerAdapter = MyPagerAdapter(supportFragmentManager, mFragments)
        findViewById<ViewPager>(R.id.vp_receipt).adapter = mPagerAdapter
        findViewById<SlidingTabLayout>(R.id.stl_receipt).setViewPager(
            findViewById<ViewPager>(R.id.vp_receipt),
            mTitles
        )


        // Defaults to -1 when the starting intent has no "preLoaderId" extra, and is passed to
        // DataLoader unchanged.
        val id = intent.getIntExtra("preLoaderId", -1)
        DataLoader.listen(id, this, object : LoadListener {
            override fun onDataArrived(any: Any) {
                list = any as List<OrderData>
                // For example, orders with amount1 30 and 70 give amount 100 and two beans whose
                // amount strings are "30" and "70".
                for (orderData in list!!) {
                    amount += orderData.amount1
                    selectedList.add(
                        RL03074000.Req.OrderDetailBean(
                            orderData.orderId, orderData.amount1.toString(), orderData.payType
                        )
                    )
                }

            }
        })

        // Each event value is turned into a string and parsed as JSON into the request type before
        // getReceipt runs.
        LiveEventBus.get<Any>("Receipt").observe(this, Observer { it ->
            getReceipt(GsonUtil.fromJsonII(it.toString(), RL03074000.Req::class.java))
        })


    }


    /**
     * Overwrites orderAmount and orderDetail with this activity's totals, replacing whatever the
     * event payload held for them.
     */
    fun getReceipt(request: RL03074000.Req) {
        request.orderAmount = amount.toString()
        request.orderDetail = selectedList
        HttpRequestUtil.doPost(RL03074000(request), RL03074000.Res::class.java, object :
            IResponseListener<RL03074000.Res> {
            override fun onError() {
            }

            override fun onResponseError(head: CommonBaseResp<out Any>.Head?) {
            }

            // The screen closes only on success. Both error callbacks are empty, so a failure
            // leaves it open with no message.
            override fun onNetworkSuccess(response: RL03074000.Res) {
                finish()
            }
        })
    }

    override fun initData() {
    }
}
