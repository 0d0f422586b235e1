/*
 * Serializable, immutable record of one account licence category, holding its category, name,
 * description, licence count and several image URLs; every field, the count included, is a String.
 */
package com.melletro.app.module.main.model

import java.io.Serializable

/**
 * Every constructor parameter is a non-null String, so Java serialization can write each instance
 * as a whole.
 */
data class AccountLicenceData(
    val iconH: String,
    val iconM: String,
    val iconS: String,
    val imageH: String,
    val imageM: String,           // 证照图片中等
    val imageS: String,
    val indexCode: String,        // 证照分类
    val indexName: String,        // 证照分类名称
    val licenceNums: String,      // 账号的证照数量
    val mockAlias: String,
    val mockAttr: String,
    val mockCode: String,
    val mockDesc: String,         // 描述
    val mockName: String,         // 证照名称
    val searchKey: String,
    val thumbH: String,
    val thumbM: String,
    val thumbS: String
) : Serializable
