package com.melletro.app.module.cert.model

import com.melletro.app.bean.Db3018

/**
 * @description:证明展示数据 bean
 */
data class CertSummaryDataV2 (
    val summary_one: String?,
    val summary_two: String?,
    val summary_three: String?,
    var bannersList: List<Db3018>,
    var personList: List<Db3018>,
    var legalList: List<Db3018>,
    var cardList: List<Db3018>
)
