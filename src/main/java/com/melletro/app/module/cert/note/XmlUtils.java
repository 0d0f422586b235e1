/*
 * Builds the XML text of a licence annotation record by filling a nine-field template with
 * String.format. Both builders read the licence code and the issuing department name from the
 * record returned by CardInfoManager.instance().getChoose3025(), so that record and its issuing
 * department must be non-null first. genXmlForLeave makes its own identifier and timestamp and
 * leaves the signature empty. genXml takes them from the caller and embeds a Base64 image of a
 * signature file. getCode supplies the identifier for the first builder.
 */
package com.melletro.app.module.cert.note;

import com.blankj.utilcode.util.TimeUtils;
import com.melletro.app.manager.CardInfoManager;
import com.melletro.app.utils.BitmapUtil;

import java.util.Date;
import java.util.UUID;

public class XmlUtils {

    /**
     * Template for the offline variant. Each %n$s takes the n-th argument after the template, so
     * the argument order in the format call must follow the field order.
     */
    private static String xmlFormatForLeave = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>\n" +
            "<license>\n" +
            "      <derive>\n" +
            "            <field name=\"加注标识\" columnName=\"UUID\" value=\"%1$s\" valueType=\"string\"/>\n" +
            "            <field name=\"正本ID\" columnName=\"ZBID\" value=\"%2$s\" valueType=\"string\"/>\n" +
            "            <field name=\"证照来源\" columnName=\"ZZLY\" value=\"%3$s\"  valueType=\"string\"/>\n" +
            "            <field name=\"生成时间\" columnName=\"EX_DZZZFBSCSJ\" value=\"%4$s\"  valueType=\"string\"/>\n" +
            "            <field name=\"制作机构\" columnName=\"EX_DZZZFBZZJG\" value=\"%5$s\"  valueType=\"string\"/>\n" +
            "            <field name=\"制作事由\" columnName=\"EX_DZZZFBZZSY\" value=\"%6$s\"  valueType=\"string\"/>\n" +
            "            <field name=\"有效期(截止)\" columnName=\"EX_DZZZFBYXQJZ\" value=\"%7$s\"  valueType=\"string\"/>\n" +
            "            <field name=\"手写签名\" columnName=\"EX_DZZZSXQM\" value=\"%8$s\"  valueType=\"picture\"/>\n" +
            "            <field name=\"签名时间\" columnName=\"QMSJ\" value=\"%9$s\"  valueType=\"string\"/>\n" +
            "    </derive>\n" +
            "    <extend>\n" +
            "    </extend>\n" +
            "</license>";

    /**
     * Offline variant: the identifier comes from getCode, the time is now, and the expiry comes
     * from getEndDate of the chosen record.
     */
    public static String genXmlForLeave() {

        String uuid = getCode();
        String zezwbm = CardInfoManager.instance().getChoose3025().getLicenceCode();
        String zzjg = CardInfoManager.instance().getChoose3025().getIssueDept().getName();
        String generateTime = TimeUtils.millis2String(new Date().getTime());
        // Fixed Chinese reason text stored in the making-reason field.
        String makeReason = "离线加注本仅限离线递交使用";
        String endTime = CardInfoManager.instance().getChoose3025().getEndDate();

        // The source slot and the signature-picture slot are empty. The last slot takes the first
        // ten characters of generateTime, which with the default yyyy-MM-dd HH:mm:ss pattern of
        // millis2String is the date part, so the signing time shows only the day.
        return String.format(xmlFormatForLeave, uuid, zezwbm, "", generateTime, zzjg, makeReason, endTime, "", generateTime.substring(0, 10));
    }

    /**
     * Same nine-field layout as xmlFormatForLeave; genXml fills it.
     */
    private static String xmlFormat = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>\n" +
            "<license>\n" +
            "      <derive>\n" +
            "            <field name=\"加注标识\" columnName=\"UUID\" value=\"%1$s\" valueType=\"string\"/>\n" +
            "            <field name=\"正本ID\" columnName=\"ZBID\" value=\"%2$s\" valueType=\"string\"/>\n" +
            "            <field name=\"证照来源\" columnName=\"ZZLY\" value=\"%3$s\"  valueType=\"string\"/>\n" +
            "            <field name=\"生成时间\" columnName=\"EX_DZZZFBSCSJ\" value=\"%4$s\"  valueType=\"string\"/>\n" +
            "            <field name=\"制作机构\" columnName=\"EX_DZZZFBZZJG\" value=\"%5$s\"  valueType=\"string\"/>\n" +
            "            <field name=\"制作事由\" columnName=\"EX_DZZZFBZZSY\" value=\"%6$s\"  valueType=\"string\"/>\n" +
            "            <field name=\"有效期(截止)\" columnName=\"EX_DZZZFBYXQJZ\" value=\"%7$s\"  valueType=\"string\"/>\n" +
            "            <field name=\"手写签名\" columnName=\"EX_DZZZSXQM\" value=\"%8$s\"  valueType=\"picture\"/>\n" +
            "            <field name=\"签名时间\" columnName=\"QMSJ\" value=\"%9$s\"  valueType=\"string\"/>\n" +
            "    </derive>\n" +
            "    <extend>\n" +
            "    </extend>\n" +
            "</license>";

    /**
     * generateTime must have at least ten characters or substring throws. signBitmapPath is turned
     * into Base64 text for the picture field by BitmapUtil.imageToBase64.
     */
    public static String genXml(String uuid, String generateTime, String makeReason, String endTime, String signBitmapPath) {

        String zezwbm = CardInfoManager.instance().getChoose3025().getLicenceCode();
        String zzjg = CardInfoManager.instance().getChoose3025().getIssueDept().getName();

        return String.format(xmlFormat, uuid, zezwbm, "", generateTime, zzjg, makeReason, endTime, BitmapUtil.imageToBase64(signBitmapPath), generateTime.substring(0, 10));
    }

    //生成UUID,去掉"-"
    public static String getCode() {

        // A random UUID string has 36 characters including four hyphens; removing them leaves 32
        // hexadecimal digits.
        return UUID.randomUUID().toString().replaceAll("-", "");
    }
}
