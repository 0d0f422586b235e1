/*
 * Holds three optional summary texts, the banner cards, and the person, legal and general card
 * groups.
 */
package com.melletro.app.module.cert.model

data class CertSummaryData(
    val summary_one: String?,
    val summary_two: String?,
    val summary_three: String?,
    var bannersList: List<CardInfoData>,
    var personList: List<CardListData>,
    var legalList: List<CardListData>,
    var cardList: List<CardListData>,
)
