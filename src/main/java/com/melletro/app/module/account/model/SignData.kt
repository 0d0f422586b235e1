/*
 * Wraps one url that the file and sign adapters display.
 */
package com.melletro.app.module.account.model

import java.io.Serializable

data class SignData(val url: String) : Serializable
