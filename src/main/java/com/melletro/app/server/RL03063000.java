/*
 * Requests a device-authorisation QR link. Model and OS version default to empty, the device type
 * is "A", and the device ID is read when the object is created. The constructor sets the state
 * value, and the response returns a URL.
 */
package com.melletro.app.server;

import com.melletro.app.network.CommonBaseReq;
import com.melletro.app.network.CommonReqParam;
import com.melletro.app.network.CommonRespParam;
import com.melletro.app.utils.DeviceUtil;

/***
 * 获取设备授权二维码
 */
public class RL03063000 extends CommonBaseReq {


    public RL03063000(Object param) {
        super(param);
    }

    @Override
    public String postfix() {
        return "K03/RL03063000";
    }

    public static class Req extends CommonReqParam {
        //手机型号
        public String macModel = "";
        //手机操作系统版本号
        public String operationVer = "";
        public String macType = "A";
        //设备码
        public String macCode = DeviceUtil.getDeviceID();
        //状态: 1授权 2撤销
        public String qa;

        /**
         * The state value is stored exactly as passed, with no validation against the allowed
         * codes.
         */
        public Req(String qa) {
            this.qa = qa;
        }
    }


    public static class Res extends CommonRespParam {
        public String url;
    }
}
