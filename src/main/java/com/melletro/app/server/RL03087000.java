/*
 * Defines a K01 request whose Req takes licenceCode from choose3017 and backTo from the account
 * code of the grant of getChoose3025(), both read through CardInfoManager at construction; Res
 * adds no fields.
 */
package com.melletro.app.server;

import com.melletro.app.manager.CardInfoManager;
import com.melletro.app.network.CommonBaseReq;
import com.melletro.app.network.CommonReqParam;
import com.melletro.app.network.CommonRespParam;

/**
 * 拒绝选择权限回复,返还人,版本人同意后，通知使用人放行
 */

public class RL03087000 extends CommonBaseReq {
    public RL03087000(Object target) {
        super(target);
    }

    @Override
    public String postfix() {
        return "K01/RL03087000";
    }

    public static class Req extends CommonReqParam {
        public String licenceCode = CardInfoManager.instance().choose3017.getLicenceCode();
        public String backTo = CardInfoManager.instance().getChoose3025().getGrant().getAccountCd();
        /**
         * reason has package-private access, so only classes in this package can change its empty
         * default.
         */
        String reason = "";
    }

    public static class Res extends CommonRespParam {

    }
}
