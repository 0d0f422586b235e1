/*
 * Defines the paged message-list call. The request turns a page number into text and stores a
 * category code as its type. The response returns totals, page counters and the message rows.
 */
package com.melletro.app.server;

import com.melletro.app.module.message.model.SystemMsgData;
import com.melletro.app.network.CommonBaseReq;
import com.melletro.app.network.CommonReqParam;
import com.melletro.app.network.CommonRespParam;

import java.util.List;

/***
 * 我的消息
 */
public class RL03019000 extends CommonBaseReq {


    public RL03019000(Object param) {
        super(param);
    }

    @Override
    public String postfix() {
        return "K01/RL03019000";
    }

    public static class Req extends CommonReqParam {
        //页码
        public String pageId;
        private String type = "";
        /**
         * Final and empty, so every request carries the same blank value.
         */
        private final String openFlag = "";
        public String queryDate = "";//查询日期

        /**
         * A pageId of 3 becomes "3"; categoryCd goes into the private type field, which has no
         * other setter.
         */
        public Req(String categoryCd, int pageId) {
            this.pageId = "" + pageId;
            this.type = categoryCd;
        }
    }

    public static class Res extends CommonRespParam {
        public int total;
        public int pageId;
        public int pages;
        //消息
        public List<SystemMsgData> messages;
    }
}
