/*
 * Sender fields of a message, Serializable so SystemMsgData can serialize.
 */
package com.melletro.app.module.message.model

import java.io.Serializable

data class From(
    val accountCd: String,
    val mobile: String,
    val thumb: String,
    val userNameCn: String
) : Serializable
