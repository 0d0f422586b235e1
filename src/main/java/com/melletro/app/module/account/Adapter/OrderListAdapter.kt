/*
 * Fills each order row from an OrderData, with a checkbox that mirrors isSelected; the shared
 * SanxinConstant.isOrderSelected flag decides, per row, whether that checkbox is shown.
 */
package com.melletro.app.module.account.Adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.melletro.app.R
import com.melletro.app.SanxinConstant
import com.melletro.app.module.account.model.OrderData
import com.melletro.app.utils.StringUtils

class OrderListAdapter @JvmOverloads constructor(layoutResId: Int = R.layout.account_item_order) :
        BaseQuickAdapter<OrderData, BaseViewHolder>(layoutResId) {

    override fun convert(viewHolder: BaseViewHolder, item: OrderData) {
        // The pattern, in DecimalFormat notation, groups thousands and keeps two decimals, so 1234
        // reads as 1,234.00.
        val orderCny = StringUtils.toCurrency(item.amount1.toString(), "###,##0.00", false)
        viewHolder
                .setText(R.id.tv_order_cd, "订单号：${item.orderCd}")
                .setText(R.id.tv_tran_time, item.orderTime)
                .setText(R.id.tv_orderName, item.orderName)
                .setText(R.id.tv_order_amount, "¥$orderCny" + "元")
                .setChecked(R.id.cb_order, item.isSelected)

        // Only orders without an invoice can be selected while selection mode is on
        val orderSelected = SanxinConstant.isOrderSelected
        // Both branches set visibility explicitly, so a recycled row never keeps a checkbox that
        // was shown for an earlier item.
        if (orderSelected && "0" == item.invoiceFlag) {
            viewHolder.setVisible(R.id.cb_order, true)
        } else {
            viewHolder.setVisible(R.id.cb_order, false)
        }
    }

}
