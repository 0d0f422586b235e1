/*
 * Looks up authorised devices. The request is pre-filled when created with the account's mobile
 * number, device type "A" and this device's ID. The response lists the authorised device codes.
 */
package com.melletro.app.server;

import com.melletro.app.manager.AccountManagerInstance;
import com.melletro.app.network.CommonBaseReq;
import com.melletro.app.network.CommonReqParam;
import com.melletro.app.network.CommonRespParam;
import com.melletro.app.utils.DeviceUtil;

/***
 * 根据设备ID获取MAC
 */
public class RL03060000 extends CommonBaseReq {


    public RL03060000(Object param) {
        super(param);
    }

    @Override
    public String postfix() {
        return "K03/RL03060000";
    }

    /**
     * Reads account info and the device ID when constructed, so account info must be loaded first.
     */
    public static class RL03006000 extends CommonReqParam {
        public String mobile = AccountManagerInstance.getInstance().getAccountInfo().getMobile();
        public String macType = "A";
        public String macCode = DeviceUtil.getDeviceID();//手机设备码
    }

    public static class RL03006000Res extends CommonRespParam {
        /**
         * Split on a regex-escaped pipe to get each code; a value holding two codes joined by "|"
         * yields two entries.
         */
        public String currentMac;    //已授权的设备码，多个以“|”分割
    }
}
