/*
 * Sends a confirmation for one licence. Req carries an account code, a licence code and a
 * confirmation type, all empty strings until the caller sets them, and Res adds no fields to
 * CommonRespParam.
 */
package com.melletro.app.server;

import com.melletro.app.network.CommonBaseReq;
import com.melletro.app.network.CommonReqParam;
import com.melletro.app.network.CommonRespParam;

//接收证照
public class RL03142000 extends CommonBaseReq {
    public RL03142000(Object param) {
        super(param);
    }

    @Override
    public String postfix() {
        // Fixed string whose segment after the slash matches the class name.
        return "K01/RL03142000";
    }

    /**
     * ==============================================================================================
     * request class
     * ==============================================================================================
     */
    public static class Req extends CommonReqParam {
        public String accountCd = "";
        public String licenceCode = "";
        public String confirmType = "";
    }

    /**
     * ==============================================================================================
     * response class
     * ==============================================================================================
     */
    public static class Res extends CommonRespParam {


    }
}
