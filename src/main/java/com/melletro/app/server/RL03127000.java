/*
 * Requests a list of licence records. Req fills its filters from shared state at construction. Res
 * returns the records as dataRows of ResEntity, each a flat set of public string fields plus a
 * Long id.
 */
package com.melletro.app.server;

import com.melletro.app.SanxinConstant;
import com.melletro.app.manager.CardInfoManager;
import com.melletro.app.network.CommonBaseReq;
import com.melletro.app.network.CommonReqParam;
import com.melletro.app.network.CommonRespParam;

import java.util.List;

//查询证照数据
public class RL03127000 extends CommonBaseReq {
    public RL03127000(Object param) {
        super(param);
    }

    @Override
    public String postfix() {
        return "K01/RL03127000";
    }

    /**
     * ==============================================================================================
     * request class
     * ==============================================================================================
     */
    public static class Req extends CommonReqParam {
        /**
         * Read from the CardInfoManager singleton each time a Req is built, so choose3018 must
         * already be set or construction throws NullPointerException.
         */
        public String categoryCd = CardInfoManager.instance().choose3018.getCategoryCd();
        /**
         * These SanxinConstant values are copied when the Req is created, so reassigning the
         * constants afterwards does not change an existing Req.
         */
        public String licenceKind = SanxinConstant.licenceKind;
        public String licenceAttr = "";  //证照性质
        public String proFlag = SanxinConstant.proFlag;
        public String givenFlag = SanxinConstant.givenFlag;
        public String grantFlag = SanxinConstant.grantFlag;
        public String historyFlag = SanxinConstant.historyFlag;

    }

    /**
     * ==============================================================================================
     * response class
     * ==============================================================================================
     */
    public static class Res extends CommonRespParam {

        public List<ResEntity> dataRows;

    }

    public static class ResEntity {

        public String licenceCode;

        public String licenceNum;

        public String thumbM;

        public String iconM;

        public String imageM;

        public String mockCode;

        public String mockName;

        public String mockAlias;

        public String indexCode;

        public String indexName;

        public String startDate;

        public String endDate;

        public String issueDate;

        public String issueDept;

        /**
         * Boxed, so it stays null until assigned, and unboxing it into a long while null throws
         * NullPointerException.
         */
        public Long id;
    }


}
