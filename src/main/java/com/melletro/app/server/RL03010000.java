/*
 * Defines the profile request for this call and an empty result type. The password field is filled
 * when the object is created, from locally stored preferences, and Base64-encoded. Every other
 * profile field defaults to an empty string for the caller to overwrite.
 */
package com.melletro.app.server;

import com.melletro.app.network.CommonBaseReq;
import com.melletro.app.network.CommonReqParam;
import com.melletro.app.network.CommonRespParam;
import com.melletro.app.utils.Base64Utils;
import com.melletro.app.utils.FastSharedPreferencesUtils;

/***
 * 后续完善账户信息接口
 */
public class RL03010000 extends CommonBaseReq {


    public RL03010000(Object param) {
        super(param);
    }

    @Override
    public String postfix() {
        return "K03/RL03010000";
    }

    /**
     * The stored password is read and encoded as each Req is created, so it reflects the
     * preference value at that moment rather than when the request is sent; changing the
     * preference later does not update an existing Req.
     */
    public static class Req extends CommonReqParam {
        //密码
        public String password = Base64Utils.encode(FastSharedPreferencesUtils.getString(FastSharedPreferencesUtils.FSD_pwd));
        //账号类别(1 ; 个人   2 ；企业)
        public String accountKind = "";
        //账户别名
        public String accountAlias = "";
        public String userNameCn = "";
        //账户姓名Finacle化（企业则为企业名201(必)
        public String userNameEn = "";
        //账户姓名拼音化（企业则为企业名201(必)
        public String userNamePy = "";
        //所在区域
        public String areaCd = "";
        //sim卡1（IMSI）
        public String sim1 = "";
        //手机号
        public String phone = "";
        //性别（男 ；女）
        public String userSex = "";
        //国别
        public String userNation = "";
        //头像imgId
        public String fileid = "";
    }


    /**
     * Adds no fields, so only what CommonRespParam declares is read from the reply.
     */
    public static class Res extends CommonRespParam {
    }
}
