/*
 * Holds one mock or template record as a mutable bean: a public Long id plus twenty-three private
 * String fields with getters and setters. The all-arguments constructor fills every field at once,
 * and the no-arg constructor leaves them null for later setters. The icon, image and thumb fields
 * each come in H, M and S variants. The four flag fields keep "0"/"1" codes as strings, with
 * meanings given by their field comments, and nothing here enforces those values.
 */
package com.melletro.app.bean;

public class Db3018 {

    /**
     * Public as well as exposed through getId and setId, so direct access and the accessors share
     * one field.
     */
    public Long id;

    /**
     * Declared first, but it is the twentieth constructor argument, after thumbS.
     */
    private String categoryCd;

    /**
     * Each of the three image groups has three variants stored independently, so setting one
     * variant does not fill the others.
     */
    private String iconH;
    private String iconM;
    private String iconS;
    private String imageH;
    private String imageM;
    private String imageS;
    private String indexCode;
    private String indexName;
    /**
     * A count-like value kept as a String, so callers must parse it and deal with null or
     * non-numeric text.
     */
    private String licenceNums;
    private String mockAlias;
    private String mockAttr;

    private String mockCode;
    private String mockDesc;
    private String mockName;
    private String searchKey;
    private String thumbH;
    private String thumbM;
    private String thumbS;

    /**
     * Compared as a string; "0" marks a professional certificate and "1" other, per this comment,
     * but any text is accepted.
     */
    private String proFlag;//是否是专业证书 0专业1其他

    private String givenFlag;//是否有职等 0有1无

    private String grantFlag;//是否考试 0考试1未考试

    /**
     * Per the comment, "0" is the default that allows history; an instance from the no-arg
     * constructor holds null here, not "0".
     */
    private String historyFlag;//是否允许查阅历史证 0默认允许1不允许

    /**
     * These accessors sit before the constructors, but they read and write the same field the
     * constructor sets.
     */
    public String getCategoryCd() {
        return categoryCd;
    }

    public void setCategoryCd(String categoryCd) {
        this.categoryCd = categoryCd;
    }

    /**
     * The argument order differs from the field order: id, the eighteen fields from iconH to
     * thumbS, then categoryCd, proFlag, givenFlag, grantFlag and historyFlag. All are Strings, so
     * a misplaced argument compiles and is stored in the wrong field.
     */
    public Db3018(Long id, String iconH, String iconM, String iconS,
                  String imageH, String imageM, String imageS, String indexCode,
                  String indexName, String licenceNums, String mockAlias, String mockAttr,
                  String mockCode, String mockDesc, String mockName, String searchKey,
                  String thumbH, String thumbM, String thumbS, String categoryCd,
                  String proFlag, String givenFlag, String grantFlag, String historyFlag) {
        this.id = id;
        this.iconH = iconH;
        this.iconM = iconM;
        this.iconS = iconS;
        this.imageH = imageH;
        this.imageM = imageM;
        this.imageS = imageS;
        this.indexCode = indexCode;
        this.indexName = indexName;
        this.licenceNums = licenceNums;
        this.mockAlias = mockAlias;
        this.mockAttr = mockAttr;
        this.mockCode = mockCode;
        this.mockDesc = mockDesc;
        this.mockName = mockName;
        this.searchKey = searchKey;
        this.thumbH = thumbH;
        this.thumbM = thumbM;
        this.thumbS = thumbS;
        this.categoryCd = categoryCd;
        this.proFlag = proFlag;
        this.givenFlag = givenFlag;
        this.grantFlag = grantFlag;
        this.historyFlag = historyFlag;
    }

    /**
     * Leaves id and every String field null, including the four flags.
     */
    public Db3018() {
    }

    public String getIconH() {
        return this.iconH;
    }

    public void setIconH(String iconH) {
        this.iconH = iconH;
    }

    public String getIconM() {
        return this.iconM;
    }

    public void setIconM(String iconM) {
        this.iconM = iconM;
    }

    public String getIconS() {
        return this.iconS;
    }

    public void setIconS(String iconS) {
        this.iconS = iconS;
    }

    public String getImageH() {
        return this.imageH;
    }

    public void setImageH(String imageH) {
        this.imageH = imageH;
    }

    public String getImageM() {
        return this.imageM;
    }

    public void setImageM(String imageM) {
        this.imageM = imageM;
    }

    public String getImageS() {
        return this.imageS;
    }

    public void setImageS(String imageS) {
        this.imageS = imageS;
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

    /**
     * Returns the raw text; no number conversion happens here.
     */
    public String getLicenceNums() {
        return this.licenceNums;
    }

    public void setLicenceNums(String licenceNums) {
        this.licenceNums = licenceNums;
    }

    public String getMockAlias() {
        return this.mockAlias;
    }

    public void setMockAlias(String mockAlias) {
        this.mockAlias = mockAlias;
    }

    public String getMockAttr() {
        return this.mockAttr;
    }

    public void setMockAttr(String mockAttr) {
        this.mockAttr = mockAttr;
    }

    public String getMockCode() {
        return this.mockCode;
    }

    public void setMockCode(String mockCode) {
        this.mockCode = mockCode;
    }

    public String getMockDesc() {
        return this.mockDesc;
    }

    public void setMockDesc(String mockDesc) {
        this.mockDesc = mockDesc;
    }

    public String getMockName() {
        return this.mockName;
    }

    public void setMockName(String mockName) {
        this.mockName = mockName;
    }

    public String getSearchKey() {
        return this.searchKey;
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    public String getThumbH() {
        return this.thumbH;
    }

    public void setThumbH(String thumbH) {
        this.thumbH = thumbH;
    }

    public String getThumbM() {
        return this.thumbM;
    }

    public void setThumbM(String thumbM) {
        this.thumbM = thumbM;
    }

    public String getThumbS() {
        return this.thumbS;
    }

    public void setThumbS(String thumbS) {
        this.thumbS = thumbS;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * Callers comparing against "0" or "1" should treat null as a separate case, since the no-arg
     * constructor leaves it unset.
     */
    public String getProFlag() {
        return this.proFlag;
    }

    public void setProFlag(String proFlag) {
        this.proFlag = proFlag;
    }

    public String getGivenFlag() {
        return this.givenFlag;
    }

    public void setGivenFlag(String givenFlag) {
        this.givenFlag = givenFlag;
    }

    public String getGrantFlag() {
        return this.grantFlag;
    }

    public void setGrantFlag(String grantFlag) {
        this.grantFlag = grantFlag;
    }

    /**
     * Null unless set, even though the field comment treats "0" as the default.
     */
    public String getHistoryFlag() {
        return this.historyFlag;
    }

    /**
     * Accepts any string, so values other than "0" and "1" are stored unchanged.
     */
    public void setHistoryFlag(String historyFlag) {
        this.historyFlag = historyFlag;
    }

}
