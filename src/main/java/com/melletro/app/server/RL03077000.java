/*
 * Defines a K01 request whose Req sends a reason and a list of Licence entries, each a fileid with
 * a memo; Res adds no fields.
 */
package com.melletro.app.server;

import com.melletro.app.network.CommonBaseReq;
import com.melletro.app.network.CommonReqParam;
import com.melletro.app.network.CommonRespParam;

import java.util.List;

/**
 * RL03077000
 */

public class RL03077000 extends CommonBaseReq {
    public RL03077000(Object target) {
        super(target);
    }

    @Override
    public String postfix() {
        return "K01/RL03077000";
    }

    public static class Req extends CommonReqParam {
        public String reason = "reason";
        /**
         * licences has no initializer, so it is null until the caller assigns a list.
         */
        public List<Licence> licences;
    }

    public static class Licence {
        public String fileid = "";
        public String memo = "";
    }

    public static class Res extends CommonRespParam {

    }

}
