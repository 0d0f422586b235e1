/*
 * Defines a K01 request whose Req sends a single licenceCode, which stays empty until the caller
 * sets it; Res adds no fields.
 */
package com.melletro.app.server;

import com.melletro.app.network.CommonBaseReq;
import com.melletro.app.network.CommonReqParam;
import com.melletro.app.network.CommonRespParam;

/**
 * 拒绝交付licence选电子，纸质
 */

public class RL03086000 extends CommonBaseReq {
    public RL03086000(Object target) {
        super(target);
    }

    @Override
    public String postfix() {
        return "K01/RL03086000";
    }

    public static class Req extends CommonReqParam {
        public String licenceCode = "";

    }

    public static class Res extends CommonRespParam {

    }

}
