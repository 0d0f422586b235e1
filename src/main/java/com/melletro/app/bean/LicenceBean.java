/*
 * Plain data holders for a licence record, with no logic beyond getters and setters. LicenceBean
 * carries a few top-level string codes plus one nested LicenceInfoBean. That bean in turn carries
 * the descriptive string fields, a SubInfoBean, and lists of MembersBean and PicturesBean entries.
 * Every field starts as null and is filled only through its setter, and every getter returns the
 * stored reference itself, so lists and nested beans are shared with whoever set or read them. No
 * value is parsed, checked or converted: dates, numbers and flags all stay as the strings that
 * were set.
 */
package com.melletro.app.bean;

import java.util.List;

/**
 * Outer record; it reaches its details only through licenceInfo, and nothing here keeps its own
 * fields consistent with those details.
 */
public class LicenceBean {
    private String licenceFileCd;
    /**
     * Null until setLicenceInfo is called, so callers reading nested fields must check it first.
     */
    private LicenceInfoBean licenceInfo;
    /**
     * Separate from LicenceInfoBean.licenceKind: setting one never updates the other, so the two
     * can disagree.
     */
    private String licenceKind;
    private String licenceType;
    /**
     * Kept as text, so comparing it as a string orders "10" before "9".
     */
    private String snapNum;

    public String getLicenceFileCd() {
        return licenceFileCd;
    }

    public void setLicenceFileCd(String licenceFileCd) {
        this.licenceFileCd = licenceFileCd;
    }

    /**
     * Returns the same instance that was set, so changes made through it are seen by every holder
     * of this LicenceBean.
     */
    public LicenceInfoBean getLicenceInfo() {
        return licenceInfo;
    }

    public void setLicenceInfo(LicenceInfoBean licenceInfo) {
        this.licenceInfo = licenceInfo;
    }

    public String getLicenceKind() {
        return licenceKind;
    }

    public void setLicenceKind(String licenceKind) {
        this.licenceKind = licenceKind;
    }

    public String getLicenceType() {
        return licenceType;
    }

    public void setLicenceType(String licenceType) {
        this.licenceType = licenceType;
    }

    public String getSnapNum() {
        return snapNum;
    }

    public void setSnapNum(String snapNum) {
        this.snapNum = snapNum;
    }

    /**
     * Declared static, so it can be created without an outer LicenceBean instance and holds no
     * hidden reference to one.
     */
    public static class LicenceInfoBean {
        private String categoryCd;
        private String dumpFiles;
        /**
         * Like startDate and issueDate, stored as an unparsed string; no format is enforced, so
         * comparing two dates needs parsing by the caller.
         */
        private String endDate;
        /**
         * The flag fields here are strings rather than booleans, so any value may be stored, and
         * their meaning is decided by the code that reads them.
         */
        private String givenFlag;
        private String givenId;
        private String grantFlag;
        private String grantId;
        private String historyFlag;
        private String indexCode;
        private String issueDate;
        private String issueDeptArea;
        private String issueDeptAreaName;
        private String issueDeptCd;
        private String issueDeptNm;
        private String licenceAlias;
        private String licenceArea;
        private String licenceAreaName;
        private String licenceAttr;
        private String licenceCode;
        /**
         * Independent of the outer LicenceBean.licenceKind; the two are never copied into each
         * other.
         */
        private String licenceKind;
        private String licenceMngId;
        private String licenceNumber;
        private String licenceTitle;
        private String lockFlag;
        private String mockCode;
        private String mockName;
        private String proFlag;
        private String seqNo;
        private String startDate;
        /**
         * Null until set; see SubInfoBean, which declares no fields.
         */
        private SubInfoBean subInfo;

        /**
         * Null, not an empty list, until setMembers is called, so iterating getMembers() on a bean
         * that never had members set throws NullPointerException.
         */
        private List<MembersBean> members;

        /**
         * Same null-until-set rule as members; entries keep whatever order the list had when it
         * was set.
         */
        private List<PicturesBean> pictures;

        public String getCategoryCd() {
            return categoryCd;
        }

        public void setCategoryCd(String categoryCd) {
            this.categoryCd = categoryCd;
        }

        public String getDumpFiles() {
            return dumpFiles;
        }

        public void setDumpFiles(String dumpFiles) {
            this.dumpFiles = dumpFiles;
        }

        public String getEndDate() {
            return endDate;
        }

        public void setEndDate(String endDate) {
            this.endDate = endDate;
        }

        public String getGivenFlag() {
            return givenFlag;
        }

        public void setGivenFlag(String givenFlag) {
            this.givenFlag = givenFlag;
        }

        public String getGivenId() {
            return givenId;
        }

        public void setGivenId(String givenId) {
            this.givenId = givenId;
        }

        public String getGrantFlag() {
            return grantFlag;
        }

        public void setGrantFlag(String grantFlag) {
            this.grantFlag = grantFlag;
        }

        public String getGrantId() {
            return grantId;
        }

        public void setGrantId(String grantId) {
            this.grantId = grantId;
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

        public String getIssueDeptArea() {
            return issueDeptArea;
        }

        public void setIssueDeptArea(String issueDeptArea) {
            this.issueDeptArea = issueDeptArea;
        }

        public String getIssueDeptAreaName() {
            return issueDeptAreaName;
        }

        public void setIssueDeptAreaName(String issueDeptAreaName) {
            this.issueDeptAreaName = issueDeptAreaName;
        }

        public String getIssueDeptCd() {
            return issueDeptCd;
        }

        public void setIssueDeptCd(String issueDeptCd) {
            this.issueDeptCd = issueDeptCd;
        }

        public String getIssueDeptNm() {
            return issueDeptNm;
        }

        public void setIssueDeptNm(String issueDeptNm) {
            this.issueDeptNm = issueDeptNm;
        }

        public String getLicenceAlias() {
            return licenceAlias;
        }

        public void setLicenceAlias(String licenceAlias) {
            this.licenceAlias = licenceAlias;
        }

        public String getLicenceArea() {
            return licenceArea;
        }

        public void setLicenceArea(String licenceArea) {
            this.licenceArea = licenceArea;
        }

        public String getLicenceAreaName() {
            return licenceAreaName;
        }

        public void setLicenceAreaName(String licenceAreaName) {
            this.licenceAreaName = licenceAreaName;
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

        public String getLicenceKind() {
            return licenceKind;
        }

        public void setLicenceKind(String licenceKind) {
            this.licenceKind = licenceKind;
        }

        public String getLicenceMngId() {
            return licenceMngId;
        }

        public void setLicenceMngId(String licenceMngId) {
            this.licenceMngId = licenceMngId;
        }

        public String getLicenceNumber() {
            return licenceNumber;
        }

        public void setLicenceNumber(String licenceNumber) {
            this.licenceNumber = licenceNumber;
        }

        public String getLicenceTitle() {
            return licenceTitle;
        }

        public void setLicenceTitle(String licenceTitle) {
            this.licenceTitle = licenceTitle;
        }

        public String getLockFlag() {
            return lockFlag;
        }

        public void setLockFlag(String lockFlag) {
            this.lockFlag = lockFlag;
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

        public String getSeqNo() {
            return seqNo;
        }

        public void setSeqNo(String seqNo) {
            this.seqNo = seqNo;
        }

        public String getStartDate() {
            return startDate;
        }

        public void setStartDate(String startDate) {
            this.startDate = startDate;
        }

        public SubInfoBean getSubInfo() {
            return subInfo;
        }

        public void setSubInfo(SubInfoBean subInfo) {
            this.subInfo = subInfo;
        }

        /**
         * Returns the live list, so adding or removing entries through the result changes this
         * bean's contents.
         */
        public List<MembersBean> getMembers() {
            return members;
        }

        /**
         * Keeps the caller's list itself without copying it, so later changes the caller makes to
         * that list show up here.
         */
        public void setMembers(List<MembersBean> members) {
            this.members = members;
        }

        public List<PicturesBean> getPictures() {
            return pictures;
        }

        public void setPictures(List<PicturesBean> pictures) {
            this.pictures = pictures;
        }

        public static class PicturesBean {
            /**
             * Page number kept as text, so sorting pictures by it as strings would place "10"
             * before "2"; parse it first for numeric order.
             */
            private String pageNo;

            private String path;

            public String getPageNo() {
                return pageNo;
            }

            public void setPageNo(String pageNo) {
                this.pageNo = pageNo;
            }

            public String getPath() {
                return path;
            }

            public void setPath(String path) {
                this.path = path;
            }
        }

        /**
         * Per-member entry holding only two strings; it is a different type from
         * Db3025.MembersBean, which the converters use.
         */
        public static class MembersBean {
            private String cardTypeName;

            private String nameCn;

            public String getCardTypeName() {
                return cardTypeName;
            }

            public void setCardTypeName(String cardTypeName) {
                this.cardTypeName = cardTypeName;
            }

            public String getNameCn() {
                return nameCn;
            }

            public void setNameCn(String nameCn) {
                this.nameCn = nameCn;
            }
        }

        /**
         * Declares no fields, so it carries no data; a non-null subInfo differs from a null one
         * only by being present.
         */
        public static class SubInfoBean {
        }
    }
}
