/*
 * Wraps a list of LicenceBean records in one field; the list is null until set, and it is stored
 * and returned by reference.
 */
package com.melletro.app.bean;

import java.util.List;

public class LicenceListBean {
    private List<LicenceBean> licenceListBeans;

    public List<LicenceBean> getLicenceListBeans() {
        return licenceListBeans;
    }

    public void setLicenceListBeans(List<LicenceBean> licenceListBeans) {
        this.licenceListBeans = licenceListBeans;
    }
}
