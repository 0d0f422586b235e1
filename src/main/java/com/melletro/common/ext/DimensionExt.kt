package com.melletro.common.ext

import android.content.Context

/** dp to px on this screen. */
fun Context.dp2px(dp: Int): Int = (dp * resources.displayMetrics.density + 0.5f).toInt()
