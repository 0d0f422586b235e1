package com.melletro.app.module.cert.model;

/** One licence offered by the batch pickers: its tag (个人证照, 法人证照, 数字凭证), mock name and title. */
public class InfoBean {
    public String tag;
    public String name;
    public String licenceCode;
    public String licenceTitle;

    public InfoBean(String tag, String name, String licenceCode, String licenceTitle) {
        this.tag = tag;
        this.name = name;
        this.licenceCode = licenceCode;
        this.licenceTitle = licenceTitle;
    }

    public String getTag() {
        return tag;
    }

    public String getName() {
        return name;
    }

    public String getLicenceTitle() {
        return licenceTitle;
    }
}
