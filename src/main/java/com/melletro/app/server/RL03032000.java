/*
 * Defines a payment request for a card: a licence code and a photo ID set by the caller, a fixed
 * finance code and a default reason. The response carries a success flag and an order number.
 */
package com.melletro.app.server;

import com.melletro.app.network.CommonBaseReq;
import com.melletro.app.network.CommonReqParam;
import com.melletro.app.network.CommonRespParam;

/**
 * 卡片续期
 */
public class RL03032000 extends CommonBaseReq {


    public RL03032000(Object param) {
        super(param);
    }

    @Override
    public String postfix() {
        return "K01/RL03032000";
    }

    public static class Req extends CommonReqParam {
        //许可证编号
        public String licenceCode = "";
        //证件照片OID
        public String fileid = "";
        /**
         * Defaults to "F00202"; reason likewise defaults to the literal text "reason" unless
         * overwritten.
         */
        public String financeCd = "F00202";
        //reason
        public String reason = "reason";
    }

    public static class Res extends CommonRespParam {
        public String successFlag;// 是否付款成功标识（1：成功 0：失败）
        public String orderNo;
    }
}
