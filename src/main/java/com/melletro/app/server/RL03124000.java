/*
 * Models a grant call. Req lists Licence entries, each a licence code with a file id, together
 * with the grantee, mode, reason, a hand-sign field and a validity window. Res adds nothing to
 * CommonRespParam.
 */
package com.melletro.app.server;

import com.blankj.utilcode.util.TimeUtils;
import com.melletro.app.network.CommonBaseReq;
import com.melletro.app.network.CommonReqParam;
import com.melletro.app.network.CommonRespParam;

import java.util.Date;
import java.util.List;

//授权
public class RL03124000 extends CommonBaseReq {
    public RL03124000(Object param) {
        super(param);
    }

    @Override
    public String postfix() {
        return "K01/RL03124000";
    }

    /**
     * ==============================================================================================
     * request class
     * ==============================================================================================
     */
    public static class Req extends CommonReqParam {
        public String grantTo = "";
        public String handSign = "";
        public String grantMode = "";
        /**
         * Keeps the first ten characters of the current time as formatted by TimeUtils, a
         * date-only start for the window. It is computed when the Req is constructed, and
         * substring would throw if the formatted text were shorter than ten characters.
         */
        public String grantTimeFrom = TimeUtils.millis2String(new Date().getTime()).substring(0, 10);
        public String grantTimeTo = "";

        public String reason = "";

        /**
         * Unlike the string fields, this list has no default, so it is null until the caller
         * assigns it.
         */
        public List<Licence> licences;
    }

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
