/*
 * Shows the signed-in account's profile screen and sends taps on its rows to the avatar, real-name
 * and nickname screens. Every shown value comes from AccountManagerInstance's accountInfo.
 * onCreate only wires the click handlers. The avatar, real-name state, account code and mobile are
 * read again on every onResume, so returning from a launched screen shows the values held at that
 * moment.
 */
package com.melletro.app.module.account.view

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide
import com.melletro.app.R
import com.melletro.app.manager.AccountManagerInstance
import com.melletro.app.module.realname.RealNameActivity
import com.melletro.app.module.realname.RealNameStatusActivity
import com.melletro.app.utils.GlideUtils

class UserInfoActivity : AppCompatActivity() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_user_info)
        findViewById<TextView>(R.id.tv_title).text = "个人资料"
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<LinearLayout>(R.id.ll_avatar).setOnClickListener {
            val intent = Intent(this@UserInfoActivity, AvatorDetailsActivity::class.java)
            startActivity(intent)
        }
        findViewById<LinearLayout>(R.id.ll_name).setOnClickListener {
            // An authFlag of exactly "0" counts as not verified and opens RealNameActivity. Any
            // other value, including null, opens the status screen instead.
            if ("0" == AccountManagerInstance.getInstance().accountInfo.authFlag) {
                val intent = Intent(this@UserInfoActivity, RealNameActivity::class.java)
                startActivity(intent)
            } else {
                val intent = Intent(this@UserInfoActivity, RealNameStatusActivity::class.java)
                startActivity(intent)
            }
        }
        findViewById<LinearLayout>(R.id.ll_nickname).setOnClickListener {
            val intent = Intent(this@UserInfoActivity, EditNickNameActivity::class.java)
            startActivity(intent)
        }
        findViewById<LinearLayout>(R.id.ll_mobile).setOnClickListener {

        }

    }

    override fun onResume() {
        super.onResume()
        loadAvator()
    }

    private fun loadAvator() {
        // Glide.with(this) ties the request to this activity's lifecycle. The thumb URL is loaded
        // into iv_avatar with the options built from the default avatar drawable.
        Glide.with(this).load(AccountManagerInstance.getInstance().accountInfo.thumb).apply(
            GlideUtils.getOption(
                R.drawable.account_avator_default
            )
        ).into(findViewById<ImageView>(R.id.iv_avatar));

        // This uses the same "0" rule as the name-row click. When unverified, the badge icon is
        // hidden and a fixed label is shown. Otherwise the badge is shown with userNameCn as the
        // text.
        if ("0" == AccountManagerInstance.getInstance().accountInfo.authFlag) {
            findViewById<ImageView>(R.id.iv_realname).visibility = View.GONE
            findViewById<TextView>(R.id.tv_realname).setText("未认证")
        }else{
            findViewById<ImageView>(R.id.iv_realname).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_realname).setText(AccountManagerInstance.getInstance().accountInfo.userNameCn)
        }

        // A null or empty accountCd leaves tv_username with whatever text it already had, either
        // from the layout or from an earlier resume.
        if (!TextUtils.isEmpty(AccountManagerInstance.getInstance().accountInfo.accountCd)){
            findViewById<TextView>(R.id.tv_username).text =AccountManagerInstance.getInstance().accountInfo.accountCd;
        }
        // Unlike accountCd, mobile is assigned without an emptiness check.
        findViewById<TextView>(R.id.tv_tel).text =AccountManagerInstance.getInstance().accountInfo.mobile;

    }
}
