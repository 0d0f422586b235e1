/*
 * Shows the face collection screen from its layout with a fixed title and a back button that
 * closes it, reading no extras and loading no data.
 */
package com.melletro.app.module.realname

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.melletro.app.R
import com.melletro.app.base.BaseAcitvity

class FaceCollectionActivity : BaseAcitvity() {
    override fun getLayoutResId(): Int {
        return R.layout.activity_face_collection
    }

    override fun initParmas(bundle: Bundle?) {

    }

    override fun initData() {

    }

    override fun initView() {
        findViewById<TextView>(R.id.tv_title).text = "人脸采集"
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
    }

}
