/*
 * Displays the account code and a masked mobile number taken from AccountManagerInstance, and its
 * button opens ResetMobileActivity. Values are read only once, in onCreate, so a changed number
 * appears only after the activity is created again.
 */
package com.melletro.app.module.account.view

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.melletro.app.R
import com.melletro.app.manager.AccountManagerInstance

class YuoguanInfoActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_yuoguan_info)
        findViewById<TextView>(R.id.tv_title).text = "托管信息"
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }

        findViewById<TextView>(R.id.tv_user).text = AccountManagerInstance.getInstance().accountInfo.accountCd;
        val mobile = AccountManagerInstance.getInstance().accountInfo.mobile;
        // The mask keeps the first three characters and the characters at indices 7 to 10. It
        // needs at least 11 characters. For 12345678901 the view shows 123******8901, with six
        // asterisks standing in for four hidden digits.
        val firstThree = mobile.substring(0, 3);
        val lastFour = mobile.substring(7, 11);

        findViewById<TextView>(R.id.tv_tel).text =firstThree+"******"+lastFour;

        findViewById<Button>(R.id.resetmobile).setOnClickListener {
            val intent = Intent(this@YuoguanInfoActivity, ResetMobileActivity::class.java)
            startActivity(intent)
        }
    }
}
