/*
 * Builds the card-verification request entirely from CardInfoManager state when the object is
 * created: the licence code, the template code and a verification type derived from the current
 * card type.
 */
package com.melletro.app.server;

import com.melletro.app.manager.CardInfoManager;
import com.melletro.app.network.CommonBaseReq;
import com.melletro.app.network.CommonReqParam;
import com.melletro.app.network.CommonRespParam;

/**
 * 卡片信息提交资源服务器
 * <p>
 * 核验卡片
 */
public class RL03034000 extends CommonBaseReq {

    public RL03034000(Object param) {
        super(param);
    }

    @Override
    public String postfix() {
        return "K01/RL03034000";
    }

    public static class Req extends CommonReqParam {
        public String licenceCode = CardInfoManager.instance().getChoose3025().getLicenceCode();  //licenceCode
        /**
         * choose3017 is dereferenced without a null check, so a card must be selected before this
         * request is built.
         */
        public String mockCode = CardInfoManager.instance().choose3017.getMockCode();
        /**
         * A card type of 2 maps to "3"; any other value, such as 1, maps to "1".
         */
        public String type = 2 == CardInfoManager.instance().type ? "3" : "1";  //核验类型   1-人工核验   2-机器核验
        public String reason = "reason";
    }

    public static class Res extends CommonRespParam {
    }
}
