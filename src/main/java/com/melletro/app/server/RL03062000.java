/*
 * Defines the frequent-contacts request, which sends the current account's code read from the
 * account manager when the request is built; no response type is declared here.
 */
package com.melletro.app.server;

import com.melletro.app.manager.AccountManagerInstance;
import com.melletro.app.network.CommonBaseReq;
import com.melletro.app.network.CommonReqParam;

/**
 * 查看常用联系人
 */
public class RL03062000 extends CommonBaseReq {


    public RL03062000(Object param) {
        super(param);
    }

    @Override
    public String postfix() {
        return "K03/RL03062000";
    }

    public static class Req extends CommonReqParam {
        //账户编号 只用于查看别人是否存于我的常联系人
        public String accountCd = AccountManagerInstance.getInstance().getAccountInfo().getAccountCd();

    }

}
