/*
 * Shows the signed-in account's Chinese name and a masked ID card number, both read from
 * AccountManagerInstance, under a fixed title with a back button.
 */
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
        // When idCard is null or empty, tv_id keeps whatever text the layout gives it.
        idCard?.takeIf { it.isNotEmpty() }?.let {
            // The first 3 and the last 4 characters are kept and ten stars replace those between
            // (11 of an 18-character number, 8 of a 15-character one).
            val head: String = it.take(3)
            val tail: String = it.takeLast(4)
            val stars = "**********"
            // An ID shorter than seven characters repeats characters, e.g. "12345" gives
            // "123**********2345".
            val content = head + stars + tail
            findViewById<TextView>(R.id.tv_id).text = content
        }

        findViewById<TextView>(R.id.tv_name).text = AccountManagerInstance.getInstance().accountInfo.userNameCn
    }

}
