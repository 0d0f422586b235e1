/*
 * Defines a K80 request that sends a file id and a filekind, and whose Res exposes a single
 * java.io.File field named FILE.
 */
package com.melletro.app.server;

import com.melletro.app.network.CommonBaseReq;
import com.melletro.app.network.CommonReqParam;
import com.melletro.app.network.CommonRespParam;

import java.io.File;

/**
 * Description : 文件获取RL03070000
 */

public class RL03070000 extends CommonBaseReq {
    public RL03070000(Object target) {
        super(target);
    }

    @Override
    public String postfix() {
        return "K80/RL03070000";
    }

    public static class Req extends CommonReqParam {

        /**
         * Field initializers run before this body, so the "SYS" default of fileid is always
         * replaced by the argument, even when that argument is null.
         */
        public Req(String fileid) {
            this.fileid = fileid;
        }

        public String fileid = "SYS";
        public String filekbn = "SYS"; //文件区分（SYS:系统 USR:用户）

    }

    public static class Res extends CommonRespParam {
        public File FILE;
    }
}
