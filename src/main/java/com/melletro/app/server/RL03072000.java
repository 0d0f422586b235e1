/*
 * Defines a paged K02 request. Req sends a fixed orderTime, invoiceFlag "2" and a page number, and
 * Res returns a list of OrderData with pageId, pageSize and total.
 */
package com.melletro.app.server;

import com.melletro.app.module.account.model.OrderData;
import com.melletro.app.network.CommonBaseReq;
import com.melletro.app.network.CommonReqParam;
import com.melletro.app.network.CommonRespParam;

import java.util.List;

/**
 * from 账本
 */

public class RL03072000 extends CommonBaseReq {
    public RL03072000(Object target) {
        super(target);
    }

    @Override
    public String postfix() {
        return "K02/RL03072000";
    }

    public static class Req extends CommonReqParam {

        public String orderTime = "2050-01-01 00:00:00";
        public String invoiceFlag = "2";    //发票是否存在

        public String pageId = "1";

        /**
         * The int page is stored as its decimal string, replacing the "1" default; for example, 3
         * becomes "3". Res reports pageId back as an int.
         */
        public Req(int pageId) {
            this.pageId = String.valueOf(pageId);
        }
    }

    public static class Res extends CommonRespParam {

        public List<OrderData> orderDetails;

        public int pageId;

        public int pageSize;

        public int total;
    }
}
