/*
 * Wraps a CardInfoBean and, at construction, turns its four JSON string fields into typed objects
 * using the shared App.gson instance.
 */
package com.melletro.app.module.cert.model

import com.melletro.app.App
import com.melletro.app.bean.AuthInfoBean
import com.melletro.app.bean.CardInfoBean
import com.melletro.app.bean.CardNoteBean
import com.melletro.app.bean.CardSendInfoBean
import com.melletro.app.bean.SortBean

class CardInfoData(val cardInfoBean: CardInfoBean) {
    var cardNote: CardNoteBean? = null
    var authInfo: AuthInfoBean? = null
    var cardSendInfo: CardSendInfoBean? = null
    var sortBean:SortBean? = null

    init {
        // Each field stays null when its source string is null or empty. A non-empty string that
        // Gson cannot parse throws from the constructor, so the object is never created.
        if (cardInfoBean.cardNoteBeanString.isNullOrEmpty().not()){
            cardNote = App.gson.fromJson(cardInfoBean.cardNoteBeanString,CardNoteBean::class.java)
        }
        if (cardInfoBean.authInfoBeanString.isNullOrEmpty().not()){
            authInfo = App.gson.fromJson(cardInfoBean.authInfoBeanString,AuthInfoBean::class.java)
        }
        if (cardInfoBean.cardSendInfoBeanString.isNullOrEmpty().not()){
            cardSendInfo = App.gson.fromJson(cardInfoBean.cardSendInfoBeanString,CardSendInfoBean::class.java)
        }
        if (cardInfoBean.sortBeanString.isNullOrEmpty().not()){
            sortBean = App.gson.fromJson(cardInfoBean.sortBeanString,SortBean::class.java)
        }
    }
}
