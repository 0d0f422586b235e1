package com.melletro.app.server;

import com.blankj.utilcode.util.TimeUtils;
import com.melletro.app.network.CommonBaseReq;
import com.melletro.app.network.CommonReqParam;
import com.melletro.app.network.CommonRespParam;

import java.util.Date;

public class RL03028000 extends CommonBaseReq {


    public RL03028000(Object param) {
        super(param);
    }

    @Override
    public String postfix() {
        return "K01/RL03028000";
    }

    /**
     * grantTimeFrom keeps the first ten characters of TimeUtils' default yyyy-MM-dd HH:mm:ss
     * output, giving today's date as yyyy-MM-dd, fixed when the object is created. Every other
     * field starts empty.
     */
    public static class Req extends CommonReqParam {
        public String grantTo = "";    //授权人的账户编号
        public String licenceCode = "";
        //人像照片id
        public String fileid = "";
        //手写签名id
        public String handSign = "";
        //授权方式  1-单次授权  2 - 多次授权
        public String grantMode = "";
        //有效期开始日期（不带时分秒）
        public String grantTimeFrom = TimeUtils.millis2String(new Date().getTime()).substring(0, 10);
        //有效期结束时间
        public String grantTimeTo = "";
        //reason
        public String reason = "";
    }


    public static class Res extends CommonRespParam {
    }
}
