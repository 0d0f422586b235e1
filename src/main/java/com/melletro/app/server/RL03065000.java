/*
 * Defines one request type under the K03 prefix. The constructor hands its target straight to
 * CommonBaseReq, and postfix supplies the fixed path string. Req carries a mobile number and
 * userNameCn to send, and Res holds the reply fields through plain getters and setters.
 */
package com.melletro.app.server;

import com.melletro.app.network.CommonBaseReq;
import com.melletro.app.network.CommonReqParam;
import com.melletro.app.network.CommonRespParam;

/**
 * 绑定里请求
 */

public class RL03065000 extends CommonBaseReq {
    /**
     * The target object goes to CommonBaseReq unchanged; this class keeps no state of its own.
     */
    public RL03065000(Object target) {
        super(target);
    }

    @Override
    public String postfix() {
        return "K03/RL03065000";
    }

    public static class Req extends CommonReqParam {

        /**
         * Both fields start as empty strings rather than null, so they are never null unless a
         * caller assigns null.
         */
        public String mobile = "";
        public String userNameCn = "";

    }

    public static class Res extends CommonRespParam {

        /**
         * Every Res field is a String, including authFlag and exist, so any flag meaning has to be
         * read by comparing string values; each field stays null when not set.
         */
        private String accountCd;
        private String mobile;
        private String accountHash;
        private String authFlag;
        private String macType;
        private String macCode;
        private String userNameCn;
        private String exist;

        public String getAccountCd() {
            return accountCd;
        }

        public void setAccountCd(String accountCd) {
            this.accountCd = accountCd;
        }

        public String getAuthFlag() {
            return authFlag;
        }

        public void setAuthFlag(String authFlag) {
            this.authFlag = authFlag;
        }

        public String getExist() {
            return exist;
        }

        public void setExist(String exist) {
            this.exist = exist;
        }

        public String getMacCode() {
            return macCode;
        }

        public void setMacCode(String macCode) {
            this.macCode = macCode;
        }

        public String getMacType() {
            return macType;
        }

        public void setMacType(String macType) {
            this.macType = macType;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getUserNameCn() {
            return userNameCn;
        }

        public void setUserNameCn(String userNameCn) {
            this.userNameCn = userNameCn;
        }

        public String getAccountHash() {
            return accountHash;
        }

        public void setAccountHash(String accountHash) {
            this.accountHash = accountHash;
        }
    }
}
