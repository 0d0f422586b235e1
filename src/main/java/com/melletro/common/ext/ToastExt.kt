/*
 * Shows text as a short or a long toast on this context.
 */
package com.melletro.common.ext

import android.content.Context
import android.widget.Toast

fun Context.toast(msg: String?) {
    Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
}

fun Context.longToast(msg: String?) {
    Toast.makeText(this, msg, Toast.LENGTH_LONG).show()
}
