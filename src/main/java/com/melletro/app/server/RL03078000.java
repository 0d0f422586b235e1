/*
 * Defines a K03 request that sends a file kind. Res carries fileSize, package, useFor and volumes
 * strings plus a detail list, all through plain accessors.
 */
package com.melletro.app.server;

import com.google.gson.annotations.SerializedName;
import com.melletro.app.bean.NewFileBean;
import com.melletro.app.network.CommonBaseReq;
import com.melletro.app.network.CommonReqParam;
import com.melletro.app.network.CommonRespParam;

import java.util.List;

/**
 * RL03078000
 */

public class RL03078000 extends CommonBaseReq {
    public RL03078000(Object target) {
        super(target);
    }

    @Override
    public String postfix() {
        return "K03/RL03078000";
    }

    public static class Req extends CommonReqParam {
        /**
         * The constructor argument always replaces the "2" default, because field initializers run
         * before this body.
         */
        public Req(String filekind) {
            this.filekind = filekind;
        }

        public String filekind = "2";//文件分类
        /**
         * ticket is a final field initialized to a constant empty string, so its value is always
         * empty and no code can set it.
         */
        private final String ticket = "";//断点续传用
    }

    public static class Res extends CommonRespParam {

        /**
         * All Res fields are strings, including fileSize and volumes, and each stays null if it is
         * absent from the reply.
         */
        private String fileSize;
        /**
         * package is a Java keyword, so Gson's SerializedName maps the JSON key "package" onto
         * packageX.
         */
        @SerializedName("package")
        private String packageX;
        private String useFor;
        private String volumes;
        /**
         * Items in detail are NewFileBean.DetailBean instances; that type is distinct from the
         * DetailBean nested in this Res.
         */
        private List<NewFileBean.DetailBean> detail;

        public String getFileSize() {
            return fileSize;
        }

        public void setFileSize(String fileSize) {
            this.fileSize = fileSize;
        }

        public String getPackageX() {
            return packageX;
        }

        public void setPackageX(String packageX) {
            this.packageX = packageX;
        }

        public String getUseFor() {
            return useFor;
        }

        public void setUseFor(String useFor) {
            this.useFor = useFor;
        }

        public String getVolumes() {
            return volumes;
        }

        public void setVolumes(String volumes) {
            this.volumes = volumes;
        }

        public List<NewFileBean.DetailBean> getDetail() {
            return detail;
        }

        public void setDetail(List<NewFileBean.DetailBean> detail) {
            this.detail = detail;
        }

        /**
         * Holds the per-file fields size, fileid, licenceCount, filekind, uploadTime and address,
         * all as strings, so counts and sizes must be parsed by whoever reads them.
         */
        public static class DetailBean {

            private String size;
            private String fileid;
            private String licenceCount;
            private String filekind;
            private String uploadTime;
            private String address;

            public String getLicenceCount() {
                return licenceCount;
            }

            public void setLicenceCount(String licenceCount) {
                this.licenceCount = licenceCount;
            }

            public String getAddress() {
                return address;
            }

            public void setAddress(String address) {
                this.address = address;
            }

            public String getFileid() {
                return fileid;
            }

            public void setFileid(String fileid) {
                this.fileid = fileid;
            }

            public String getFilekind() {
                return filekind;
            }

            public void setFilekind(String filekind) {
                this.filekind = filekind;
            }

            public String getSize() {
                return size;
            }

            public void setSize(String size) {
                this.size = size;
            }

            public String getUploadTime() {
                return uploadTime;
            }

            public void setUploadTime(String uploadTime) {
                this.uploadTime = uploadTime;
            }
        }
    }


}
