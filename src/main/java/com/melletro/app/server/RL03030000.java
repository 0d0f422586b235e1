/*
 * Defines the card-renewal request and its response. Most request fields are filled when the
 * object is created, from the card detail held in CardInfoManager. They include the licence code,
 * today's date as the start, and a hex string built from a local file named after that licence
 * code. The response returns codes and a process time through accessors.
 */
package com.melletro.app.server;

import com.blankj.utilcode.util.TimeUtils;
import com.melletro.app.manager.CardInfoManager;
import com.melletro.app.network.CommonBaseReq;
import com.melletro.app.network.CommonReqParam;
import com.melletro.app.network.CommonRespParam;
import com.melletro.app.utils.FileUtils;
import com.melletro.app.utils.StringUtils;

import java.util.Date;

/**
 * 卡片续期
 */
public class RL03030000 extends CommonBaseReq {


    public RL03030000(Object param) {
        super(param);
    }

    @Override
    public String postfix() {
        return "K01/RL03030000";
    }

    /**
     * Every initializer that calls getChoose3025 needs it set before construction. hashCode uses
     * the path getDownUrl() + licenceCode + "." + the extension found by getFileTypeByname, so
     * code ABC with extension jpg gives the download directory plus ABC.jpg, and whatever
     * genDataWithFile returns for it is hex-encoded. validateFrom uses the same ten-character date
     * cut as the grant request.
     */
    public static class Req extends CommonReqParam {
        //许可证编号
        public String licenceCode = CardInfoManager.instance().getChoose3025().getLicenceCode();
        //证件照片OID(待定 -  所有的尽量都改成imgId，但临时照片要做存储
        public String licenceCopyOID = "";
        //手写签名照片OID
        public String handSign = "";
        //有效期开始日期（不带时分秒）
        public String validateFrom = TimeUtils.millis2String(new Date().getTime()).substring(0, 10);
        //有效期结束日期（不带时分秒）
        public String validateTo = "";
        //reason
        public String reason = "";
        //哈希算法
        public String hashType = "SM3";
        //文件摘要
        public String hashCode = StringUtils.byteArrayToHexString(FileUtils.genDataWithFile(FileUtils.getDownUrl() + CardInfoManager.instance().getChoose3025().getLicenceCode() + "." + FileUtils.getFileTypeByname(FileUtils.getDownUrl(), CardInfoManager.instance().getChoose3025().getLicenceCode())));
    }

    /**
     * Values arrive as strings and are reached only through the accessors below; unset fields stay
     * null.
     */
    public static class Res extends CommonRespParam {
        private String licenceCode;
        private String licenceCopyCode;
        private String processTime;

        public String getLicenceCode() {
            return licenceCode;
        }

        public void setLicenceCode(String licenceCode) {
            this.licenceCode = licenceCode;
        }

        public String getLicenceCopyCode() {
            return licenceCopyCode;
        }

        public void setLicenceCopyCode(String licenceCopyCode) {
            this.licenceCopyCode = licenceCopyCode;
        }

        public String getProcessTime() {
            return processTime;
        }

        public void setProcessTime(String processTime) {
            this.processTime = processTime;
        }
    }
}
