/*
 * Shows a verification result page titled "验证". The layout contains two blocks, and the global
 * SanxinConstant.fileVeriStatus flag, read once in initView, decides which one is visible.
 */
package com.melletro.app.module.cert

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.melletro.app.R
import com.melletro.app.SanxinConstant
import com.melletro.app.base.BaseAcitvity

class FileVeriActivity : BaseAcitvity() {

    override fun initView() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_title).setText("验证")

        // Exactly one block is visible at a time: ll_youxiao when the flag is true and ll_wuxiao
        // otherwise, each hiding the other.
        if (SanxinConstant.fileVeriStatus) {
            findViewById<LinearLayout>(R.id.ll_youxiao).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_wuxiao).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.ll_wuxiao).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_youxiao).visibility = View.GONE
        }
    }

    override fun initParmas(bundle: Bundle?) {
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_file_veri
    }

    override fun initData() {
    }

}
