package com.melletro.common.ext

import android.view.View

/** dp in pixels on the view's screen. */
fun dp2px(view: View, dp: Int): Int = (dp * view.resources.displayMetrics.density + 0.5f).toInt()

@JvmName("viewDp2px")
fun View.dp2px(dp: Int): Int = dp2px(this, dp)
