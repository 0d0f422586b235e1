/*
 * Defines a K01 request whose Req wraps a single id in a Message list named group; Res adds no
 * fields.
 */
package com.melletro.app.server;

import com.melletro.app.network.CommonBaseReq;
import com.melletro.app.network.CommonReqParam;
import com.melletro.app.network.CommonRespParam;

import java.util.ArrayList;
import java.util.List;

/**
 * Description :  ptotocol in 自己读取了,需要即时,按理要获取
 */

public class RL03117000 extends CommonBaseReq {
    public RL03117000(Object target) {
        super(target);
    }

    @Override
    public String postfix() {
        return "K01/RL03117000";
    }

    public static class Req extends CommonReqParam {
        /**
         * The initializer of group runs before this body even though it is declared below it, so
         * the list already exists here. Each new Req therefore starts with exactly one Message,
         * holding the given id and an empty desc.
         */
        public Req(String id) {
            Message message = new Message();
            message.id = id;
            group.add(message);
        }

        public List<Message> group = new ArrayList<>();

    }

    public static class Message {
        public String id;
        public String desc = "";
    }

    public static class Res extends CommonRespParam {

    }
}
