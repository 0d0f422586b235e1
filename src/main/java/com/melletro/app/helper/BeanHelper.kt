/*
 * Maps a remote licence record into a local card bean for storage. It copies the licence fields
 * across, parses the kind and attribute strings to Int, sets the state and offline flags to 0, and
 * blanks the URLs and serialized sub-bean strings.
 */
package com.melletro.app.helper

import com.android.libs.http.tool.GsonUtil
import com.melletro.app.bean.CardInfoBean
import com.melletro.app.bean.LicenceBean

object BeanHelper {
    fun remoteToLocal(cardRemoteBean: LicenceBean): CardInfoBean {
        val cardLocalBean = CardInfoBean()
        // 0 equals Constant.CARD_STATE_ONESELF.
        cardLocalBean.state = 0
        cardLocalBean.licenceCode = cardRemoteBean.licenceInfo.licenceCode
        // toInt throws NumberFormatException on non-numeric text; "02" parses to 2.
        cardLocalBean.type = cardRemoteBean.licenceInfo.licenceKind.toInt()
        cardLocalBean.tag = cardRemoteBean.licenceInfo.licenceAttr.toInt()
        cardLocalBean.offlineSend = 0
        cardLocalBean.tagName = cardRemoteBean.licenceInfo.mockName
        cardLocalBean.tagChild = cardRemoteBean.licenceInfo.indexCode
        cardLocalBean.tagChildName = cardRemoteBean.licenceInfo.licenceTitle
        cardLocalBean.tagChildIconUrl = ""
        cardLocalBean.cardNo = cardRemoteBean.licenceInfo.licenceNumber
        // Both name and department take issueDeptNm.
        cardLocalBean.name = cardRemoteBean.licenceInfo.issueDeptNm
        cardLocalBean.department = cardRemoteBean.licenceInfo.issueDeptNm
        cardLocalBean.createTime = cardRemoteBean.licenceInfo.issueDate
        cardLocalBean.endTime = cardRemoteBean.licenceInfo.endDate
        cardLocalBean.imageUrl = ""
        // The whole remote bean is kept as JSON, so fields without a column here stay available.
        cardLocalBean.other = GsonUtil.toJson(cardRemoteBean, false)
        cardLocalBean.sortBeanString = ""
        cardLocalBean.cardNoteBeanString = ""
        cardLocalBean.authInfoBeanString = ""
        cardLocalBean.cardSendInfoBeanString = ""
        return cardLocalBean
    }
}
