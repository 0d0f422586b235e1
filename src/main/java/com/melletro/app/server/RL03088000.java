/*
 * Defines a K01 request whose Req sends only the licenceCode of the choose3017 held by
 * CardInfoManager, read when Req is constructed; Res adds no fields.
 */
package com.melletro.app.server;

import com.melletro.app.manager.CardInfoManager;
import com.melletro.app.network.CommonBaseReq;
import com.melletro.app.network.CommonReqParam;
import com.melletro.app.network.CommonRespParam;

/**
 * 拒绝授权回复,使用人,交给返还人处理,版本人同意后，通知使用人放行
 */

public class RL03088000 extends CommonBaseReq {
    public RL03088000(Object target) {
        super(target);
    }

    @Override
    public String postfix() {
        return "K01/RL03088000";
    }

    public static class Req extends CommonReqParam {
        /**
         * choose3017 must be set before a Req is built, or this initializer throws
         * NullPointerException.
         */
        public String licenceCode = CardInfoManager.instance().choose3017.getLicenceCode();

    }

    public static class Res extends CommonRespParam {

    }
}
