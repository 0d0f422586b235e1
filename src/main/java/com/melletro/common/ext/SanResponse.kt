package com.melletro.common.ext

/** A server answer: code 0 is success, with its data. */
data class SanResponse<out T>(val errorCode: Int, val errorMsg: String, val data: T)
