/*
 * Runs the second step of password recovery. It takes the phone number and SMS code passed in the
 * Bundle by the first step, checks the two new-password fields and submits them to reset the
 * password. Both fields must pass StringUtils.isPwd, and then isPwdEquals, before updatePwd is
 * called. On success a dialog confirms the reset, and its button opens LoginActivity. On failure
 * the server's message is shown if it has one.
 */
package com.melletro.app.module.login.view

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.KeyboardUtils
import com.melletro.app.R
import com.melletro.app.base.BaseAcitvity
import com.melletro.app.network.CommonBaseResp
import com.melletro.app.network.HttpRequestUtil
import com.melletro.app.network.IResponseListener
import com.melletro.app.server.RL03068000
import com.melletro.app.utils.ClickUtils
import com.melletro.app.utils.StringUtils
import com.melletro.app.widget.InputText
import com.vondear.rxfeature.module.alipay.Base64

class ForgetPwdSecondActivity : BaseAcitvity() {
    /**
     * Starts as an empty string, which is what the request carries if no Bundle was supplied.
     */
    private var mobile = ""
    private var smsCode = ""
    override fun initParmas(bundle: Bundle?) {
        if (null != bundle) {
            // Both keys are forced non-null, so a Bundle missing either one throws here;
            // ForgetPwdActivity.goNext puts both.
            mobile = bundle.getString("mobile")!!
            smsCode = bundle.getString("smsCode")!!
        }
    }

    override fun initView() {
        findViewById<TextView>(R.id.tv_title).text = "忘记密码"
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        findViewById<Button>(R.id.btn_finish).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Goes on only when ClickUtils.isFastClick() returns true; otherwise the tap is
                // ignored.
                if (!ClickUtils.isFastClick()) {
                    return
                }
                // Each field is checked alone before they are compared, so a password that fails
                // isPwd is reported before any mismatch.
                if (!StringUtils.isPwd(findViewById<InputText>(R.id.itv_new_pwd).getInputText())) {
                    showToast("密码请包含大写、小写、数字，至少八位")
                    return
                }
                if (!StringUtils.isPwd(findViewById<InputText>(R.id.itv_confirm_pwd).getInputText())) {
                    showToast("密码请包含大写、小写、数字，至少八位")
                    return
                }
                if (!StringUtils.isPwdEquals(findViewById<InputText>(R.id.itv_new_pwd).getInputText(), findViewById<InputText>(R.id.itv_confirm_pwd).getInputText())) {
                    showToast("两次输入密码不一致")
                    return
                }
                // The keyboard is closed only after all three checks pass, right before the
                // request.
                KeyboardUtils.hideSoftInput(this@ForgetPwdSecondActivity)
                updatePwd()
            }
        })

    }

    fun updatePwd() {
        showLoading()
        val req = RL03068000.Req()
        var pwd: String = findViewById<InputText>(R.id.itv_new_pwd).getInputText()
        var ConfirmPwd: String = findViewById<InputText>(R.id.itv_confirm_pwd).getInputText()
        req.mobile = mobile
        req.smsCode = smsCode
        // Each password is sent as Base64 of its UTF-8 bytes, e.g. "Abcdefg1" is sent as
        // "QWJjZGVmZzE=".
        req.newPwd = Base64.encode(pwd.encodeToByteArray())
        req.confirmPwd = Base64.encode(ConfirmPwd.encodeToByteArray())

        HttpRequestUtil.doPost(RL03068000(req), RL03068000.Res::class.java, object : IResponseListener<RL03068000.Res> {
            override fun onNetworkSuccess(response: RL03068000.Res?) {
                dismissLoading()
                // LoginActivity opens only when the dialog's button is pressed, not as soon as the
                // response arrives.
                showDialogWithSignalButton("密码重置成功", object : BaseAcitvity.OnOkClick {
                    override fun onClick() {
                        goActivity(LoginActivity::class.java)
                    }

                })

            }

            override fun onError() {
                dismissLoading()
            }

            // The loading indicator is always dismissed, but a dialog appears only when the head
            // and its message are both non-null.
            override fun onResponseError(head: CommonBaseResp<*>.Head?) {
                dismissLoading()
                if (head != null) {
                    val message = head.message
                    if (message != null) {
                        showDialogWithSignalButton(message)
                    }
                }
            }
        })
    }

    override fun initData() {

    }

    /**
     * The layout must contain the title, back, finish and both password views that this screen
     * looks up by id.
     */
    override fun getLayoutResId(): Int {
        return R.layout.activity_forget_pwd_second
    }

}
