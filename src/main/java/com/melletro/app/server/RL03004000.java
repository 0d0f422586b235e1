/*
 * Declares the request and response shapes for sending an SMS verification code, plus the fixed
 * path suffix returned by postfix. The request carries a mobile number and a template value. The
 * response echoes the recipient number, a length and a send time.
 */
package com.melletro.app.server;

import com.melletro.app.network.CommonBaseReq;
import com.melletro.app.network.CommonReqParam;
import com.melletro.app.network.CommonRespParam;

/***
 * 发送短信验证码
 */
public class RL03004000 extends CommonBaseReq {


    /**
     * Passes the parameter object to the base request unchanged.
     */
    public RL03004000(Object param) {
        super(param);
    }

    @Override
    public String postfix() {
        return "K03/RL03004000";
    }

    public static class SendCodeReq extends CommonReqParam {
        public String mobile;
        /**
         * Private, so only the constructor can set it; the empty default is always overwritten by
         * the constructor argument, which may be null.
         */
        private String template = "";

        public SendCodeReq(String mobile, String template) {
            this.mobile = mobile;
            this.template = template;
        }
    }

    public static class Resp extends CommonRespParam {
        public String mobileTo;      //接受短信的手机号
        public String smsLength;
        public String smsTime; // 短信发送的时间戳

        @Override
        public String toString() {
            // The label reads RegisterRes, not the class name, so search logs for that text; null
            // fields print as the word null.
            return "RegisterRes{" +
                    "mobileTo='" + mobileTo + '\'' +
                    ", smsLength='" + smsLength + '\'' +
                    ", smsTime='" + smsTime + '\'' +
                    '}';
        }
    }
}
