/*
 * Describes the message-centre summary call: an empty request, and a response holding a total, a
 * category code and a list of per-category counts.
 */
package com.melletro.app.server;

import com.melletro.app.network.CommonBaseReq;
import com.melletro.app.network.CommonReqParam;
import com.melletro.app.network.CommonRespParam;

import java.util.List;

/***
 * 消息中心主页面
 */
public class RL03011000 extends CommonBaseReq {


    public RL03011000(Object param) {
        super(param);
    }

    @Override
    public String postfix() {
        return "K03/RL03011000";
    }

    public static class Req extends CommonReqParam {
    }


    public static class Res extends CommonRespParam {
        public String total;
        public String categoryCd;
        /**
         * Each Db3011 pairs a category code with its own count; Db3011.total is an int while the
         * outer total is a String.
         */
        public List<Db3011> details;
    }

    public static class Db3011 {
        public String categoryCd;   //(String) 消息类型
        public int total;

    }
}
