/*
 * Displays a message title and text passed in the launch bundle under "content" and "title", which
 * are the keys SystemMessageFragment sets, with a back icon that finishes the activity.
 */
package com.melletro.app.module.message

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.melletro.app.R
import com.melletro.app.base.BaseAcitvity

class SystemMsgDetailsActivity : BaseAcitvity() {
    private var  content =""
    private var  title =""
    override fun getLayoutResId(): Int {
        return R.layout.activity_system_msg_details
    }

    override fun initParmas(bundle: Bundle?) {
        // The bundle must be non-null, because the call uses !!.
        content = bundle!!.getString("content")
        title = bundle.getString("title")

    }

    override fun initData() {

    }

    override fun initView() {
        findViewById<TextView>(R.id.tv_title).text = title
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(object:View.OnClickListener{
            override fun onClick(view: View?) {
               finish()
            }

        })
        findViewById<TextView>(R.id.tv_content).text = content
    }
}
