/*
 * Builds a K01 request whose Req fills licenceCode and mockCode from the current selections of the
 * instance returned by CardInfoManager.instance(), and sends a fixed reason; Res adds no fields.
 */
package com.melletro.app.server;

import com.melletro.app.manager.CardInfoManager;
import com.melletro.app.network.CommonBaseReq;
import com.melletro.app.network.CommonReqParam;
import com.melletro.app.network.CommonRespParam;

/**
 * from area选择后权限复制
 */

public class RL03066000 extends CommonBaseReq {
    public RL03066000(Object target) {
        super(target);
    }

    @Override
    public String postfix() {
        return "K01/RL03066000";
    }

    public static class Req extends CommonReqParam {


        /**
         * These initializers run when Req is constructed, so getChoose3025() and choose3017 must
         * already be set; a null selection throws NullPointerException at that point.
         */
        public String licenceCode = CardInfoManager.instance().getChoose3025().getLicenceCode();

        public String mockCode= CardInfoManager.instance().choose3017.getMockCode();


        public String reason="reason";

    }

    public static class Res extends CommonRespParam {

    }



}
