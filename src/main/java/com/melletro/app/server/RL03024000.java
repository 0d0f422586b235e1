/*
 * Describes the file-upload call, whose endpoint is named by postfix. Req carries the file's name,
 * type and kind. The public file field holds the local path that goes with the form. Res returns
 * the stored file's id and a download URL.
 */
package com.melletro.app.server;

import com.melletro.app.network.CommonBaseReq;
import com.melletro.app.network.CommonReqParam;
import com.melletro.app.network.CommonRespParam;

/***
 * 文件上传：file 是本地文件路径，随表单一起上传
 */
public class RL03024000 extends CommonBaseReq {

    public String file;

    public RL03024000(Object param) {
        super(param);
    }

    @Override
    public String postfix() {
        return "K80/RL03024000";
    }

    public static class Req extends CommonReqParam {
        public String fileName;
        public String fileType;
        /** 1 头像, 4 移机包, 5 托管包, Z 分享链接 ... */
        public String filekind;
        /** 分享链接的有效天数 */
        public String days;

        /**
         * This constructor leaves days null, so it has to be assigned afterwards wherever it
         * applies.
         */
        public Req(String fileName, String fileType, String filekind) {
            this.fileName = fileName;
            this.fileType = fileType;
            this.filekind = filekind;
        }
    }

    public static class Res extends CommonRespParam {
        public String id;
        public String downloadUrl;
    }
}
