/*
 * Models the call that opens or renews licence custody. Req names the service code and start time,
 * then lists the uploaded packages and the licences covered. Both lists start empty, so callers
 * can add to them at once. Res carries back a single timeTo string.
 */
package com.melletro.app.server;

import com.melletro.app.network.CommonBaseReq;
import com.melletro.app.network.CommonReqParam;
import com.melletro.app.network.CommonRespParam;

import java.util.ArrayList;
import java.util.List;

/**
 * RL03075000 开通/续费证照托管
 */
public class RL03075000 extends CommonBaseReq {
    public RL03075000(Object target) {
        super(target);
    }

    @Override
    public String postfix() {
        return "K01/RL03075000";
    }

    public static class Req extends CommonReqParam {
        public String serviceCd;
        /** yyyy-MM-dd HH:mm:ss */
        public String timeFrom;
        /** The uploaded custody packages (RL03024000 filekind "5"). */
        public List<PackagesBean> packages = new ArrayList<>();
        /**
         * The lowercase nested class and this field share one name. Java keeps type names and
         * field names apart, so both still resolve.
         */
        public List<licenceDetail> licenceDetail = new ArrayList<>();

        /**
         * One package, given by its id and type, both sent as strings.
         */
        public static class PackagesBean {
            public String id;
            public String type;

            public PackagesBean(String id, String type) {
                this.id = id;
                this.type = type;
            }
        }

        public static class licenceDetail {
            public String mockCode;
            public String licenceCode;
            public String licenceNumber;
            public String licenceKind;

            /**
             * All four arguments are strings in field order, so swapping two of them still
             * compiles and silently sends the wrong values.
             */
            public licenceDetail(String mockCode, String licenceCode, String licenceNumber, String licenceKind) {
                this.mockCode = mockCode;
                this.licenceCode = licenceCode;
                this.licenceNumber = licenceNumber;
                this.licenceKind = licenceKind;
            }
        }
    }

    public static class Res extends CommonRespParam {
        public String timeTo;
    }
}
