/*
 * Shows a fixed custody screen whose title is set in code and whose back arrow closes it; it holds
 * no other logic.
 */
package com.melletro.app.module.account.view

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.melletro.app.R

class LicenseUnDepositActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_license_un_deposit)
        val tv_title = findViewById<TextView>(R.id.tv_title)
        tv_title.text = "证照托管"
        val iv_back = findViewById<ImageView>(R.id.iv_back)
        iv_back.setOnClickListener {
            finish()
        }
    }
}
