/*
 * Defines the revoke-grant request. When the object is created, it copies the licence code and the
 * grantee's account code from the card detail held in CardInfoManager, and it allows an optional
 * reason.
 */
package com.melletro.app.server;

import com.melletro.app.manager.CardInfoManager;
import com.melletro.app.network.CommonBaseReq;
import com.melletro.app.network.CommonReqParam;
import com.melletro.app.network.CommonRespParam;

/**
 * 取消卡片授权
 */
public class RL03029000 extends CommonBaseReq {


    public RL03029000(Object param) {
        super(param);
    }

    @Override
    public String postfix() {
        return "K01/RL03029000";
    }

    /**
     * getChoose3025 and its grant must both be non-null before construction, because both fields
     * are read once at that moment and never refreshed.
     */
    public static class Req extends CommonReqParam {
        //许可证编号
        public String licenceCode = CardInfoManager.instance().getChoose3025().getLicenceCode();
        //被授权人的账户编号
        public String grantTo = CardInfoManager.instance().getChoose3025().getGrant().getAccountCd();
        //撤销原因
        public String reason = "";
    }

    public static class Res extends CommonRespParam {
    }
}
