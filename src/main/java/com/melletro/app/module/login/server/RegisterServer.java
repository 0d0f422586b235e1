/*
 * Registration request and its reply. RegisterInfo is serialized to JSON by CommonBaseReq and sent
 * to the path from postfix. RegisterRes is the class callers pass to HttpRequestUtil, so that the
 * reply data is parsed into its fields, including the token. RegisterInfo has two constructors:
 * one takes only the mobile number, the other the full form.
 */
package com.melletro.app.module.login.server;

import com.melletro.app.network.CommonBaseReq;
import com.melletro.app.network.CommonReqParam;
import com.melletro.app.network.CommonRespParam;
import com.melletro.app.utils.Base64Utils;
import com.melletro.app.utils.DeviceUtil;

/**
 * 注册接口
 */
public class RegisterServer extends CommonBaseReq {

    public RegisterServer(Object param) {

        super(param);
    }

    public static class RegisterInfo extends CommonReqParam {

        /**
         * 手机号码
         */
        public String mobile;
        /**
         * 登录密码，采用BASE64编码
         */
        public String loginPwd;
        /**
         * 再次输入的登录密码，采用BASE64编码
         */
        public String confirmPwd;
        /**
         * 短信验证码
         */
        public String smsCode;

        /**
         *  登录后手机设备类型
         */
        public String macType;

        /**
         * 登录后手机设备识别码
         */
        public String macCode;

        /**
         * 手机设备型号
         */
        public String macModel;

        /**
         * 手机操作系统版本
         */
        public String operationVer;

        /**
         * Mobile-only constructor: it fills the device fields but leaves loginPwd, confirmPwd and
         * smsCode null. Whether null fields appear in the JSON depends on GsonUtil.toJson.
         */
        public RegisterInfo(String mobile) {

            this.mobile = mobile;
            this.macType = "A";
            this.macCode = DeviceUtil.getDeviceID();
            this.operationVer = "";
            this.macModel = "";
        }

        /**
         * Both passwords are encoded separately with Base64Utils. The device fields match the
         * mobile-only constructor.
         */
        public RegisterInfo(String mobile, String loginPwd, String confirmPwd, String smsCode) {

            this.macType = "A";
            this.macCode = DeviceUtil.getDeviceID();
            this.operationVer = "";
            this.macModel = "";

            this.mobile = mobile;
            this.loginPwd = Base64Utils.encode(loginPwd);
            this.confirmPwd = Base64Utils.encode(confirmPwd);
            this.smsCode = smsCode;
        }
    }

    /**
     * Gson fills these fields from the data object of a successful reply. With no SerializedName
     * annotations, each field name must equal its JSON key.
     */
    public static class RegisterRes extends CommonRespParam {

        /**
         * 用户编号,用户账户
         */
        public String accountCd;
        /**
         * 账号种类
         */
        public String accountKind;
        /**
         * 用户别名
         */
        public String accountAlias;
        /**
         * 中文名称
         */
        public String userNameCn;
        /**
         * 用户所在地区编码
         */
        public String areaCd;
        /**
         * 用户所在地区名称
         */
        public String areaName;
        /**
         * 手机号码
         */
        public String mobile;
        /**
         * 手机号验证标识
         */
        public String sim;
        /**
         * 注册时间
         */
        public String registerTime;
        /**
         * 操作标识
         */
        public String agentFlag;
        /**
         * 登录后手机设备类型
         */
        public String macType;
        /**
         * 登录后手机设备识别码
         */
        public String macCode;
        /**
         * 服务端返回的令牌
         */
        public String token;

        /**
         * Prints every field, the token among them.
         */
        @Override
        public String toString() {
            return "RegisterRes{" +
                    "accountCd='" + accountCd + '\'' +
                    ", accountKind='" + accountKind + '\'' +
                    ", accountAlias='" + accountAlias + '\'' +
                    ", userNameCn='" + userNameCn + '\'' +
                    ", areaCd='" + areaCd + '\'' +
                    ", areaName='" + areaName + '\'' +
                    ", mobile='" + mobile + '\'' +
                    ", sim='" + sim + '\'' +
                    ", registerTime='" + registerTime + '\'' +
                    ", agentFlag='" + agentFlag + '\'' +
                    ", macType='" + macType + '\'' +
                    ", macCode='" + macCode + '\'' +
                    ", token='" + token + '\'' +
                    '}';
        }
    }

    @Override
    public String postfix() {
        return "K03/RL03001000";
    }
}
