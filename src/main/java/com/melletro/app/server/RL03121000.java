/*
 * Describes one server call keyed by a QR code. A Req carries the scanned code, a timestamp and a
 * fixed marker string. A Res holds the licence record that comes back: strings for each field plus
 * a list of Db3025.MembersBean entries. The outer class only passes its constructor argument to
 * CommonBaseReq and returns a constant string from postfix(). Req and Res are plain data holders,
 * and nothing in this file reads their fields or needs calls in any order beyond building a Req
 * first.
 */
package com.melletro.app.server;

import com.blankj.utilcode.util.TimeUtils;
import com.melletro.app.bean.Db3025;
import com.melletro.app.network.CommonBaseReq;
import com.melletro.app.network.CommonReqParam;
import com.melletro.app.network.CommonRespParam;

import java.util.Date;
import java.util.List;

public class RL03121000 extends CommonBaseReq {

    @Override
    public String postfix() {
        // The string is a literal whose part after the slash repeats the class name, so renaming
        // the class does not change what postfix() returns.
        return "K01/RL03121000";
    }

    public RL03121000(Object param) {
        // Forwards the argument untouched and keeps no state of its own, so param must be whatever
        // CommonBaseReq accepts.
        super(param);
    }


    /**
     * ==============================================================================================
     * request class
     * ==============================================================================================
     */
    public static class Req extends CommonReqParam {
        /**
         * The empty default is always replaced because the only constructor assigns qrcode, so
         * passing null leaves the field null rather than empty.
         */
        public String qrcode = "";
        /**
         * Evaluated per instance when the Req is constructed, so the timestamp reflects creation
         * time, and a Req built early but used later carries the older time.
         */
        public String time = TimeUtils.date2String(new Date());
        /**
         * Fixed literal set on every Req, and nothing in this class changes it.
         */
        public String securet = "0100";

        public Req(String qrcode) {
            this.qrcode = qrcode;
        }
    }

    /**
     * ==============================================================================================
     * response class
     * ==============================================================================================
     */
    public static class Res extends CommonRespParam {

        /**
         * Every field starts null and stays null unless written, since no getter substitutes a
         * default.
         */
        private String categoryCd;
        private String endDate;
        private String historyFlag;
        private String indexCode;
        private String issueDate;
        private String issueDeptName;
        private String licenceAttr;
        private String licenceCode;
        private String licenceNumber;
        private String licenceKind;
        private String licenceTitle;
        private String makeDate;
        private String mockCode;
        private String mockName;
        private String proFlag;
        private String processTime;
        private String startDate;
        /**
         * The list is stored and returned by reference, so changes a caller makes to the returned
         * list show up in this Res.
         */
        private List<Db3025.MembersBean> members;

        public String getCategoryCd() {
            return categoryCd;
        }

        public void setCategoryCd(String categoryCd) {
            this.categoryCd = categoryCd;
        }

        public String getEndDate() {
            return endDate;
        }

        public void setEndDate(String endDate) {
            this.endDate = endDate;
        }

        public String getHistoryFlag() {
            return historyFlag;
        }

        public void setHistoryFlag(String historyFlag) {
            this.historyFlag = historyFlag;
        }

        public String getIndexCode() {
            return indexCode;
        }

        public void setIndexCode(String indexCode) {
            this.indexCode = indexCode;
        }

        public String getIssueDate() {
            return issueDate;
        }

        public void setIssueDate(String issueDate) {
            this.issueDate = issueDate;
        }

        public String getIssueDeptName() {
            return issueDeptName;
        }

        public void setIssueDeptName(String issueDeptName) {
            this.issueDeptName = issueDeptName;
        }

        public String getLicenceAttr() {
            return licenceAttr;
        }

        public void setLicenceAttr(String licenceAttr) {
            this.licenceAttr = licenceAttr;
        }

        public String getLicenceCode() {
            return licenceCode;
        }

        public void setLicenceCode(String licenceCode) {
            this.licenceCode = licenceCode;
        }

        public String getLicenceNumber() {
            return licenceNumber;
        }

        public void setLicenceNumber(String licenceNumber) {
            this.licenceNumber = licenceNumber;
        }

        public String getLicenceKind() {
            return licenceKind;
        }

        public void setLicenceKind(String licenceKind) {
            this.licenceKind = licenceKind;
        }

        public String getLicenceTitle() {
            return licenceTitle;
        }

        public void setLicenceTitle(String licenceTitle) {
            this.licenceTitle = licenceTitle;
        }

        public String getMakeDate() {
            return makeDate;
        }

        public void setMakeDate(String makeDate) {
            this.makeDate = makeDate;
        }

        public String getMockCode() {
            return mockCode;
        }

        public void setMockCode(String mockCode) {
            this.mockCode = mockCode;
        }

        public String getMockName() {
            return mockName;
        }

        public void setMockName(String mockName) {
            this.mockName = mockName;
        }

        public String getProFlag() {
            return proFlag;
        }

        public void setProFlag(String proFlag) {
            this.proFlag = proFlag;
        }

        public String getProcessTime() {
            return processTime;
        }

        public void setProcessTime(String processTime) {
            this.processTime = processTime;
        }

        public String getStartDate() {
            return startDate;
        }

        public void setStartDate(String startDate) {
            this.startDate = startDate;
        }

        public List<Db3025.MembersBean> getMembers() {
            return members;
        }

        public void setMembers(List<Db3025.MembersBean> members) {
            this.members = members;
        }
    }

}
