/*
 * Describes an order-level call. Req carries an order number, a direction and a finance code, and
 * Res returns order, consume and pricing fields as strings with getters and setters. Unlike the
 * sibling classes here, postfix() uses the K02 prefix rather than K01.
 */
package com.melletro.app.server;

import com.melletro.app.network.CommonBaseReq;
import com.melletro.app.network.CommonReqParam;
import com.melletro.app.network.CommonRespParam;

//消费接口
public class RL03144000 extends CommonBaseReq {
    public RL03144000(Object param) {
        super(param);
    }

    @Override
    public String postfix() {
        return "K02/RL03144000";
    }

    /**
     * ==============================================================================================
     * request class
     * ==============================================================================================
     */
    public static class Req extends CommonReqParam {
        public String orderNo = "";
        public String direction = "1";
        public String financeCd = "F00102";

        /**
         * The field initialisers are always overwritten because this is the only constructor and
         * it assigns all three. Callers must supply every value, and a null argument leaves that
         * field null.
         */
        public Req(String orderNo, String direction, String financeCd) {
            this.orderNo = orderNo;
            this.direction = direction;
            this.financeCd = financeCd;
        }
    }

    /**
     * ==============================================================================================
     * response class
     * ==============================================================================================
     */
    public static class Res extends CommonRespParam {
        /**
         * Every field, including amount1 and price1, is a String. Nothing here parses or validates
         * them, and each stays null unless set.
         */
        private String amount1;
        private String consumeId;
        private String financeCd;
        private String fname;
        private String orderCd;
        private String price1;
        private String processTime;
        private String usage1;

        public String getAmount1() {
            return amount1;
        }

        public void setAmount1(String amount1) {
            this.amount1 = amount1;
        }

        public String getConsumeId() {
            return consumeId;
        }

        public void setConsumeId(String consumeId) {
            this.consumeId = consumeId;
        }

        /**
         * Separate from the financeCd in Req, so it holds whatever was written into this field and
         * is not copied from the request.
         */
        public String getFinanceCd() {
            return financeCd;
        }

        public void setFinanceCd(String financeCd) {
            this.financeCd = financeCd;
        }

        public String getFname() {
            return fname;
        }

        public void setFname(String fname) {
            this.fname = fname;
        }

        public String getOrderCd() {
            return orderCd;
        }

        public void setOrderCd(String orderCd) {
            this.orderCd = orderCd;
        }

        public String getPrice1() {
            return price1;
        }

        public void setPrice1(String price1) {
            this.price1 = price1;
        }

        public String getProcessTime() {
            return processTime;
        }

        public void setProcessTime(String processTime) {
            this.processTime = processTime;
        }

        public String getUsage1() {
            return usage1;
        }

        public void setUsage1(String usage1) {
            this.usage1 = usage1;
        }
    }
}
