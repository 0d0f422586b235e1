/*
 * A verification-code button: sendVerifyCode starts a countdown that updates the label once per
 * second on a Handler tied to the thread that built the view, keeping the view disabled. When the
 * count runs out, resetCounter re-enables it and restores the label and colours. mCountTime is
 * shared by the tick and the reset.
 */
package com.melletro.app.widget

import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.widget.TextView

import com.melletro.app.R

/**
 * 倒计时控件
 */
class CountdownTextView(mContext: Context, attrSet: AttributeSet) : TextView(mContext, attrSet) {
    private val mHandler: Handler = Handler()
    private var mCountTime = 60
    /**
     * Each tick shows the count and then decrements it. From 60 the label reads 60s down to 1s; on
     * the sixty-first tick the 0s text is replaced at once by resetCounter.
     */
    private val countDown = object : Runnable {
        override fun run() {
            text = "倒计时" + mCountTime.toString() + "s "
            setTextColor(resources.getColor(R.color.color_999999))
            isEnabled = false
            if (mCountTime > 0) {
                mHandler.postDelayed(this, 1000)
                mCountTime--
            } else {
                resetCounter()
            }
        }
    }

    init {
        text = "获取验证码"
    }

    fun sendVerifyCode() {
        mHandler.postDelayed(countDown, 0)
    }

    /**
     * Only cancels pending ticks. The label, disabled state and count stay where they stopped
     * until resetCounter runs.
     */
    fun removeRunable() {
        mHandler.removeCallbacks(countDown)
    }

    /**
     * Only the first argument is used. With no argument, or an empty first one, the default label
     * returns, and the count goes back to 60 for the next run.
     */
    fun resetCounter(vararg text: String) {
        isEnabled = true
        if (text.isEmpty() || "" == text[0]) {
            setText("获取验证码")
        } else {
            setText(text[0])
        }
        setBackgroundColor(resources.getColor(R.color.transparent))
        setTextColor(resources.getColor(R.color.color_6E85FF))
        mCountTime = 60
    }
}
