/*
 * Defines a K99 request whose Req sends two card image strings and whose Res returns userIdCard
 * and userNameCn.
 */
package com.melletro.app.server;

import com.melletro.app.network.CommonBaseReq;
import com.melletro.app.network.CommonReqParam;
import com.melletro.app.network.CommonRespParam;

/**
 * Description : RL03096000 设置用户信息
 */

public class RL03096000 extends CommonBaseReq {
    public RL03096000(Object target) {
        super(target);
    }

    @Override
    public String postfix() {
        return "K99/RL03096000";
    }

    public static class Req extends CommonReqParam {


        // 身份证照片1
        public String cardImage1 = "111";
        /**
         * Both image fields start with fixed literal defaults, which are sent unchanged unless the
         * caller assigns new values.
         */
        public String cardImage2 = "android";



    }

    public static class Res extends CommonRespParam {
        public String userIdCard;
        public String userNameCn;
    }
}
