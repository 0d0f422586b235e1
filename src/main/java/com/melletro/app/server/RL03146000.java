/*
 * Bundles Licence entries, each with a licence code, a copy identifier and a hash, into Req along
 * with a base64-converted image, a date-only start, a reason and the hash type. Res returns
 * licenceV2 pairs of licence code and copy code.
 */
package com.melletro.app.server;

import com.blankj.utilcode.util.TimeUtils;
import com.melletro.app.SanxinConstant;
import com.melletro.app.network.CommonBaseReq;
import com.melletro.app.network.CommonReqParam;
import com.melletro.app.network.CommonRespParam;
import com.melletro.app.utils.BitmapUtil;

import java.util.Date;
import java.util.List;

//证照存证
public class RL03146000 extends CommonBaseReq {

    public RL03146000(Object param) {
        super(param);
    }


    @Override
    public String postfix() {
        return "K01/RL03146000";
    }


    /**
     * ==============================================================================================
     * request class
     * ==============================================================================================
     */
    public static class Req extends CommonReqParam {
        public List<Licence> licences;
        /**
         * Converted during construction from whatever SanxinConstant.uri holds at that moment, so
         * the image must be in place before the Req is created.
         */
        public String handSign = BitmapUtil.imageToBase64(SanxinConstant.uri);
        /**
         * Same date-only value as in the grant request: the first ten characters of the current
         * formatted time.
         */
        public String validateFrom = TimeUtils.millis2String(new Date().getTime()).substring(0, 10);
        public String validateTo = "";
        public String reason = SanxinConstant.reason;
        /**
         * Declares SM3 as the hash type sent alongside each Licence hashCode, and nothing in this
         * class computes the hash.
         */
        public String hashType = "SM3";

    }

    public static class Licence {
        private String licenceCode = "";
        private String licenceCopyOID = "";
        private String hashCode= "";

        public Licence(String licenceCode, String licenceCopyOID, String hashCode) {
            this.licenceCode = licenceCode;
            this.licenceCopyOID = licenceCopyOID;
            this.hashCode = hashCode;
        }

        public String getLicenceCode() {
            return licenceCode;
        }

        public void setLicenceCode(String licenceCode) {
            this.licenceCode = licenceCode;
        }

        public String getLicenceCopyOID() {
            return licenceCopyOID;
        }

        public void setLicenceCopyOID(String licenceCopyOID) {
            this.licenceCopyOID = licenceCopyOID;
        }

        public String getHashCode() {
            return hashCode;
        }

        public void setHashCode(String hashCode) {
            this.hashCode = hashCode;
        }
    }

    /**
     * ==============================================================================================
     * response class
     * ==============================================================================================
     */
    public static class Res extends CommonRespParam {

        /**
         * Each licenceV2 pairs a licenceCode with a licenceCopyCode, and the list is null until
         * written.
         */
        public List<licenceV2> licences;
    }


    public static class licenceV2 {
        public String licenceCode;
        public String licenceCopyCode;

    }
}
