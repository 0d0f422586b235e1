/*
 * Defines a K02 request whose Req sends an orderNo and whose Res returns a success string.
 */
package com.melletro.app.server;

import com.melletro.app.network.CommonBaseReq;
import com.melletro.app.network.CommonReqParam;
import com.melletro.app.network.CommonRespParam;

/**
 * from 账本
 */

public class RL03104000 extends CommonBaseReq {
    public RL03104000(Object target) {
        super(target);
    }

    @Override
    public String postfix() {
        return "K02/RL03104000";
    }

    public static class Req extends CommonReqParam {
        public String orderNo = "111";

        /**
         * The argument always replaces the "111" default, since field initializers run before the
         * constructor body.
         */
        public Req(String orderNo) {
              this.orderNo = orderNo;
        }
    }

    public static class Res extends CommonRespParam {
        // 支付成功
        public String success;
    }
}
