/*
 * Runs the first step of password recovery: the user enters a phone number, asks for an SMS code,
 * then submits the number and code to be checked. The countdown view's click sends the code
 * request. Its countdown starts only after a successful response. The next button passes the
 * number and code to verCode. Depending on the response, verCode either calls goNext at once or
 * first runs face capture through FaceSdkManager and then doRealName, which calls goNext on
 * success. goNext reads the number and code from the fields again and hands them to
 * ForgetPwdSecondActivity in a Bundle.
 */
package com.melletro.app.module.login.view

import android.Manifest
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.eidlink.face.FaceSdkManager
import com.eidlink.face.inter.OnGetResultListener
import com.google.android.material.textfield.TextInputEditText
import com.melletro.app.R
import com.melletro.app.base.BaseAcitvity
import com.melletro.app.network.CommonBaseResp
import com.melletro.app.network.HttpRequestUtil
import com.melletro.app.network.IResponseListener
import com.melletro.app.server.RL03004000
import com.melletro.app.server.RL03055000
import com.melletro.app.server.RL03097000
import com.melletro.app.utils.ClickUtils
import com.melletro.app.utils.StringUtils
import com.melletro.app.widget.CountdownTextView
import com.melletro.app.widget.InputText
import com.timo.base.tools.permissions.permission_interface.PermissiOnGrantedListener

/**
 * Keeps no state of its own; every step reads the phone and code from the views at the moment it
 * runs.
 */
class ForgetPwdActivity : BaseAcitvity() {
    override fun initParmas(bundle: Bundle?) {

    }

    override fun initView() {
        findViewById<TextView>(R.id.tv_title).text = "忘记密码"
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        findViewById<Button>(R.id.btn_next).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Goes on only when ClickUtils.isFastClick() returns true; otherwise the tap is
                // dropped without any message.
                if (!ClickUtils.isFastClick()) {
                    return
                }
                // The phone is checked before the code, so when both are invalid only the phone
                // toast appears and no request is sent.
                if (!StringUtils.isTel(findViewById<InputText>(R.id.itv_tel).getInputText())) {
                    showToast("请输入正确手机号码")
                    return
                }
                val editText: TextInputEditText = findViewById<TextInputEditText>(R.id.edt_veri)
                // Only emptiness is checked here; whether the code is correct is left to the
                // server in verCode.
                if (TextUtils.isEmpty(editText.getText())) {
                    showToast("请输入验证码")
                    return
                }
                verCode()
            }
        })
        // Sending a code needs only a valid phone number; the code field is not read here.
        findViewById<CountdownTextView>(R.id.mCountdownTextView).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (!ClickUtils.isFastClick()) {
                    return
                }
                if (!StringUtils.isTel(findViewById<InputText>(R.id.itv_tel).getInputText())) {
                    showToast("请输入正确手机号码")
                    return
                }
                sendCode()
            }
        })
    }

    /**
     * Sends the phone number and SMS code as they are in the fields now. No loading indicator is
     * shown; a rejected check (e.g. a wrong code) shows the server's message, a network failure
     * leaves the screen unchanged.
     */
    fun verCode() {
        val req = RL03055000.Req()
        req.mobile = findViewById<InputText>(R.id.itv_tel).getInputText()
        val editText: TextInputEditText = findViewById<TextInputEditText>(R.id.edt_veri)
        req.smsCode = editText.getText().toString()
        HttpRequestUtil.doPost(RL03055000(req), RL03055000.Res::class.java, object : IResponseListener<RL03055000.Res> {
            override fun onNetworkSuccess(response: RL03055000.Res?) {

//                 上送认证状态  0 已认证 1未认证
                if (!"true".equals(response!!.exist)) {
                    showDialogWithSignalButton("账号不存在")
                    return
                }
                // Only the exact string "0" skips face capture; "1", null or any other value goes
                // through permissions and the face SDK first.
                if (("0") == response.authFlag) {
                    goNext()
                } else {
                    //        1. 实名认证
                    toGetPermissions(object : PermissiOnGrantedListener {
                        override fun onGranted() {
                            FaceSdkManager.start(this@ForgetPwdActivity, object : OnGetResultListener {
                                override fun onSuccess(result: String?) {
                                    // The SDK result string becomes the token for doRealName,
                                    // which moves on to the second screen only if the server
                                    // accepts it.
                                    doRealName(result!!)
                                }

                                override fun onFailed(tip: String?, errorCode: String?, errorMsg: String?) {
                                    // The tip, error code and error message are joined with no
                                    // separator into a single toast.
                                    showToast(tip + errorCode + errorMsg)
                                }
                            })
                        }

                        override fun onDenied() {}
                    }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
                }
            }

            override fun onError() {

            }

            // A dialog appears only when the head and its message are both non-null.
            override fun onResponseError(head: CommonBaseResp<*>.Head?) {
                if (head != null) {
                    val message = head.message
                    if (message != null) {
                        showDialogWithSignalButton(message)
                    }
                }
            }
        })
    }

    /**
     * Reads the phone and code from the fields when it runs, so the second screen gets whatever
     * they hold now, even if they changed after verCode sent them.
     */
    fun goNext() {
        val bundle = Bundle()
        bundle.putString("mobile", findViewById<InputText>(R.id.itv_tel).getInputText())
        val editText: TextInputEditText = findViewById<TextInputEditText>(R.id.edt_veri)
        bundle.putString("smsCode", editText.getText().toString())
        goActivity(ForgetPwdSecondActivity::class.java, bundle)
    }

    /**
     * Posts the face-capture token together with the current phone number. The loading indicator
     * is dismissed on every outcome, and only a successful response leads to goNext.
     */
    fun doRealName(data: String) {
        showLoading()
        val req = RL03097000.Req()
        req.userNameCn = ""
        req.userIdCard = ""
        req.tokenId = data
        req.mobile = findViewById<InputText>(R.id.itv_tel).getInputText()
        HttpRequestUtil.doPost(RL03097000(req), RL03097000.Res::class.java, object : IResponseListener<RL03097000.Res> {
            override fun onNetworkSuccess(response: RL03097000.Res?) {
                dismissLoading()
                goNext()
            }

            override fun onResponseError(head: CommonBaseResp<*>.Head?) {
                dismissLoading()
                if (head != null) {
                    val message = head.message
                    if (message != null) {
                        showDialogWithSignalButton(message)
                    }
                }
            }

            override fun onError() {
                dismissLoading()
            }
        })
    }

//    2. 发送验证码
        fun sendCode() {
        // Requests a code for the current phone number. Server and network errors show nothing and
        // leave the countdown idle. Only onNetworkSuccess shows the confirmation toast and calls
        // sendVerifyCode on the countdown view.
        val sendCodeReq: RL03004000.SendCodeReq = RL03004000.SendCodeReq(findViewById<InputText>(R.id.itv_tel).getInputText(), "SMS.CODE.7")
        HttpRequestUtil.doPost(RL03004000(sendCodeReq), RL03004000.Resp::class.java, object : IResponseListener<RL03004000.Resp> {
            override fun onNetworkSuccess(response: RL03004000.Resp?) {
                showToast("验证码发送成功")
                findViewById<CountdownTextView>(R.id.mCountdownTextView).sendVerifyCode()
            }

            override fun onError() {

            }

            override fun onResponseError(head: CommonBaseResp<*>.Head?) {
            }
        })
    }

    override fun initData() {

    }

    /**
     * The layout has to provide every view id that this screen looks up with findViewById.
     */
    override fun getLayoutResId(): Int {
        return R.layout.activity_forget_pwd
    }
}
