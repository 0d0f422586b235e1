package com.melletro.common.ext

import android.view.View

/** dp in this view's display as whole pixels. */
fun View.dp2px(dp: Int): Int = (dp * resources.displayMetrics.density + 0.5f).toInt()

@JvmName("dp2pxOf")
fun dp2px(view: View, dp: Int): Int = view.dp2px(dp)
