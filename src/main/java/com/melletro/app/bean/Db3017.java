/*
 * Holds one licence record as a mutable bean: a Long id plus twenty private String fields read and
 * written through getters and setters. The all-arguments constructor fills every field in one
 * call, and the no-arg constructor leaves them null for later setters. Dates, codes and flags are
 * all kept as text, and nothing here parses, checks or converts them. licenceCode also exists on
 * CardInfoBean and mockCode on Db3018, and callers can use these shared field names to link
 * records.
 */
package com.melletro.app.bean;

public class Db3017 {

    /**
     * Public while the other fields are private, so callers can read it directly or through getId;
     * both refer to the same field.
     */
    public Long id;
    private String categoryCd;
    /**
     * Kept as a String with no format check, so ordering or comparing dates is left to callers.
     */
    private String endDate;
    private String grantFlag;
    private String indexCode;
    private String indexName;
    private String issueDate;
    private String issueDept;
    private String licenceAlias;
    private String licenceArea;
    private String licenceAreaName;
    private String licenceAttr;
    private String licenceCode;
    private String licenceKind;
    private String licenceNumber;
    private String licenceTitle;
    private String mockCode;
    private String mockName;
    private String proFlag;
    private String snaphotFlag;
    private String startDate;

    /**
     * After id, the parameters follow the alphabetical order of the field names, from categoryCd
     * to startDate; because all twenty are Strings, swapping two arguments compiles without error
     * and silently stores values in the wrong fields.
     */
    public Db3017(Long id, String categoryCd, String endDate, String grantFlag, String indexCode,
            String indexName, String issueDate, String issueDept, String licenceAlias,
            String licenceArea, String licenceAreaName, String licenceAttr,
            String licenceCode, String licenceKind, String licenceNumber,
            String licenceTitle, String mockCode, String mockName, String proFlag,
            String snaphotFlag, String startDate) {
        this.id = id;
        this.categoryCd = categoryCd;
        this.endDate = endDate;
        this.grantFlag = grantFlag;
        this.indexCode = indexCode;
        this.indexName = indexName;
        this.issueDate = issueDate;
        this.issueDept = issueDept;
        this.licenceAlias = licenceAlias;
        this.licenceArea = licenceArea;
        this.licenceAreaName = licenceAreaName;
        this.licenceAttr = licenceAttr;
        this.licenceCode = licenceCode;
        this.licenceKind = licenceKind;
        this.licenceNumber = licenceNumber;
        this.licenceTitle = licenceTitle;
        this.mockCode = mockCode;
        this.mockName = mockName;
        this.proFlag = proFlag;
        this.snaphotFlag = snaphotFlag;
        this.startDate = startDate;
    }

    /**
     * Leaves id and every String field null until the setters are called.
     */
    public Db3017() {
    }

    public String getCategoryCd() {
        return this.categoryCd;
    }

    public void setCategoryCd(String categoryCd) {
        this.categoryCd = categoryCd;
    }

    public String getEndDate() {
        return this.endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    /**
     * The flag is stored as text, so any string is accepted.
     */
    public String getGrantFlag() {
        return this.grantFlag;
    }

    public void setGrantFlag(String grantFlag) {
        this.grantFlag = grantFlag;
    }

    public String getIndexCode() {
        return this.indexCode;
    }

    public void setIndexCode(String indexCode) {
        this.indexCode = indexCode;
    }

    public String getIndexName() {
        return this.indexName;
    }

    public void setIndexName(String indexName) {
        this.indexName = indexName;
    }

    public String getIssueDate() {
        return this.issueDate;
    }

    public void setIssueDate(String issueDate) {
        this.issueDate = issueDate;
    }

    public String getIssueDept() {
        return this.issueDept;
    }

    public void setIssueDept(String issueDept) {
        this.issueDept = issueDept;
    }

    public String getLicenceAlias() {
        return this.licenceAlias;
    }

    public void setLicenceAlias(String licenceAlias) {
        this.licenceAlias = licenceAlias;
    }

    public String getLicenceArea() {
        return this.licenceArea;
    }

    public void setLicenceArea(String licenceArea) {
        this.licenceArea = licenceArea;
    }

    public String getLicenceAreaName() {
        return this.licenceAreaName;
    }

    public void setLicenceAreaName(String licenceAreaName) {
        this.licenceAreaName = licenceAreaName;
    }

    public String getLicenceAttr() {
        return this.licenceAttr;
    }

    public void setLicenceAttr(String licenceAttr) {
        this.licenceAttr = licenceAttr;
    }

    /**
     * The name matches CardInfoBean.licenceCode, which lets callers match the two kinds of record.
     */
    public String getLicenceCode() {
        return this.licenceCode;
    }

    public void setLicenceCode(String licenceCode) {
        this.licenceCode = licenceCode;
    }

    public String getLicenceKind() {
        return this.licenceKind;
    }

    public void setLicenceKind(String licenceKind) {
        this.licenceKind = licenceKind;
    }

    public String getLicenceNumber() {
        return this.licenceNumber;
    }

    public void setLicenceNumber(String licenceNumber) {
        this.licenceNumber = licenceNumber;
    }

    public String getLicenceTitle() {
        return this.licenceTitle;
    }

    public void setLicenceTitle(String licenceTitle) {
        this.licenceTitle = licenceTitle;
    }

    /**
     * The name matches Db3018.mockCode, which lets callers match the two kinds of record.
     */
    public String getMockCode() {
        return this.mockCode;
    }

    public void setMockCode(String mockCode) {
        this.mockCode = mockCode;
    }

    public String getMockName() {
        return this.mockName;
    }

    public void setMockName(String mockName) {
        this.mockName = mockName;
    }

    public String getProFlag() {
        return this.proFlag;
    }

    public void setProFlag(String proFlag) {
        this.proFlag = proFlag;
    }

    /**
     * The getter name uses the same spelling as the field, so renaming one means renaming the
     * other as well.
     */
    public String getSnaphotFlag() {
        return this.snaphotFlag;
    }

    public void setSnaphotFlag(String snaphotFlag) {
        this.snaphotFlag = snaphotFlag;
    }

    public String getStartDate() {
        return this.startDate;
    }

    /**
     * Like endDate, the value is stored as given with no format check or ordering check against
     * endDate.
     */
    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    /**
     * Returns the boxed id, which is null for an instance from the no-arg constructor until setId
     * is called.
     */
    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

}
