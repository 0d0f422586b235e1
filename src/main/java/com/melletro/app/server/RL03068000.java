/*
 * Defines a K03 request whose Req holds mobile, smsCode, newPwd and confirmPwd, all empty strings
 * until the caller sets them; Res carries no fields beyond CommonRespParam.
 */
package com.melletro.app.server;

import com.melletro.app.network.CommonBaseReq;
import com.melletro.app.network.CommonReqParam;
import com.melletro.app.network.CommonRespParam;

/**
 * 重置密码from密码重置
 */

public class RL03068000 extends CommonBaseReq {
    public RL03068000(Object target) {
        super(target);
    }

    @Override
    public String postfix() {
        return "K03/RL03068000";
    }

    public static class Req extends CommonReqParam {

        public String mobile = "";
        public String smsCode = "";
        public String newPwd = "";
        public String confirmPwd = "";

    }

    public static class Res extends CommonRespParam {

    }

}
