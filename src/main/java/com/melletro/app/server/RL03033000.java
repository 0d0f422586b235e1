/*
 * Defines the encrypted-QR-code request for the selected card. The licence code comes from the
 * selected card if one exists, the QR type is given to the constructor, and the remaining
 * descriptive fields default to empty. The response returns a QR code ID.
 */
package com.melletro.app.server;

import com.melletro.app.manager.CardInfoManager;
import com.melletro.app.network.CommonBaseReq;
import com.melletro.app.network.CommonReqParam;
import com.melletro.app.network.CommonRespParam;

/**
 * 卡片加密二维码
 */
public class RL03033000 extends CommonBaseReq {


    public RL03033000(Object param) {
        super(param);
    }

    @Override
    public String postfix() {
        return "K01/RL03033000";
    }

    /**
     * licenceCode falls back to an empty string when no card is selected, so this request can be
     * built without a selection. Multi-value fields such as use, pos, ver and descript join their
     * parts with "|".
     */
    public static class Req extends CommonReqParam {
        // 二维码版本
        public String qrcodeType = "";
        // 许可证编号
        public String licenceCode = CardInfoManager.instance().choose3017 == null ? "" : CardInfoManager.instance().choose3017.getLicenceCode();
        //人像照片id
        public String fileid = "";
        //用途，格式为 多用途A|多用途B
        public String use = "";
        //规则编号A|规则编号B
        public String pos = "";
        //机构证
        public String orgName = "";
        //姓名，待定
        public String username = "";
        //证件姓名-两个字时，中间用空格连接，逗号隔开，格式为（姓 中间空格 2 逗号 名）eg: 张 3,凯文
        public String itemName = "";
        //证件码
        public String itemCode = "";
        //金融机构 证件号码
        public String businessCode = "";
        //版本A|版本B
        public String ver = "";
        //留言A|留言B
        public String descript = "";
        /**
         * Fixed at "0100"; nothing in this class changes it.
         */
        public String securet = "0100";

        public Req(String qrcodeType) {
            this.qrcodeType = qrcodeType;
        }
    }

    public static class Res extends CommonRespParam {
        public String qrcode; //qrcodeId
    }
}
