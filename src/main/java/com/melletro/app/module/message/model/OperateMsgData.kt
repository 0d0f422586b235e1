/*
 * Serializable data class holding only a url string, compared by it.
 */
package com.melletro.app.module.message.model

import java.io.Serializable

data class OperateMsgData(val url: String) : Serializable
