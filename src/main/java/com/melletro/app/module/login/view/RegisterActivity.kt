/*
 * Drives account registration. The code button asks RegisterPresenter to send an SMS code, and the
 * countdown starts only when the presenter reports success through sendCodeSuccess. The register
 * button validates every field before calling presenter.reg. regSuccess then opens
 * RealNameActivity and finishes. initView also calls getUrl, which loads the policy link
 * asynchronously for the policy text's WebViewActivity.
 */
package com.melletro.app.module.login.view

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils

import com.melletro.app.R
import com.melletro.app.hybrid.WebViewActivity
import com.melletro.app.module.login.contract.RegisterContract
import com.melletro.app.module.login.presenter.RegisterPresenter
import com.melletro.app.module.realname.RealNameActivity
import com.melletro.app.network.CommonBaseResp
import com.melletro.app.network.HttpRequestUtil
import com.melletro.app.network.IResponseListener
import com.melletro.app.server.RL03050000
import com.melletro.app.utils.ClickUtils
import com.melletro.app.utils.StringUtils
import com.melletro.app.widget.CountdownTextView

import kotlinx.android.synthetic.main.activity_register.*

import mvp.ljb.kt.act.BaseMvpAppCompatActivity

class RegisterActivity : BaseMvpAppCompatActivity<RegisterContract.IPresenter>(), RegisterContract.IView {
    override fun initData() {

    }

    /**
     * Starting the countdown here, not on click, keeps the button usable again if sending fails.
     */
    override fun sendCodeSuccess() {
        findViewById<CountdownTextView>(R.id.mCountdownTextView).sendVerifyCode()
    }

    /**
     * fromType "2" tells RealNameActivity which flow it was opened from. Finishing keeps back from
     * returning to the form.
     */
    override fun regSuccess() {
        val bundle = Bundle()
        bundle.putString("fromType", "2")
        goActivity(RealNameActivity::class.java, bundle)
        finish()
    }

    override fun registerPresenter(): Class<RegisterPresenter> {
        return RegisterPresenter::class.java
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_register
    }

    override fun initView() {
        tv_title.text = "注册"
        iv_back.setOnClickListener { finish() }

        // This uses StringUtils.isTel, while the login screen accepts input through isTelV2.
        mCountdownTextView.setOnClickListener {
            if (!ClickUtils.isFastClick()) return@setOnClickListener
            if (!StringUtils.isTel(it_mobile.getInputText())) {
                showToast("请输入正确手机号码")
                return@setOnClickListener
            }
            presenter.sendCode(it_mobile.getInputText())
        }

        // Checks run in order: policy box, phone, first password, second password, equality, code.
        // The first failure shows its toast and stops. Only the first password is sent, since
        // equality was already confirmed.
        btn_reg.setOnClickListener {
            if (!ClickUtils.isFastClick()) return@setOnClickListener
            if (!cb_policy.isChecked) {
                showToast("请阅读协议并勾选")
                return@setOnClickListener
            }
            if (!StringUtils.isTel(it_mobile.getInputText())) {
                showToast("请输入正确手机号码")
                return@setOnClickListener
            }
            if (!StringUtils.isPwd(it_firstPwd.getInputText())) {
                showToast("密码请包含大写、小写、数字，至少八位")
                return@setOnClickListener
            }
            if (!StringUtils.isPwd(it_secondPwd.getInputText())) {
                showToast("密码请包含大写、小写、数字，至少八位")
                return@setOnClickListener
            }
            if (!StringUtils.isPwdEquals(it_firstPwd.getInputText(), it_secondPwd.getInputText())) {
                showToast("两次输入密码不一致")
                return@setOnClickListener
            }

            if (TextUtils.isEmpty(edt_veri.text)) {
                showToast("请输入验证码")
                return@setOnClickListener
            }
            presenter.reg(it_mobile.getInputText(), it_firstPwd.getInputText(),edt_veri.text.toString())
        }
        // Passes whatever getUrl has stored. Before its response arrives, or if it fails, url and
        // title are empty strings.
        tv_policy.setOnClickListener {
            if (!ClickUtils.isFastClick()) return@setOnClickListener
            val intent = Intent(this@RegisterActivity, WebViewActivity::class.java)
            val bundle = Bundle()
            bundle.putString("url", url)
            bundle.putString("title",title)
            intent.putExtras(bundle)
            startActivity(intent)
        }

        getUrl()
    }

    private var url = ""
    private var title = ""
    /**
     * Requests the entry keyed RL03050000.key_H000200. Only a successful response updates url and
     * title; both error callbacks leave them unchanged.
     */
    private fun getUrl() {
        val req = RL03050000.Req(RL03050000.key_H000200)
        HttpRequestUtil.doPost(RL03050000(req), RL03050000.Res::class.java, object : IResponseListener<RL03050000.Res> {
            override fun onNetworkSuccess(response: RL03050000.Res) {
                url = response.url
                title = response.title
            }

            override fun onError() {
            }

            override fun onResponseError(head: CommonBaseResp<*>.Head) {
            }
        })
    }

}
