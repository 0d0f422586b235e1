/*
 * Request that carries an account code and a licence ID, serialized to JSON by CommonBaseReq and
 * sent to the path returned by postfix.
 */
package com.melletro.app.module.cert.server;

import com.melletro.app.network.CommonBaseReq;
import com.melletro.app.network.CommonReqParam;

/**
 * accountCd（用户编号，用户登录的账户）   licenceId（证照ID）
 */
public class CardIconServer extends CommonBaseReq {

    public CardIconServer(Object param) {

        super(param);
    }

    public static class Info extends CommonReqParam {

        public String accountCd;

        public String licenceId;

        public Info(String licenceId) {

            this.licenceId = licenceId;
            // accountCd is always sent as an empty string; only the licence ID comes from the
            // caller.
            this.accountCd = "";
        }
    }

    @Override
    public String postfix() {

        return "K03/RL03002000";
    }
}
