/*
 * Models the call that returns service prices and the services the account holds. Req filters by
 * market code and finance code. Res gives gMenu, with one entry for each priced service, and
 * myMenu, the held services with their usage, both keyed by financeCd.
 */
package com.melletro.app.server;

import com.melletro.app.network.CommonBaseReq;
import com.melletro.app.network.CommonReqParam;
import com.melletro.app.network.CommonRespParam;

import java.util.List;

/**
 * RL03123000 服务价格与已购服务
 */
public class RL03123000 extends CommonBaseReq {
    public RL03123000(Object target) {
        super(target);
    }

    @Override
    public String postfix() {
        return "K02/RL03123000";
    }

    public static class Req extends CommonReqParam {
        public String maketCd;
        /** F001 托管, F002 验证 */
        public String financeCd;
    }

    public static class Res extends CommonRespParam {
        /** The price list. */
        public List<GMenu> gMenu;
        /** What the account holds. */
        public List<MyMenu> myMenu;
    }

    public static class GMenu {
        public String financeCd;
        public String serviceCd;
        /**
         * amount and usage stay strings as the server sends them, so they must be parsed before
         * any sum is made.
         */
        public String amount;
        public String usage;
    }

    public static class MyMenu {
        public String financeCd;
        public String usage;
    }
}
