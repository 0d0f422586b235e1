/*
 * Defines a K01 request whose Req reads licenceCode from choose3017 and backTo from the grant
 * account code of getChoose3025(), both through CardInfoManager; Res adds no fields.
 */
package com.melletro.app.server;

import com.melletro.app.manager.CardInfoManager;
import com.melletro.app.network.CommonBaseReq;
import com.melletro.app.network.CommonReqParam;
import com.melletro.app.network.CommonRespParam;

/**
 * 拒绝交付回复,使用人,交给返还人处理
 */

public class RL03107000 extends CommonBaseReq {
    public RL03107000(Object target) {
        super(target);
    }

    @Override
    public String postfix() {
        return "K01/RL03107000";
    }

    public static class Req extends CommonReqParam {
        public String licenceCode = CardInfoManager.instance().choose3017.getLicenceCode();
        /**
         * Unlike licenceCode, backTo and reason are package-private, so only classes in this
         * package can set them after construction.
         */
        String backTo = CardInfoManager.instance().getChoose3025().getGrant().getAccountCd();
        String reason = "";
    }

    public static class Res extends CommonRespParam {

    }

}
