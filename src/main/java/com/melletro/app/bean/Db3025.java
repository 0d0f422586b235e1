/*
 * A plain data holder for one licence: top-level strings and flags, the int licenceKind, and
 * nested Serializable beans that mirror the server's JSON objects. It is filled either field by
 * field through the no-arg constructor and setters, or all at once through the full constructor,
 * and it holds no logic. Several names repeat at two levels (categoryCd, licenceKind, grantFlag,
 * useFor, handSign). Each copy is its own field, and setting one never updates the other.
 */
package com.melletro.app.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Licence detail (RL03025000), kept in table 3025 by Db3025Dao; the nested beans are stored as
 * JSON by the converters in bean.converter.
 */
public class Db3025 implements Serializable {

    /**
     * Boxed, so it can be null, unlike licenceKind.
     */
    private Long id;
    /**
     * Nested beans are whole objects and are null when the JSON lacks them; read them with a null
     * check.
     */
    private AccountBean account;
    private AreaBean area;
    private AttributeBean attribute;
    /**
     * One string, not a list; any structure inside it is left to the code that reads it.
     */
    private String dumpFiles;
    /**
     * Dates stay as the text received; nothing here parses or checks them.
     */
    private String startDate;
    private String endDate;
    private FileBean file;
    private GivenBean given;
    private GrantBean grant;
    private HolderBean holder;
    private String issueDate;
    private IssueDeptBean issueDept;
    private String licenceAlias;
    /**
     * licenceCode and licenceNumber are separate strings; neither is checked here for format or
     * uniqueness.
     */
    private String licenceCode;
    private String licenceNumber;
    private String licenceTitle;
    private MockBean mock;
    /**
     * Null when the key is absent, not an empty list.
     */
    private List<MembersBean> members;
    /**
     * Has the List<String> shape that StringConverter turns into one JSON text column.
     */
    private List<String> pictures;
    private CopyBean copy;
    private String categoryCd;
    /**
     * Flags are strings, so compare them with equals; nothing limits their values.
     */
    private String proFlag;
    private String givenFlag;
    private String grantFlag;
    private String historyFlag;
    /**
     * A primitive int, so a missing key leaves 0; AttributeBean.licenceKind is a String that stays
     * null instead.
     */
    private int licenceKind;

    /**
     * Leaves every field at its default, null or 0; a Gson parse calls it and then sets only the
     * keys present.
     */
    public Db3025() {
    }

    /**
     * Parameters follow the field order. With 27 positional arguments, many of them adjacent
     * Strings, swapping two still compiles and stores values in the wrong fields.
     */
    public Db3025(Long id, AccountBean account, AreaBean area, AttributeBean attribute, String dumpFiles,
                  String startDate, String endDate, FileBean file, GivenBean given, GrantBean grant,
                  HolderBean holder, String issueDate, IssueDeptBean issueDept, String licenceAlias,
                  String licenceCode, String licenceNumber, String licenceTitle, MockBean mock,
                  List<MembersBean> members, List<String> pictures, CopyBean copy, String categoryCd,
                  String proFlag, String givenFlag, String grantFlag, String historyFlag, int licenceKind) {
        this.id = id;
        this.account = account;
        this.area = area;
        this.attribute = attribute;
        this.dumpFiles = dumpFiles;
        this.startDate = startDate;
        this.endDate = endDate;
        this.file = file;
        this.given = given;
        this.grant = grant;
        this.holder = holder;
        this.issueDate = issueDate;
        this.issueDept = issueDept;
        this.licenceAlias = licenceAlias;
        this.licenceCode = licenceCode;
        this.licenceNumber = licenceNumber;
        this.licenceTitle = licenceTitle;
        this.mock = mock;
        this.members = members;
        this.pictures = pictures;
        this.copy = copy;
        this.categoryCd = categoryCd;
        this.proFlag = proFlag;
        this.givenFlag = givenFlag;
        this.grantFlag = grantFlag;
        this.historyFlag = historyFlag;
        this.licenceKind = licenceKind;
    }

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public AccountBean getAccount() { return account; }
    public void setAccount(AccountBean account) { this.account = account; }
    public AreaBean getArea() { return area; }
    public void setArea(AreaBean area) { this.area = area; }
    public AttributeBean getAttribute() { return attribute; }
    public void setAttribute(AttributeBean attribute) { this.attribute = attribute; }
    public String getDumpFiles() { return dumpFiles; }
    public void setDumpFiles(String dumpFiles) { this.dumpFiles = dumpFiles; }
    public String getStartDate() { return startDate; }
    public void setStartDate(String startDate) { this.startDate = startDate; }
    public String getEndDate() { return endDate; }
    public void setEndDate(String endDate) { this.endDate = endDate; }
    public FileBean getFile() { return file; }
    public void setFile(FileBean file) { this.file = file; }
    public GivenBean getGiven() { return given; }
    public void setGiven(GivenBean given) { this.given = given; }
    public GrantBean getGrant() { return grant; }
    public void setGrant(GrantBean grant) { this.grant = grant; }
    public HolderBean getHolder() { return holder; }
    public void setHolder(HolderBean holder) { this.holder = holder; }
    public String getIssueDate() { return issueDate; }
    public void setIssueDate(String issueDate) { this.issueDate = issueDate; }
    public IssueDeptBean getIssueDept() { return issueDept; }
    public void setIssueDept(IssueDeptBean issueDept) { this.issueDept = issueDept; }
    public String getLicenceAlias() { return licenceAlias; }
    public void setLicenceAlias(String licenceAlias) { this.licenceAlias = licenceAlias; }
    public String getLicenceCode() { return licenceCode; }
    public void setLicenceCode(String licenceCode) { this.licenceCode = licenceCode; }
    public String getLicenceNumber() { return licenceNumber; }
    public void setLicenceNumber(String licenceNumber) { this.licenceNumber = licenceNumber; }
    public String getLicenceTitle() { return licenceTitle; }
    public void setLicenceTitle(String licenceTitle) { this.licenceTitle = licenceTitle; }
    public MockBean getMock() { return mock; }
    public void setMock(MockBean mock) { this.mock = mock; }
    public List<MembersBean> getMembers() { return members; }
    public void setMembers(List<MembersBean> members) { this.members = members; }
    public List<String> getPictures() { return pictures; }
    public void setPictures(List<String> pictures) { this.pictures = pictures; }
    public CopyBean getCopy() { return copy; }
    public void setCopy(CopyBean copy) { this.copy = copy; }
    public String getCategoryCd() { return categoryCd; }
    public void setCategoryCd(String categoryCd) { this.categoryCd = categoryCd; }
    public String getProFlag() { return proFlag; }
    public void setProFlag(String proFlag) { this.proFlag = proFlag; }
    public String getGivenFlag() { return givenFlag; }
    public void setGivenFlag(String givenFlag) { this.givenFlag = givenFlag; }
    public String getGrantFlag() { return grantFlag; }
    public void setGrantFlag(String grantFlag) { this.grantFlag = grantFlag; }
    public String getHistoryFlag() { return historyFlag; }
    public void setHistoryFlag(String historyFlag) { this.historyFlag = historyFlag; }
    public int getLicenceKind() { return licenceKind; }
    public void setLicenceKind(int licenceKind) { this.licenceKind = licenceKind; }

    public static class AccountBean implements Serializable {
    }

    public static class AreaBean implements Serializable {
    }

    public static class HolderBean implements Serializable {
    }

    /** categoryCd comes before licenceStatus: the local LIKE queries on the stored JSON rely on that order. */
    public static class AttributeBean implements Serializable {
        public String categoryCd;
        public String licenceStatus;
        public String licenceAttr;
        /**
         * A String here, unlike the outer int licenceKind; the two are not kept in step.
         */
        public String licenceKind;
        public String lockFlag;

        /**
         * The fields are public; these getters read the same fields and add nothing.
         */
        public String getLicenceStatus() { return licenceStatus; }
        public String getLicenceAttr() { return licenceAttr; }
    }

    public static class FileBean implements Serializable {
        /**
         * Two separate ids kept as text; nothing links them.
         */
        public String licenceFileId;
        public String tempFileId;
    }

    /** The counter-party a licence was handed to or received from, seen from the viewer. */
    public static class GivenBean implements Serializable {
        /**
         * Same three fields as the first three of GrantBean.
         */
        public String accountCd;
        public String accountName;
        public String accountMobile;
    }

    public static class GrantBean implements Serializable {
        public String accountCd;
        public String accountName;
        public String accountMobile;
        public String grantFlag;
        /**
         * grantTimeTo is text; no time parsing happens here.
         */
        public String grantTimeTo;
        public String useFor;
        public String handSign;

        /**
         * Only accountCd has a getter; the other fields are read directly.
         */
        public String getAccountCd() { return accountCd; }
    }

    public static class IssueDeptBean implements Serializable {
        public String name;

        /**
         * Returns the public name field as is, possibly null.
         */
        public String getName() { return name; }
    }

    public static class MockBean implements Serializable {
        public String code;
        public String name;

        public String getName() { return name; }
    }

    public static class MembersBean implements Serializable {
        /**
         * Only nameCn is kept per member; a Gson parse drops any other keys in a member's JSON
         * object.
         */
        public String nameCn;
    }

    public static class CopyBean implements Serializable {
        /**
         * Holds the same two names as the last two GrantBean fields.
         */
        public String useFor;
        public String handSign;
    }
}
