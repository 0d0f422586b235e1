/*
 * Holds one order; OrderListAdapter reads amount1, orderCd, orderTime, orderName, invoiceFlag and
 * isSelected from it.
 */
package com.melletro.app.module.account.model

import java.io.Serializable

/**
 * invoiceFlag and isSelected are var, so they can change on an existing instance.
 */
data class OrderData(val amount1: Int,
                     val amount2: Int,
                     var invoiceFlag: String,
                     var isSelected: Boolean,
                     val orderCd: String,
                     val orderCny: String,
                     val orderId: String,
                     val orderName: String,
                     val orderTime: String,
                     val payType: String,
                     val serviceName: String,
                     val payStatus: String) : Serializable
