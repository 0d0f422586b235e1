/*
 * Builds the change-mobile request. The stored password and the account's current mobile number
 * are read and Base64-encoded when the object is created. The constructor encodes the new number,
 * and the SMS code is sent as given.
 */
package com.melletro.app.server;

import com.melletro.app.manager.AccountManagerInstance;
import com.melletro.app.network.CommonBaseReq;
import com.melletro.app.network.CommonReqParam;
import com.melletro.app.network.CommonRespParam;
import com.melletro.app.utils.Base64Utils;
import com.melletro.app.utils.FastSharedPreferencesUtils;

/***
 * 变更手机号
 */
public class RL03012000 extends CommonBaseReq {


    public RL03012000(Object param) {
        super(param);
    }

    @Override
    public String postfix() {
        return "K03/RL03012000";
    }

    public static class Req extends CommonReqParam {
        /**
         * Field initializers run before the constructor body, so account info must already be
         * loaded; otherwise getMobile is called on null.
         */
        public String password = Base64Utils.encode(FastSharedPreferencesUtils.getString(FastSharedPreferencesUtils.FSD_pwd));
        // 旧手机号
        public String mobileOld = Base64Utils.encode(AccountManagerInstance.getInstance().getAccountInfo().getMobile());
        // 新手机号
        public String mobileNew = "";
        // 短信验证码
        public String smsCode = "";

        public Req(String mobileNew, String smsCode) {
            this.mobileNew = Base64Utils.encode(mobileNew);
            // Unlike both mobile numbers, the SMS code is stored without encoding.
            this.smsCode = smsCode;
        }
    }


    public static class Res extends CommonRespParam {
    }
}
