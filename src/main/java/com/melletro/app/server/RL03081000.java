/*
 * Defines a K03 request whose Req carries the old, new and confirmed passwords, account and device
 * details, and ID card fields. The constructor fills the old password from local preferences, and
 * Res returns currentMac.
 */
package com.melletro.app.server;

import com.melletro.app.network.CommonBaseReq;
import com.melletro.app.network.CommonReqParam;
import com.melletro.app.network.CommonRespParam;
import com.melletro.app.utils.Base64Utils;
import com.melletro.app.utils.FastSharedPreferencesUtils;

/**
 * 修改密码RL03081000
 */

public class RL03081000 extends CommonBaseReq {
    public RL03081000(Object target) {
        super(target);
    }

    @Override
    public String postfix() {
        return "K03/RL03081000";
    }

    public static class Req extends CommonReqParam {
        public String passwordNew = "";
        public String passwordConfirm = "";
        public String accountCd = "";
        public String macCode = "";
        public String macModel;
        public String macType = "A";
        public String mobile = "";
        public String operationVer;
        public String passwordOld = "";

        public String idCardImage1 = "";
        public String idCardImage2 = "";
        public String userIdcard = "";

        /**
         * Field initializers have already run, so these assignments replace the passwordOld ""
         * default. The value stored under FSD_pwd is read from FastSharedPreferencesUtils and
         * Base64-encoded before it is sent; operationVer and macModel get literal strings.
         */
        public Req() {
            operationVer = "operationVer";
            macModel = "macModel";
            passwordOld = Base64Utils.encode(FastSharedPreferencesUtils.getString(FastSharedPreferencesUtils.FSD_pwd));
        }

    }

    public static class Res extends CommonRespParam {
        public String currentMac;

    }

}
