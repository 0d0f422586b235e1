/*
 * Saves a handwritten signature from HandWriteView as a timestamped PNG under FileUtils.signPath,
 * compresses it, and returns result code 101. Back and cancel close the screen without setting a
 * result.
 */
package com.melletro.app.module.account.view

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.melletro.app.R
import com.melletro.app.base.BaseAcitvity
import com.melletro.app.utils.BitmapUtil
import com.melletro.app.utils.ClickUtils
import com.melletro.app.utils.FileUtils
import com.garretec.handwrite.view.HandWriteView
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class EditSignActivity : BaseAcitvity() {
    override fun getLayoutResId(): Int {
        return R.layout.activity_edit_sign
    }

    override fun initData() {

    }

    override fun initParmas(bundle: Bundle?) {

    }

    override fun initView() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view : View) {
                finish()
            }
        })
        findViewById<TextView>(R.id.tv_title).text = "手写签名"
        findViewById<Button>(R.id.btn_save).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view : View) {
                if (!ClickUtils.isFastClick()){
                    return
                }
                // The pattern gives a name like yyyyMMdd_HHmmss.png, so two saves in the same
                // second use the same path.
                val dateFormat = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA)
                val date = Date(System.currentTimeMillis())
                val format: String = dateFormat.format(date)
                val path = FileUtils.signPath + format+".png"
                findViewById<HandWriteView>(R.id.view).save(path, false, 10,false) //保存签名图片到指定位置，可指定保存路径
                // Runs after save so it works on the file just written at path.
                BitmapUtil.compressImagePng(path,1)

                // The caller gets 101 only on this path; back or cancel leave the default result.
                setResult(101);
                finish()
            }
        })

        findViewById<Button>(R.id.btn_cancel).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view : View) {
                finish()
            }
        })
    }


}
