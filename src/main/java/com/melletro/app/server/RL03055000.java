/*
 * Defines the SMS login request, with a mobile number and a code. The response reports whether the
 * account exists and whether authentication succeeded.
 */
package com.melletro.app.server;

import com.melletro.app.network.CommonBaseReq;
import com.melletro.app.network.CommonReqParam;
import com.melletro.app.network.CommonRespParam;

/***
 * 登录
 */
public class RL03055000 extends CommonBaseReq {


    public RL03055000(Object param) {
        super(param);
    }

    @Override
    public String postfix() {
        return "K03/RL03055000";
    }

    /**
     * Both fields start empty and are sent as set, with no Base64 encoding, unlike the
     * change-mobile request.
     */
    public static class Req extends CommonReqParam {
        public String mobile = "";// 手机号
        public String smsCode = "";// 验证码
    }

    public static class Res extends CommonRespParam {
        public String exist; //是否存在指定账户信息,1：存在，0不存在,
        public String authFlag;//是否成功
    }
}
