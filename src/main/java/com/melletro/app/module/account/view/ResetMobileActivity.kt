/*
 * Changes the account's bound mobile number in two requests. Sending a code and submitting both
 * require the old and the new number fields to pass StringUtils.isTel. Only the new number is ever
 * sent, first to RL03004000 to request an SMS code and then with the code to RL03012000. On
 * success a dialog clears the stored account and returns to login.
 */
package com.melletro.app.module.account.view

import android.os.Bundle
import android.text.TextUtils
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.melletro.app.App
import com.melletro.app.R
import com.melletro.app.base.BaseAcitvity
import com.melletro.app.manager.AccountManagerInstance
import com.melletro.app.network.CommonBaseResp
import com.melletro.app.network.HttpRequestUtil
import com.melletro.app.network.IResponseListener
import com.melletro.app.server.RL03004000
import com.melletro.app.server.RL03012000
import com.melletro.app.utils.ActivityUtils
import com.melletro.app.utils.StringUtils
import com.melletro.app.widget.CountdownTextView
import com.melletro.common.ext.longToast

class ResetMobileActivity : BaseAcitvity() {
    override fun getLayoutResId(): Int {
        return R.layout.activity_reset_mobile
    }

    override fun initParmas(bundle: Bundle?) {
     }

    override fun initView() {
        findViewById<TextView>(R.id.tv_title).text = "更换手机号"
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        // The countdown view acts as the send-code button and re-checks both numbers before
        // requesting a code.
        findViewById<CountdownTextView>(R.id.mCountdownTextView).setOnClickListener {
            if (!StringUtils.isTel(findViewById<EditText>(R.id.edt_old_mobile).text.toString())) {
                showToast("请输入正确手机号码")
                return@setOnClickListener
            }
            if (!StringUtils.isTel(findViewById<EditText>(R.id.edt_new_mobile).text.toString())) {
                showToast("请输入正确手机号码")
                return@setOnClickListener
            }
            sendCode()
        }
        findViewById<Button>(R.id.btn_ok).setOnClickListener {
            if (!StringUtils.isTel(findViewById<EditText>(R.id.edt_old_mobile).text.toString())) {
                showToast("请输入正确手机号码")
                return@setOnClickListener
            }
            if (!StringUtils.isTel(findViewById<EditText>(R.id.edt_new_mobile).text.toString())) {
                showToast("请输入正确手机号码")
                return@setOnClickListener
            }

            // The code is only checked for being non-empty, with no length or format check here.
            if (TextUtils.isEmpty(findViewById<EditText>(R.id.edt_code).text)) {
                showToast("请输入验证码")
                return@setOnClickListener
            }
            updatemobile()
        }



    }

    /**
     * Reads the new number and code from the fields at submit time, so the number sent is whatever
     * the field holds now, not necessarily the one the code went to.
     */
    fun updatemobile() {
        val mobileNewReq = findViewById<EditText>(R.id.edt_new_mobile).text.toString()
        val codeReq = findViewById<EditText>(R.id.edt_code).text.toString()
        // Built only from the new number and the code; the old number is never included.
        var req = RL03012000.Req(mobileNewReq, codeReq)
        HttpRequestUtil.doPost(
            RL03012000(req),
            RL03012000.Res::class.java,
            object : IResponseListener<RL03012000.Res> {
                override fun onError() {
                }

                override fun onResponseError(head: CommonBaseResp<out Any>.Head?) {
                }

                override fun onNetworkSuccess(response: RL03012000.Res) {
                    // The OK handler clears the stored account info before opening login, so login
                    // starts with no saved account.
                    showDialogWithSignalButton(
                        "手机号更新成功，请重新登陆",
                        object : BaseAcitvity.OnOkClick {
                            override fun onClick() {
                                AccountManagerInstance.getInstance().setAccountInfo(null);
                                ActivityUtils.goLogin(this@ResetMobileActivity)
                            }
                        })
                }
            })
    }

    fun sendCode() {
        val mobile = findViewById<EditText>(R.id.edt_new_mobile).text.toString()
        // The number comes from the new-mobile field, and the fixed second argument is passed to
        // the request unchanged.
        val sendCodeReq = RL03004000.SendCodeReq(mobile, "SMS.CODE.8")
        HttpRequestUtil.doPost(RL03004000(sendCodeReq), RL03004000.Resp::class.java, object : IResponseListener<RL03004000.Resp> {
            override fun onResponseError(head: CommonBaseResp<out Any>.Head?) {

            }

            override fun onError() {

            }

            // The countdown starts only after the server accepts the request. A failed send leaves
            // it idle, since both error callbacks are empty.
            override fun onNetworkSuccess(response: RL03004000.Resp?) {
                // The toast uses the application context rather than this activity.
                App.CONTEXT.longToast("验证码发送成功")
                findViewById<CountdownTextView>(R.id.mCountdownTextView).sendVerifyCode()

            }
        })
    }

    override fun initData() {

    }
}
