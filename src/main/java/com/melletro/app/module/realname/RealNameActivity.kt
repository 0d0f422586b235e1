/*
 * Shows the real-name verification screen and routes the user onward. The verify button opens
 * IDScannerActivity, and the skip button asks for confirmation before leaving. The fromType extra,
 * read in initParmas before initView uses it, decides whether the skip button is shown and where
 * confirming goes. The screen also closes itself when a finishRealName event arrives on
 * LiveEventBus.
 */
package com.melletro.app.module.realname

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import com.jeremyliao.liveeventbus.LiveEventBus
import com.melletro.app.MainActivity
import com.melletro.app.R
import com.melletro.app.base.BaseAcitvity
import com.melletro.app.widget.dialog.CustomerDialogTwoLine

/**
 * @Description:实名认证
 * 来源标识 fromType：
 * 1 确认不认证后返回上一页
 * 2 确认不认证后跳转首页面
 * 3 隐藏 btn_step 按钮
 */
class RealNameActivity : BaseAcitvity() {
    /**
     * Stays "1" when the extra is absent, and also when a null string is stored under the key.
     */
    private var fromType: String = "1"

    override fun getLayoutResId(): Int {
        return R.layout.activity_real_name
    }

    override fun initParmas(bundle: Bundle?) {
        // Reads the activity's own intent extras rather than the bundle argument.
        if (intent.extras == null) return
        if (intent.extras!!.containsKey("fromType")) {
            fromType = intent.extras!!.getString("fromType") ?: fromType
        }
    }

    override fun initData() {

    }

    override fun initView() {
        findViewById<TextView>(R.id.tv_title).text = "实名认证"
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        if (fromType == "3") {
            findViewById<Button>(R.id.btn_step).visibility = View.GONE
        } else {
            findViewById<Button>(R.id.btn_step).visibility = View.VISIBLE

        }
        findViewById<Button>(R.id.btn_realname).setOnClickListener {
            // Forwards the received extras unchanged, so fromType reaches IDScannerActivity as
            // well.
            goActivity(IDScannerActivity::class.java, intent.extras)
        }
        findViewById<Button>(R.id.btn_step).setOnClickListener {
            var customerDialogTwoLine = CustomerDialogTwoLine(this)
            customerDialogTwoLine.contentView1.visibility = View.VISIBLE
            customerDialogTwoLine.contentView1.text = "提示!"
            customerDialogTwoLine.contentView2.text = "未实名认证则无法使用您的电子证照，请确认!"
            customerDialogTwoLine.sureView.text = "确定"
            customerDialogTwoLine.sureView.setOnClickListener {
                customerDialogTwoLine.cancel()
                // Any fromType other than "1" or "2" only dismisses the dialog and keeps the user
                // on this screen.
                if (fromType == "2") {
                    var bundle =  Bundle()
                    bundle.putBoolean("isNeedPay",false)
                    // Passes isNeedPay=false to MainActivity, then finishes so this screen is
                    // dropped from the back stack.
                    var intent = Intent(this, MainActivity::class.java).apply {
                        putExtras(bundle)
                    }
                    startActivity(intent)
                    finish()
                }
                if (fromType == "1") {
                    onBackPressed()
                }
            }
            customerDialogTwoLine.cancelView.text = "取消"
            customerDialogTwoLine.cancelView.setOnClickListener {
                customerDialogTwoLine.cancel()
            }
            customerDialogTwoLine.show()

        }
        findViewById<ImageView>(R.id.iv_eid_ans).setOnClickListener {
        }

        // The subscription is bound to this activity's lifecycle, and any event posted under this
        // key closes the screen whatever its payload.
        LiveEventBus.get<Any>("finishRealName").observe(this, Observer<Any> {
            finish()
        })
    }


}
