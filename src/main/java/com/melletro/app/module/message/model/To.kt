/*
 * Recipient fields, same shape as From but kept a distinct type.
 */
package com.melletro.app.module.message.model

import java.io.Serializable

data class To(
    val accountCd: String,
    val mobile: String,
    val thumb: String,
    val userNameCn: String
) : Serializable
