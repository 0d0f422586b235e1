/*
 * Defines the single-message detail call. The request carries one message ID. The response is a
 * plain bean whose private fields are reachable only through paired getters and setters.
 */
package com.melletro.app.server;

import com.melletro.app.network.CommonBaseReq;
import com.melletro.app.network.CommonReqParam;
import com.melletro.app.network.CommonRespParam;

/***
 * 单条消息详情
 */
public class RL03020000 extends CommonBaseReq {


    public RL03020000(Object param) {
        super(param);
    }

    @Override
    public String postfix() {
        return "K01/RL03020000";
    }

    public static class Req extends CommonReqParam {

        /**
         * Set only by the constructor; it is the sole field this request declares.
         */
        public String messageId;

        public Req(String messageId) {
            this.messageId = messageId;
        }
    }


    /**
     * No field has an initializer, so anything absent from the reply stays null and every getter
     * can return null.
     */
    public static class Res extends CommonRespParam {
        private String title;
        /**
         * accountCd1 and accountCd2 form a pair, as do userNameCn1 and userNameCn2; each of the
         * four has its own getter and setter below.
         */
        private String accountCd1;
        private String accountCd2;
        private String userNameCn1;
        private String userNameCn2;
        /**
         * The three time fields are kept as raw strings; nothing here parses or compares them, so
         * callers must handle format and null themselves.
         */
        private String recvTime;
        private String sendTime;
        private String openTime;
        private String licenceCode;
        private String content;
        private String licenceNumber;
        /**
         * Kept as a string flag; no values are checked or converted in this class.
         */
        private String arriveFlag;
        private String messageId;
        private String url;
        private String type;

        /**
         * The accessors follow a different order from the fields, starting with url and type. Each
         * getter returns the stored value unchanged. Each setter overwrites it without validation
         * and accepts null.
         */
        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        /**
         * The accessors for the numbered account codes start here, followed by the numbered user
         * names further down.
         */
        public String getAccountCd1() {
            return accountCd1;
        }

        public void setAccountCd1(String accountCd1) {
            this.accountCd1 = accountCd1;
        }

        public String getAccountCd2() {
            return accountCd2;
        }

        public void setAccountCd2(String accountCd2) {
            this.accountCd2 = accountCd2;
        }

        public String getArriveFlag() {
            return arriveFlag;
        }

        public void setArriveFlag(String arriveFlag) {
            this.arriveFlag = arriveFlag;
        }

        /**
         * Content is returned exactly as stored; no trimming or decoding happens here.
         */
        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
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

        /**
         * The reply's messageId is stored separately from the request's, so the two can be
         * compared after a call.
         */
        public String getMessageId() {
            return messageId;
        }

        public void setMessageId(String messageId) {
            this.messageId = messageId;
        }

        public String getOpenTime() {
            return openTime;
        }

        public void setOpenTime(String openTime) {
            this.openTime = openTime;
        }

        public String getRecvTime() {
            return recvTime;
        }

        public void setRecvTime(String recvTime) {
            this.recvTime = recvTime;
        }

        public String getSendTime() {
            return sendTime;
        }

        public void setSendTime(String sendTime) {
            this.sendTime = sendTime;
        }

        /**
         * Title accessors have no fallback; an untitled message yields null.
         */
        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getUserNameCn1() {
            return userNameCn1;
        }

        public void setUserNameCn1(String userNameCn1) {
            this.userNameCn1 = userNameCn1;
        }

        public String getUserNameCn2() {
            return userNameCn2;
        }

        public void setUserNameCn2(String userNameCn2) {
            this.userNameCn2 = userNameCn2;
        }
    }
}
