/*
 * Fetches a document by code. Public static keys list the known document codes, the request sends
 * one of them, and the response returns the document's title and URL.
 */
package com.melletro.app.server;

import com.melletro.app.network.CommonBaseReq;
import com.melletro.app.network.CommonReqParam;
import com.melletro.app.network.CommonRespParam;

public class RL03050000 extends CommonBaseReq {

    //    证书使用注意事项
    public static String key_H000200 = "H000200";

    //    证书操作告知
    public static String key_H000201 = "H000201";

    //    账号安全保护提示
    public static String key_H000202 = "H000202";

    //    安全生命保险条款
    public static String key_H000203 = "H000203";

    public RL03050000(Object param) {
        super(param);
    }

    @Override
    public String postfix() {
        return "K03/RL03050000";
    }

    public static class Req extends CommonReqParam {
        //单证代码
        public String documentCd;

        /**
         * Expects a code such as key_H000202, but any string is passed through unchecked.
         */
        public Req(String documentCd) {
            this.documentCd = documentCd;
        }
    }

    public static class Res extends CommonRespParam {
        public String title;
        public String url;
    }
}
