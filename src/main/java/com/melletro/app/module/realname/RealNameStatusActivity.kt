package com.melletro.app.module.realname

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.melletro.app.R
import com.melletro.app.base.BaseAcitvity
import com.melletro.app.manager.AccountManagerInstance

class RealNameStatusActivity : BaseAcitvity() {
    override fun getLayoutResId(): Int {
        return R.layout.activity_real_name_status
    }

    override fun initParmas(bundle: Bundle?) {

    }

    override fun initData() {

    }

    override fun initView() {
        findViewById<TextView>(R.id.tv_title).text = "实名认证"
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        val idCard = AccountManagerInstance.getInstance().accountInfo.idCard
        idCard?.let {
            // The mask needs an idCard of at least 18 characters, otherwise substring throws. For
            // 18 characters, the first 3 and the last 4 are kept and ten stars replace the 11
            // between, giving 17 characters.
            val index1: String = it.substring(0, 3)
            val index2: String = it.substring(14, 18)
            val indexStr = "**********"
            val content = index1 + indexStr + index2
            findViewById<TextView>(R.id.tv_id).text = content
        }

        findViewById<TextView>(R.id.tv_name).text = AccountManagerInstance.getInstance().accountInfo.userNameCn
    }

}
