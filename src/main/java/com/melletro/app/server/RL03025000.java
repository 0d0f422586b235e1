/*
 * Builds the card-detail request from shared state; no response type is declared here. The account
 * code comes from the account manager. The constructor fills mockCode, licenceKind and licenceCode
 * either from the selected card or, when none is selected, from summary defaults.
 */
package com.melletro.app.server;

import com.melletro.app.SanxinConstant;
import com.melletro.app.manager.AccountManagerInstance;
import com.melletro.app.manager.CardInfoManager;
import com.melletro.app.network.CommonBaseReq;
import com.melletro.app.network.CommonReqParam;

/***
 * 根据卡片id获取卡片详情 信息
 */
public class RL03025000 extends CommonBaseReq {


    public RL03025000(Object param) {
        super(param);
    }

    @Override
    public String postfix() {
        return "K01/RL03025000";
    }

    public static class Req extends CommonReqParam {
        //账户编号
        public String accountCd = AccountManagerInstance.getInstance().getAccountInfo().getAccountCd();
        //模板编号
        public String mockCode = null;
        //许可证类别
        public String licenceKind = null;
        //许可证编号
        public String licenceCode = null;

        public Req() {
            // With a selected card, all three values come from it. Otherwise the summary constants
            // apply, and licenceKind is the numeric type turned into text, so type 2 becomes "2".
            if (CardInfoManager.instance().choose3017 != null) {
                mockCode = CardInfoManager.instance().choose3017.getMockCode();
                licenceKind = CardInfoManager.instance().choose3017.getLicenceKind();
                licenceCode = CardInfoManager.instance().choose3017.getLicenceCode();
            } else {
                mockCode = SanxinConstant.mockSumCode;
                licenceKind = CardInfoManager.instance().type + "";
                licenceCode = SanxinConstant.licenceSumCode;
            }
        }
    }

}
