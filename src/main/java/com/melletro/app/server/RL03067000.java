/*
 * Describes a K03 request. Req carries the mobile, password, two image strings, ID number, name
 * and sex that the caller sets, plus device fields fixed at construction. Res returns a list of
 * SystemMsgData with pageId, pages and total.
 */
package com.melletro.app.server;

import com.melletro.app.module.message.model.SystemMsgData;
import com.melletro.app.network.CommonBaseReq;
import com.melletro.app.network.CommonReqParam;
import com.melletro.app.network.CommonRespParam;
import com.melletro.app.utils.DeviceUtil;

import java.util.List;

/**
 * from 注册
 */

public class RL03067000 extends CommonBaseReq {
    public RL03067000(Object target) {
        super(target);
    }

    @Override
    public String postfix() {
        return "K03/RL03067000";
    }

    public static class Req extends CommonReqParam {


        /**
         * macCode and macType are final and set only in the constructor, so callers cannot change
         * them. macType is always "A", and macCode is whatever DeviceUtil.getDeviceID() returns at
         * that moment.
         */
        private final String macCode;
        private final String macType;

        public String mobile;

        public String image1;
        public String image2;
        public String password;
        public String userIdcard;
        public String userNameCn;
        public String accountKind = "PS";
        public String userSex;

        public Req() {
            macType = "A";
            macCode = DeviceUtil.getDeviceID();
        }

    }

    public static class Res extends CommonRespParam {

        public List<SystemMsgData> messages;
        public int pageId;

        public int pages;

        public int total;
    }
}
