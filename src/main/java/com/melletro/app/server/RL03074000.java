/*
 * Models the invoice-request call. Req holds the invoice header fields and the total amount, and
 * lists each billed order as an OrderDetailBean with its id, amount and payment type. Res declares
 * no fields of its own, so only the common response part carries anything.
 */
package com.melletro.app.server;

import com.melletro.app.network.CommonBaseReq;
import com.melletro.app.network.CommonReqParam;
import com.melletro.app.network.CommonRespParam;

import java.util.List;

/**
 * RL03074000 申请开票
 */
public class RL03074000 extends CommonBaseReq {
    public RL03074000(Object target) {
        super(target);
    }

    @Override
    public String postfix() {
        return "K02/RL03074000";
    }

    /** Filled by Gson from the invoice form's JSON, then the orders are added. */
    public static class Req extends CommonReqParam {
        public String invoiceType;
        public String invoiceBody;
        public String invoiceTitle;
        public String email;
        public String taxAccount;
        public String taxCode;
        public String address;
        /**
         * orderAmount is a string, like the amounts of the single orders, and nothing here checks
         * that it equals their sum.
         */
        public String orderAmount;
        /**
         * Starts null, unlike the lists in RL03075000, so a list has to be assigned before any
         * order can be added.
         */
        public List<OrderDetailBean> orderDetail;

        public static class OrderDetailBean {
            public String orderId;
            public String amount;
            public String payType;

            public OrderDetailBean(String orderId, String amount, String payType) {
                this.orderId = orderId;
                this.amount = amount;
                this.payType = payType;
            }
        }
    }

    public static class Res extends CommonRespParam {
    }
}
