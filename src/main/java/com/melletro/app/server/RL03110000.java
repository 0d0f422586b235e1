/*
 * Defines a K03 request with an empty Req. Its Res carries a top-level package string plus an
 * AndroidBean and an IphoneBean. The two beans declare identical string fields with plain
 * accessors and are filled independently from the reply.
 */
package com.melletro.app.server;

import com.google.gson.annotations.SerializedName;
import com.melletro.app.network.CommonBaseReq;
import com.melletro.app.network.CommonReqParam;
import com.melletro.app.network.CommonRespParam;

/**
 * 自动更新
 */

public class RL03110000 extends CommonBaseReq {
    public RL03110000(Object target) {
        super(target);
    }

    @Override
    public String postfix() {
        return "K03/RL03110000";
    }

    /**
     * Req declares no fields beyond those of CommonReqParam.
     */
    public static class Req extends CommonReqParam {
    }

    public static class Res extends CommonRespParam {

        /**
         * android and iphone stay null when the reply lacks them, so callers must check them
         * before calling their getters.
         */
        private AndroidBean android;
        private IphoneBean iphone;
        /**
         * package is a reserved word in Java, so Gson's SerializedName binds the JSON key
         * "package" to packageX; the same mapping is repeated inside each platform bean.
         */
        @SerializedName("package")
        private String packageX;

        /**
         * getAndroid returns the stored reference itself, so changes made through it alter this
         * Res.
         */
        public AndroidBean getAndroid() {
            return android;
        }

        public void setAndroid(AndroidBean android) {
            this.android = android;
        }

        public IphoneBean getIphone() {
            return iphone;
        }

        public void setIphone(IphoneBean iphone) {
            this.iphone = iphone;
        }

        public String getPackageX() {
            return packageX;
        }

        public void setPackageX(String packageX) {
            this.packageX = packageX;
        }

        /**
         * Every field is a String, including marjor, mino, reversion, build and force, so any
         * numeric comparison or flag check requires the caller to parse or compare the text. A
         * missing key leaves its field null.
         */
        public static class AndroidBean {

            private String descript;
            private String marjor;
            private String mino;
            private String reversion;
            private String build;
            private String force;
            /**
             * This packageX is separate from the top-level one on Res, so each platform bean can
             * carry its own value.
             */
            @SerializedName("package")
            private String packageX;

            public String getBuild() {
                return build;
            }

            public void setBuild(String build) {
                this.build = build;
            }

            public String getDescript() {
                return descript;
            }

            public void setDescript(String descript) {
                this.descript = descript;
            }

            public String getForce() {
                return force;
            }

            public void setForce(String force) {
                this.force = force;
            }

            public String getMarjor() {
                return marjor;
            }

            public void setMarjor(String marjor) {
                this.marjor = marjor;
            }

            public String getMino() {
                return mino;
            }

            public void setMino(String mino) {
                this.mino = mino;
            }

            public String getPackageX() {
                return packageX;
            }

            public void setPackageX(String packageX) {
                this.packageX = packageX;
            }

            public String getReversion() {
                return reversion;
            }

            public void setReversion(String reversion) {
                this.reversion = reversion;
            }
        }

        /**
         * Mirrors AndroidBean field for field, with its own SerializedName mapping for package.
         * The two classes share no common type, so a change to one must be repeated in the other
         * for them to stay aligned.
         */
        public static class IphoneBean {

            private String descript;
            private String marjor;
            private String mino;
            private String reversion;
            private String build;
            private String force;
            @SerializedName("package")
            private String packageX;

            public String getBuild() {
                return build;
            }

            public void setBuild(String build) {
                this.build = build;
            }

            public String getDescript() {
                return descript;
            }

            public void setDescript(String descript) {
                this.descript = descript;
            }

            public String getForce() {
                return force;
            }

            public void setForce(String force) {
                this.force = force;
            }

            public String getMarjor() {
                return marjor;
            }

            public void setMarjor(String marjor) {
                this.marjor = marjor;
            }

            public String getMino() {
                return mino;
            }

            public void setMino(String mino) {
                this.mino = mino;
            }

            public String getPackageX() {
                return packageX;
            }

            public void setPackageX(String packageX) {
                this.packageX = packageX;
            }

            public String getReversion() {
                return reversion;
            }

            public void setReversion(String reversion) {
                this.reversion = reversion;
            }
        }
    }
}
