/*
 * Login request: Info gathers the credentials and device data, and the outer class hands it to
 * CommonBaseReq, which serializes it for the path named by postfix.
 */
package com.melletro.app.module.login.server;

import com.blankj.utilcode.util.TimeUtils;
import com.melletro.app.network.CommonBaseReq;
import com.melletro.app.network.CommonReqParam;
import com.melletro.app.utils.DeviceUtil;
import com.melletro.app.utils.StringUtils;
import com.vondear.rxfeature.module.alipay.Base64;

import java.util.Date;

/**
 * 登录接口
 */
public class RL03002000 extends CommonBaseReq {

    public RL03002000(Object param) {
        super(param);
    }

    public static class Info extends CommonReqParam {

        /**
         *  登录后手机设备类型
         */
        public String macType;

        /**
         * 登录后手机设备识别码
         */
        public String macCode;

        /**
         * 登录时间
         */
        public String loginTime;

        /**
         * 手机设备型号
         */
        public String macModel;

        /**
         * 手机操作系统版本
         */
        public String operationVer;

        /**
         *  登录密码，采用BASE64编码
         */
        public String loginPwd;

        public String mobile;

        public String accountCd;

        public Info(String userName, String pwd_) {

            // A numeric user name is sent as the mobile number and anything else as the account
            // code. The other field is set to "", so both keys always carry a value.
            if (StringUtils.isNumeric(userName)) {
                this.mobile = userName;
                this.accountCd = "";
            } else {
                this.accountCd = userName;
                this.mobile = "";
            }

            // Fixed device type "A"; model and system version are sent empty.
            this.macType = "A";
            this.macCode = DeviceUtil.getDeviceID();
            this.loginTime = TimeUtils.millis2String(new Date().getTime());
            this.macModel = "";

            this.operationVer = "";

            // getBytes() without a charset uses the platform default encoding before the bytes are
            // Base64 encoded.
            this.loginPwd = Base64.encode(pwd_.getBytes());
        }
    }

    @Override
    public String postfix() {
        return "K03/RL03002000";
    }
}
