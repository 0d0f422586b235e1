/*
 * Defines the file-upload call. Its request carries only a file kind, and its response wraps the
 * uploaded file's details in a NewFileBean.
 */
package com.melletro.app.server;

import com.melletro.app.bean.NewFileBean;
import com.melletro.app.network.CommonBaseReq;
import com.melletro.app.network.CommonReqParam;
import com.melletro.app.network.CommonRespParam;

/***
 * 上传文件
 */
public class RL03013000 extends CommonBaseReq {


    public RL03013000(Object param) {
        super(param);
    }

    @Override
    public String postfix() {
        return "K03/RL03013000";
    }

    /**
     * Unless a caller changes filekind, it stays "2", the avatar kind, so uploads of the other
     * kind must set it explicitly.
     */
    public static class Req extends CommonReqParam {
        //  文件类型
        //
        //1－营业执照
        //2－头像照片
        public String filekind = "2";
    }


    public static class Res extends CommonRespParam {
        public NewFileBean data;
    }
}
