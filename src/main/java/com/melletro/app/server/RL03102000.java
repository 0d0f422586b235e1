/*
 * Defines a K02 request whose Req picks a payment type from a type code and sends finance and
 * service details; Res returns orderNo and orderData through plain accessors.
 */
package com.melletro.app.server;

import com.melletro.app.network.CommonBaseReq;
import com.melletro.app.network.CommonReqParam;
import com.melletro.app.network.CommonRespParam;

/**
 * from充值RL03102000
 */

public class RL03102000 extends CommonBaseReq {

    /**
     * These static fields are not final, so a reassignment anywhere changes the payType that every
     * later Req gets.
     */
    public static String ali = "alipay_appand";
    public static String wechat = "wepay_appand";

    public RL03102000(Object target) {
        super(target);
    }

    @Override
    public String postfix() {
        return "K02/RL03102000";
    }

    public static class Req extends CommonReqParam {
        public String payType = "wepay_appand";

        public String financeCode = "F001";
        // marketType	市场类型
        public String markCode = "02";
        // payDevice	支付设备	支付客户端类型 android/iphone
        public String payDevice = "android";
        //    serviceNm	商品信息
        public String serviceNm = "托管";


        /**
         * Only the exact string "1" selects wechat; any other value, including null, selects ali,
         * since "1".equals(null) is false. For example, type "1" gives "wepay_appand" and type "2"
         * gives "alipay_appand". financeCode and serviceNm always take the arguments, even when
         * they are null.
         */
        public Req(String type, String financeCode, String serviceNm) {
            //1,微信 其他,支付宝
            if ("1".equals(type)) {
                this.payType = wechat;
            } else {
                this.payType = ali;
            }
            this.financeCode = financeCode;
            this.serviceNm = serviceNm;
        }

    }

    public static class Res extends CommonRespParam {
        private String orderNo;
        private String orderData;

        public String getOrderData() {
            return orderData;
        }

        public void setOrderData(String orderData) {
            this.orderData = orderData;
        }

        public String getOrderNo() {
            return orderNo;
        }

        public void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }
    }

}
