/*
 * Groups cards under one tag child, with a display name, icon, counts and optional sort info.
 */
package com.melletro.app.module.cert.model

import com.melletro.app.bean.SortBean

data class CardListData(
    val cardList: List<CardInfoData>,
    val tagChildId: String,
    val name:String,
    var num: Int,
    var noReadNum:Int,
    val iconUrl: String,
    var sortBean: SortBean?
) {
}
