package com.melletro.app.server;

import com.melletro.app.network.CommonBaseReq;
import com.melletro.app.network.CommonReqParam;
import com.melletro.app.network.CommonRespParam;

/**
 * 扫码接收递交的证照: resolves a scanned hand-over code ("05…") to the file and its sender.
 */
public class RL03122000 extends CommonBaseReq {

    public RL03122000(Object param) {
        super(param);
    }

    @Override
    public String postfix() {
        return "K01/RL03122000";
    }

    public static class Req extends CommonReqParam {
        public String qrcode = "";

        public Req(String qrcode) {
            this.qrcode = qrcode;
        }
    }

    public static class Res extends CommonRespParam {
        // the handed-over file (K80 detailkbn 0)
        public String fileid;
        public From from;
        public To to;
    }

    public static class From {
        // the sender
        public String accountCd;
    }

    public static class To {
        // the licence handed over
        public String licenceCode;
    }
}
