/*
 * Shows one order's details from a serialized response passed in the launch bundle, with no
 * network call of its own. initParmas must run before initView, because initView reads the stored
 * response to fill the order fields, the payment status and one of two invoice sections.
 */
package com.melletro.app.module.account.view

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.melletro.app.R
import com.melletro.app.base.BaseAcitvity
import com.melletro.app.server.RL03073000

class OrderDetailsActivity : BaseAcitvity() {
    /**
     * Stays null if the bundle has no "response" extra, and then every field below is given null
     * text.
     */
    private var res: RL03073000.Res? = null

    override fun getLayoutResId(): Int {
       return R.layout.activity_order_details
    }

    override fun initParmas(bundle: Bundle?) {
        // The "response" key must match the key that OrderListActivity.getOrderDetail uses when it
        // puts the detail result into the bundle.
        res = bundle!!.getSerializable("response") as RL03073000.Res?
    }

    override fun initView() {
        findViewById<TextView>(R.id.tv_title).setText("订单详情")
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
           finish()
        }
        findViewById<TextView>(R.id.tv_orderid).setText(res?.orderCd)
        findViewById<TextView>(R.id.tv_ordertime).setText(res?.orderTime)
        findViewById<TextView>(R.id.tv_paytype).setText(res?.payType)
        findViewById<TextView>(R.id.tv_money).setText(res?.amount2)
        // The raw payStatus code is written first and then overwritten with a fixed label for "0",
        // "1" or "2", so any other code stays on screen as sent.
        findViewById<TextView>(R.id.tv_paystatus).setText(res?.payStatus)

        if("0" == res?.payStatus){
            findViewById<TextView>(R.id.tv_paystatus).setText("未支付")
        }else if("1" == res?.payStatus){
            findViewById<TextView>(R.id.tv_paystatus).setText("已支付")
        } else if("2" == res?.payStatus){
            findViewById<TextView>(R.id.tv_paystatus).setText("退款")
        }
        findViewById<TextView>(R.id.tv_owner).setText(res?.serviceName)

        // Only the exact value "0" counts as not invoiced; any other value, including null when
        // res is null, takes the invoiced branch.
        if("0" == res?.invoiceFlag){
            findViewById<TextView>(R.id.tv_receipt_status).setText("未开票")
        }else{
            findViewById<TextView>(R.id.tv_receipt_status).setText("已开票")
            // Only invoiceType "PS" shows the personal section; any other type, or a null invoice
            // detail, shows the company section.
            if("PS" == res?.innvoiceDetail?.invoiceType){
                findViewById<LinearLayout>(R.id.ll_personreceipt).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_per_content).setText(res?.innvoiceDetail?.invoiceBody)
                findViewById<TextView>(R.id.tv_per_email).setText(res?.innvoiceDetail?.invoiceTitle)
                findViewById<TextView>(R.id.tv_per_account).setText(res?.innvoiceDetail?.email)
            }else{
                findViewById<LinearLayout>(R.id.ll_companyreceipt).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_name).setText(res?.innvoiceDetail?.invoiceTitle)
                findViewById<TextView>(R.id.tv_bankname).setText(res?.innvoiceDetail?.tax_id)
                findViewById<TextView>(R.id.tv_bankno).setText(res?.innvoiceDetail?.tax_cd)
                findViewById<TextView>(R.id.tv_tfn).setText(res?.innvoiceDetail?.email)
                findViewById<TextView>(R.id.tv_address).setText(res?.innvoiceDetail?.address1)
            }
        }
    }

    override fun initData() {
    }
}
