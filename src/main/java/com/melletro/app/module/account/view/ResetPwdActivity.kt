/*
 * Changes the user's password. All three password fields must pass StringUtils.isPwd, and the two
 * new entries must match under isPwdEquals. The values are then Base64-encoded and posted through
 * RL03081000. On success a single-button dialog closes the screen, clears the stored account and
 * sends the user to login.
 */
package com.melletro.app.module.account.view

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.melletro.app.R
import com.melletro.app.base.BaseAcitvity
import com.melletro.app.manager.AccountManagerInstance
import com.melletro.app.network.CommonBaseResp
import com.melletro.app.network.HttpRequestUtil
import com.melletro.app.network.IResponseListener
import com.melletro.app.server.RL03081000
import com.melletro.app.utils.ActivityUtils
import com.melletro.app.utils.Base64Utils
import com.melletro.app.utils.StringUtils
import com.melletro.app.widget.InputText
import com.melletro.app.widget.dialog.CustomerDialog

class ResetPwdActivity : BaseAcitvity() {
    override fun getLayoutResId(): Int {
        return R.layout.activity_reset_pwd
    }

    override fun initParmas(bundle: Bundle?) {
    }

    override fun initView() {
        findViewById<TextView>(R.id.tv_title).text = "修改密码"
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<Button>(R.id.btn_ok).setOnClickListener {
            // The old password must also meet the format rule, so an old password that fails isPwd
            // can't be changed here.
            if (!StringUtils.isPwd(findViewById<InputText>(R.id.edt_old_pwd).inputText)) {
                showToast("密码请包含大写、小写、数字，至少八位")
                return@setOnClickListener
            }
            if (!StringUtils.isPwd(findViewById<InputText>(R.id.edt_pwd_1).inputText)) {
                showToast("密码请包含大写、小写、数字，至少八位")
                return@setOnClickListener
            }
            if (!StringUtils.isPwd(findViewById<InputText>(R.id.edt_pwd_2).inputText)) {
                showToast("密码请包含大写、小写、数字，至少八位")
                return@setOnClickListener
            }
            // Runs after the format checks, so the mismatch message only appears when both new
            // entries are well-formed.
            if (!StringUtils.isPwdEquals(
                    findViewById<InputText>(R.id.edt_pwd_1).inputText,
                    findViewById<InputText>(R.id.edt_pwd_2).inputText
                )
            ) {
                showToast("两次输入密码不一致")
                return@setOnClickListener
            }
            updatePwd()
        }

    }

    fun updatePwd() {
        var req = RL03081000.Req()
        // Base64 is a reversible encoding; each field is encoded on its own before it is sent.
        req.passwordOld = Base64Utils.encode(findViewById<InputText>(R.id.edt_old_pwd).inputText)
        req.passwordNew = Base64Utils.encode(findViewById<InputText>(R.id.edt_pwd_1).inputText)
        req.passwordConfirm = Base64Utils.encode(findViewById<InputText>(R.id.edt_pwd_2).inputText)
        // The three device fields are always sent as empty strings.
        req.macType = ""
        req.operationVer = ""
        req.macModel = ""
        HttpRequestUtil.doPost(
            RL03081000(req),
            RL03081000.Res::class.java,
            object : IResponseListener<RL03081000.Res> {
                override fun onError() {
                }

                override fun onResponseError(head: CommonBaseResp<out Any>.Head?) {
                }

                // Only success gives feedback. The error callbacks are empty, so a failed change
                // stays on this screen silently.
                override fun onNetworkSuccess(response: RL03081000.Res) {
                    showDialogWithSignalButtonFor("密码重置成功")
                }

            })
    }

    /**
     * Builds its own CustomerDialog with the cancel button hidden, so the sure button is the only
     * action offered.
     */
    fun showDialogWithSignalButtonFor(text: String) {
        var dialog = CustomerDialog(this)
        with(dialog) {
            contentView.text = text
            cancelView.visibility = View.GONE
            // Order on confirm: dismiss the dialog, finish this activity, clear the account info,
            // then open login.
            sureView.setOnClickListener {
                cancel()
                finish()
                AccountManagerInstance.getInstance().setAccountInfo(null);
                ActivityUtils.goLogin(this@ResetPwdActivity)
            }
            show()
        }
    }


    override fun initData() {

    }
}
