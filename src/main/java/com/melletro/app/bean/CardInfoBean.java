/*
 * Holds the data for one card as public fields that also have getters and setters. The two long
 * constructors fill every field and differ only in whether licenceCode is among the arguments; the
 * no-arg constructor leaves the fields at their defaults for later setters. Lists of notes, tags,
 * auth info and send logs are kept as single strings, so whatever builds or reads a card must
 * encode and decode them itself. No method checks any value, so the numeric codes and strings are
 * stored exactly as passed.
 */
package com.melletro.app.bean;

public class CardInfoBean {
    /**
     * Boxed Long, so id can be null, while the int fields below start at 0 when the no-arg
     * constructor is used.
     */
    public Long id;
    /**
     * None of these int codes is range-checked; a card built with the no-arg constructor has 0
     * here and in type, tag, read and receive.
     */
    public int state;//状态，1：已生效，2：已失效，3：详情请求中，4：解密失败
    public int type;//卡类型，1：CA卡，2：暂定
    public int tag;//卡标签，1：专业证书，2：职等证书，3：其他证书
    public int read;//卡读取模式，1：蓝牙，2：NFC
    public int receive;//卡接收方式，1：网络，2：蓝牙，3：NFC,4:离线（离线就是服务器没数据，本地只有简易数据）
    /**
     * Stored as an int flag, not a boolean, so values other than 1 and 0 are accepted unchanged.
     */
    public int offlineSend;//是否允许离线传递，1：可分享；0：不可分享
    public String tagName;//卡标签对应值
    public String tagChild;//二级标题对应值，为卡标签对应一级标签下连带的二级标签需要显示内容（比如：工商税收[财税]）
    public String tagChildName;//二级标签名称
    public String tagChildIconUrl;//二级标题对应的图标

    /**
     * This initializer only survives the no-arg constructor; both full constructors overwrite
     * cardNo with their argument, null included.
     */
    public String cardNo = "123456";//卡号
    public String name;//卡名称
    public String department;//负责部门
    public String createTime;//创建时间
    public String endTime;//过期时间
    public String imageUrl;//卡对应的大图标，根据卡标题层级不同找不同图片
    public String other;//其他字段，详情依具体详情页为准

    //    如下字段以String形式保存对象集合
    public String sortBeanString;//卡标签，比如专业或职等
    public String cardNoteBeanString;//笔记
    public String authInfoBeanString;//认证信息
    public String cardSendInfoBeanString;//发送卡日志
    /**
     * Only the 23-argument constructor or setLicenceCode sets this; the 22-argument constructor
     * leaves it null.
     */
    public String licenceCode;//证照编码

    /**
     * licenceCode is the second argument here; every other argument keeps the same order as the
     * 22-argument constructor, so callers switching between the two must shift their arguments.
     */
    public CardInfoBean(Long id, String licenceCode, int state, int type, int tag, int read, int receive, int offlineSend, String tagName, String tagChild, String tagChildName, String tagChildIconUrl, String cardNo, String name, String department, String createTime, String endTime, String imageUrl, String other, String sortBeanString, String cardNoteBeanString, String authInfoBeanString, String cardSendInfoBeanString) {
        this.id = id;
        this.licenceCode = licenceCode;
        this.state = state;
        this.type = type;
        this.tag = tag;
        this.read = read;
        this.receive = receive;
        this.offlineSend = offlineSend;
        this.tagName = tagName;
        this.tagChild = tagChild;
        this.tagChildName = tagChildName;
        this.tagChildIconUrl = tagChildIconUrl;
        this.cardNo = cardNo;
        this.name = name;
        this.department = department;
        this.createTime = createTime;
        this.endTime = endTime;
        this.imageUrl = imageUrl;
        this.other = other;
        this.sortBeanString = sortBeanString;
        this.cardNoteBeanString = cardNoteBeanString;
        this.authInfoBeanString = authInfoBeanString;
        this.cardSendInfoBeanString = cardSendInfoBeanString;
    }

    /**
     * Identical to the constructor above except that licenceCode is not taken, so it stays null.
     */
    public CardInfoBean(Long id, int state, int type, int tag, int read, int receive, int offlineSend, String tagName, String tagChild, String tagChildName, String tagChildIconUrl, String cardNo, String name, String department, String createTime, String endTime,
                        String imageUrl, String other, String sortBeanString, String cardNoteBeanString, String authInfoBeanString, String cardSendInfoBeanString) {
        this.id = id;
        this.state = state;
        this.type = type;
        this.tag = tag;
        this.read = read;
        this.receive = receive;
        this.offlineSend = offlineSend;
        this.tagName = tagName;
        this.tagChild = tagChild;
        this.tagChildName = tagChildName;
        this.tagChildIconUrl = tagChildIconUrl;
        this.cardNo = cardNo;
        this.name = name;
        this.department = department;
        this.createTime = createTime;
        this.endTime = endTime;
        this.imageUrl = imageUrl;
        this.other = other;
        this.sortBeanString = sortBeanString;
        this.cardNoteBeanString = cardNoteBeanString;
        this.authInfoBeanString = authInfoBeanString;
        this.cardSendInfoBeanString = cardSendInfoBeanString;
    }

    /**
     * Leaves id and all String fields null except cardNo, and all int fields at 0.
     */
    public CardInfoBean() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public int getRead() {
        return read;
    }

    public void setRead(int read) {
        this.read = read;
    }

    public int getReceive() {
        return receive;
    }

    public void setReceive(int receive) {
        this.receive = receive;
    }

    public int getOfflineSend() {
        return offlineSend;
    }

    public void setOfflineSend(int offlineSend) {
        this.offlineSend = offlineSend;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public String getTagChild() {
        return tagChild;
    }

    public void setTagChild(String tagChild) {
        this.tagChild = tagChild;
    }

    public String getTagChildName() {
        return tagChildName;
    }

    public void setTagChildName(String tagChildName) {
        this.tagChildName = tagChildName;
    }

    public String getTagChildIconUrl() {
        return tagChildIconUrl;
    }

    public void setTagChildIconUrl(String tagChildIconUrl) {
        this.tagChildIconUrl = tagChildIconUrl;
    }

    /**
     * Returns the initializer value only when the no-arg constructor was used and setCardNo was
     * never called.
     */
    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getOther() {
        return other;
    }

    public void setOther(String other) {
        this.other = other;
    }

    public String getSortBeanString() {
        return sortBeanString;
    }

    /**
     * Stores the string without validation; a malformed value is only noticed by the code that
     * later decodes it.
     */
    public void setSortBeanString(String sortBeanString) {
        this.sortBeanString = sortBeanString;
    }

    public String getCardNoteBeanString() {
        return cardNoteBeanString;
    }

    public void setCardNoteBeanString(String cardNoteBeanString) {
        this.cardNoteBeanString = cardNoteBeanString;
    }

    public String getAuthInfoBeanString() {
        return authInfoBeanString;
    }

    public void setAuthInfoBeanString(String authInfoBeanString) {
        this.authInfoBeanString = authInfoBeanString;
    }

    public String getCardSendInfoBeanString() {
        return cardSendInfoBeanString;
    }

    public void setCardSendInfoBeanString(String cardSendInfoBeanString) {
        this.cardSendInfoBeanString = cardSendInfoBeanString;
    }

    /**
     * Null for cards built with the 22-argument constructor unless setLicenceCode was called
     * afterward.
     */
    public String getLicenceCode() {
        return licenceCode;
    }

    public void setLicenceCode(String licenceCode) {
        this.licenceCode = licenceCode;
    }
}
