/*
 * Models a call that sends an empty Req and receives a list of Filebean records. Each record
 * describes one licence file with its account, owner, number, mock code and name, and start and
 * end dates. The outer class only forwards its constructor argument and returns a fixed string
 * from postfix(). Res exposes the list through a getter only, while Filebean offers a getter and
 * setter for every field.
 */
package com.melletro.app.server;

import com.melletro.app.network.CommonBaseReq;
import com.melletro.app.network.CommonReqParam;
import com.melletro.app.network.CommonRespParam;

import java.util.List;

public class RL03157000 extends CommonBaseReq {
    public RL03157000(Object param) {
        super(param);
    }

    @Override
    public String postfix() {
        // Fixed string whose tail repeats the class name.
        return "K01/RL03157000";
    }

    /**
     * ==============================================================================================
     * request class
     * ==============================================================================================
     */
    public static class Req extends CommonReqParam {

    }

    /**
     * ==============================================================================================
     * response class
     * ==============================================================================================
     */
    public static class Res extends CommonRespParam {

        /**
         * No setter exists, so anything that fills this list has to write the private field
         * directly, and it is null until then.
         */
        private List<Filebean> licences;

        /**
         * Returns the stored list itself rather than a copy, so callers that modify it change this
         * response.
         */
        public List<Filebean> getLicences() {
            return licences;
        }

    }
    /**
     * Every field is a String that starts null. With no constructor taking values, instances are
     * populated through the setters or by reflection.
     */
    public static class Filebean {
        private String accountCd;
        private String accountName;
        private String endDate;
        private String licenceCode;
        private String licenceFileId;
        private String licenceNumber;
        private String mockCode;
        private String mockName;
        /**
         * ownerCd and ownerName are kept separate from accountCd and accountName, and nothing here
         * ties one pair to the other.
         */
        private String ownerCd;
        private String ownerName;
        private String startDate;

        public String getAccountCd() {
            return accountCd;
        }

        public void setAccountCd(String accountCd) {
            this.accountCd = accountCd;
        }

        public String getAccountName() {
            return accountName;
        }

        public void setAccountName(String accountName) {
            this.accountName = accountName;
        }

        public String getEndDate() {
            return endDate;
        }

        public void setEndDate(String endDate) {
            this.endDate = endDate;
        }

        public String getLicenceCode() {
            return licenceCode;
        }

        public void setLicenceCode(String licenceCode) {
            this.licenceCode = licenceCode;
        }

        public String getLicenceFileId() {
            return licenceFileId;
        }

        public void setLicenceFileId(String licenceFileId) {
            this.licenceFileId = licenceFileId;
        }

        public String getLicenceNumber() {
            return licenceNumber;
        }

        public void setLicenceNumber(String licenceNumber) {
            this.licenceNumber = licenceNumber;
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

        public String getOwnerCd() {
            return ownerCd;
        }

        public void setOwnerCd(String ownerCd) {
            this.ownerCd = ownerCd;
        }

        public String getOwnerName() {
            return ownerName;
        }

        public void setOwnerName(String ownerName) {
            this.ownerName = ownerName;
        }

        public String getStartDate() {
            return startDate;
        }

        public void setStartDate(String startDate) {
            this.startDate = startDate;
        }
    }

}
