/*
 * Holds the single string field alipay_appurl and implements Serializable, so instances can pass
 * through Java object serialization.
 */
package com.melletro.app.bean;

import java.io.Serializable;

public class PayAliData implements Serializable {
    private String alipay_appurl;

    public String getAlipay_appurl() {
        return alipay_appurl;
    }

    public void setAlipay_appurl(String alipay_appurl) {
        this.alipay_appurl = alipay_appurl;
    }
}
