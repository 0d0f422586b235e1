/*
 * Models the order-detail call. Req asks by order id. Res returns the order number, time, payment
 * type, amount, payment status, invoice flag and service name, with the invoice details as a
 * nested object. Of these types, only InnvoiceDetail implements Serializable.
 */
package com.melletro.app.server;

import com.melletro.app.network.CommonBaseReq;
import com.melletro.app.network.CommonReqParam;
import com.melletro.app.network.CommonRespParam;

import java.io.Serializable;

/**
 * RL03073000 订单详情
 */
public class RL03073000 extends CommonBaseReq {
    public RL03073000(Object target) {
        super(target);
    }

    @Override
    public String postfix() {
        return "K02/RL03073000";
    }

    public static class Req extends CommonReqParam {
        public String orderId;

        public Req(String orderId) {
            this.orderId = orderId;
        }
    }

    /**
     * Every value comes back as a string, including amount2 and the status codes, so callers
     * compare text such as "1" and not numbers.
     */
    public static class Res extends CommonRespParam {
        public String orderCd;
        public String orderTime;
        public String payType;
        public String amount2;
        /** 0 未支付, 1 已支付, 2 退款 */
        public String payStatus;
        public String serviceName;
        /** "0" 未开票 */
        public String invoiceFlag;
        public InnvoiceDetail innvoiceDetail;
    }

    /**
     * The field names are the JSON keys, snake_case tax_id and tax_cd included, so renaming one
     * stops that value from being mapped.
     */
    public static class InnvoiceDetail implements Serializable {
        /** PS 个人, CO 企业 */
        public String invoiceType;
        public String invoiceBody;
        public String invoiceTitle;
        public String email;
        public String tax_id;
        public String tax_cd;
        public String address1;
    }
}
