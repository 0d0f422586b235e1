/*
 * Defines the card-gift request: recipient account code, licence code, portrait file ID and
 * reason. All start empty until the caller fills them, and the response adds nothing.
 */
package com.melletro.app.server;

import com.melletro.app.network.CommonBaseReq;
import com.melletro.app.network.CommonReqParam;
import com.melletro.app.network.CommonRespParam;

/**
 * 卡片赠与
 */
public class RL03031000 extends CommonBaseReq {


    public RL03031000(Object param) {
        super(param);
    }

    @Override
    public String postfix() {
        return "K01/RL03031000";
    }

    /**
     * Nothing is read from shared state here, unlike the renewal and revoke requests, so every
     * field must be set by the caller.
     */
    public static class Req extends CommonReqParam {
        //赠与对象的accountCd
        public String givenTo = "";
        //许可证编号
        public String licenceCode = "";
        //人像照片id
        public String fileid = "";
        //reason
        public String reason = "";
    }

    public static class Res extends CommonRespParam {
    }
}
