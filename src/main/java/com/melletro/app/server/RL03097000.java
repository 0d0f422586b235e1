/*
 * Defines a K99 request whose Req sends userNameCn, userIdCard, tokenId and mobile, and whose Res
 * returns userIdCard and userNameCn.
 */
package com.melletro.app.server;

import com.melletro.app.network.CommonBaseReq;
import com.melletro.app.network.CommonReqParam;
import com.melletro.app.network.CommonRespParam;

/**
 * 调用ocr接口
 */

public class RL03097000 extends CommonBaseReq {
    public RL03097000(Object target) {
        super(target);
    }

    @Override
    public String postfix() {
        return "K99/RL03097000";
    }

    public static class Req extends CommonReqParam {

        /**
         * These defaults are fixed literals and mobile starts empty; each is sent as it stands
         * unless the caller overwrites it.
         */
        public String userNameCn = "111";
        public String userIdCard = "android";
        public String tokenId = "android";
        public String mobile = "";

    }

    public static class Res extends CommonRespParam {
        //userIdCard	身份证号码


        public String userIdCard;
        public String userNameCn;

    }

}
