/*
 * Builds a call that hands licences to someone else. Req names the recipient in givenTo and
 * carries a reason and a list of Licence entries, while Res carries only what CommonRespParam
 * defines. The outer class forwards its argument to the base class and returns a fixed string from
 * postfix().
 */
package com.melletro.app.server;

import com.melletro.app.network.CommonBaseReq;
import com.melletro.app.network.CommonReqParam;
import com.melletro.app.network.CommonRespParam;

import java.util.List;

public class RL03126000 extends CommonBaseReq {
    public RL03126000(Object param) {
        super(param);
    }

    @Override
    public String postfix() {
        return "K01/RL03126000";
    }

    /**
     * ==============================================================================================
     * request class
     * ==============================================================================================
     */
    public static class Req extends CommonReqParam {
        public String givenTo = "";
        public String reason = "";
        /**
         * Null until assigned, whereas the string fields default to empty.
         */
        public List<Licence> licences;
    }

    /**
     * Same shape as the Licence nested in RL03124000 but a distinct type, so instances cannot be
     * passed between the two requests.
     */
    public static class Licence {
        private String licenceCode = "";
        private String fileid = "";

        public Licence(String licenceCode, String fileid) {
            this.licenceCode = licenceCode;
            this.fileid = fileid;
        }

        public String getLicenceCode() {
            return licenceCode;
        }

        public void setLicenceCode(String licenceCode) {
            this.licenceCode = licenceCode;
        }

        public String getFileid() {
            return fileid;
        }

        public void setFileid(String fileid) {
            this.fileid = fileid;
        }
    }

    /**
     * ==============================================================================================
     * response class
     * ==============================================================================================
     */
    public static class Res extends CommonRespParam {

    }

}
