package com.melletro.app.bean;

import java.io.Serializable;

/**
 * RL03102000's orderData for WeChat pay: {"wepay_appurl":{appid, partnerid, prepayid, noncestr,
 * timestamp, pack_age, sign}}.
 */
public class PayWechatData implements Serializable {
    public WepayAppurl wepay_appurl;

    public static class WepayAppurl implements Serializable {
        public String appid;
        public String partnerid;
        public String prepayid;
        public String noncestr;
        public String timestamp;
        public String pack_age;
        public String sign;
    }
}
