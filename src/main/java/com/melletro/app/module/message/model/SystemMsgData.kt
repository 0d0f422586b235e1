/*
 * One message row shared by both adapters; openFlag is the only var, so it can change in place
 * before rebinding.
 */
package com.melletro.app.module.message.model

import java.io.Serializable

data class SystemMsgData(
    val from: From,
    val id: String,
    val messageTime: String,
    var openFlag: String,
    val order: String,
    val title: String,
    val to: To,
    val type: String,
    val url: String
) : Serializable
