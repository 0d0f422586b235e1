package com.melletro.app.server;

import com.melletro.app.network.CommonBaseReq;
import com.melletro.app.network.CommonReqParam;
import com.melletro.app.network.CommonRespParam;

import java.util.List;

/**
 * 证照应用轨迹
 */
public class RL03026000 extends CommonBaseReq {
    public RL03026000(Object target) {
        super(target);
    }

    @Override
    public String postfix() {
        return "K01/RL03026000";
    }

    public static class Req extends CommonReqParam {
        public String licenceCode = "";
    }

    public static class Res extends CommonRespParam {
        public List<Trace> roadMap;
    }

    /** One use of the licence: when, what (e.g. 授权), and the account on the other side. */
    public static class Trace {
        public String operateTime;
        public String operateName;
        public String userNameCn;
    }
}
