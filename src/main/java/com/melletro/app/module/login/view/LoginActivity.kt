/*
 * Handles sign-in on the login screen. Credentials come either from Intent extras, which trigger
 * an automatic attempt during initView, or from the login button. Both paths use the same checks.
 * When SanxinConstant.isLeaveLogin is set, the input is compared locally against the stored
 * FSD_mobile/FSD_pwd values. Otherwise LoginPresenter is asked to log in, and it answers through
 * loginSuccess or loginError. A successful login may check the security engine's download state,
 * then calls isCurrentMac, which routes to DataTransActivity or, through goHome, to MainActivity.
 */
package com.melletro.app.module.login.view

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View

import cn.jpush.android.api.JPushInterface

import com.nisc.Olym_UnionSign_SecurityEngine
import com.nisc.api.SecEngineException
import com.melletro.app.MainActivity
import com.melletro.app.R
import com.melletro.app.SanxinConstant
import com.melletro.app.manager.AccountManagerInstance
import com.melletro.app.module.login.contract.LoginContract
import com.melletro.app.module.login.presenter.LoginPresenter
import com.melletro.app.network.CommonBaseResp
import com.melletro.app.network.HttpRequestUtil
import com.melletro.app.network.IResponseListener
import com.melletro.app.server.RL03060000
import com.melletro.app.utils.ClickUtils
import com.melletro.app.utils.FastSharedPreferencesUtils
import com.melletro.app.utils.FileUtils
import com.melletro.app.utils.SignUtils
import com.melletro.app.utils.StringUtils

import kotlinx.android.synthetic.main.activity_login.*

import mvp.ljb.kt.act.BaseMvpAppCompatActivity

class LoginActivity : BaseMvpAppCompatActivity<LoginContract.IPresenter>(), LoginContract.IView {

    /**
     * getStringExtra yields null for a missing extra, so name and pwd can become null here even
     * though they default to empty strings.
     */
    override fun init(savedInstanceState: Bundle?) {
        /*帐号、密码*/
        if (intent != null) {
            name = intent.getStringExtra("name")
            pwd = intent.getStringExtra("pwd")
        }
    }

    override fun registerPresenter(): Class<LoginPresenter> {
        return LoginPresenter::class.java
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_login
    }

    override fun initView() {
        tv_title.text = "登录"
        iv_back.visibility = View.GONE
        FileUtils.mkdirAll()
        tv_reg.setOnClickListener {
            if (!ClickUtils.isFastClick()) return@setOnClickListener
            goActivity(RegisterActivity::class.java)
        }

        //获取默认要登陆的账号
        if (name != null && pwd != null && name != "" && pwd != "") {
            itv_mobile.setInputText(name!!)
            itv_pwd.setInputText(pwd!!)

            if (!StringUtils.isTelV2(itv_mobile.getInputText())) {
                showToast("请输入正确手机号码或账号")
                return
            }
            if (!StringUtils.isPwd(itv_pwd.getInputText())) {
                showToast("密码请包含大写、小写、数字，至少八位")
                return
            }
            // In this mode no request is sent and loginSuccess is never called. A match goes
            // straight to goHome, skipping the push alias and device check.
            if (SanxinConstant.isLeaveLogin) {
                if (itv_mobile.getInputText().equals(FastSharedPreferencesUtils.getString(FastSharedPreferencesUtils.FSD_mobile)) && itv_pwd.getInputText().equals(FastSharedPreferencesUtils.getString(FastSharedPreferencesUtils.FSD_pwd))) {
                    goHome()
                } else {
                    showToast("账号或者密码不正确")
                }
            } else {
                presenter.login(itv_mobile.getInputText(), itv_pwd.getInputText())
            }
        }

        btn_login.setOnClickListener {
            if (!ClickUtils.isFastClick()) return@setOnClickListener
            if (!StringUtils.isTelV2(itv_mobile.getInputText())) {
                showToast("请输入正确手机号码或账号")
                return@setOnClickListener
            }
            if (!StringUtils.isPwd(itv_pwd.getInputText())) {
                showToast("密码请包含大写、小写、数字，至少八位")
                return@setOnClickListener
            }

            // Same decision as the automatic attempt above, applied to whatever the user has
            // typed.
            if (SanxinConstant.isLeaveLogin) {
                if (itv_mobile.getInputText().equals(FastSharedPreferencesUtils.getString(FastSharedPreferencesUtils.FSD_mobile)) &&
                        itv_pwd.getInputText().equals(FastSharedPreferencesUtils.getString(FastSharedPreferencesUtils.FSD_pwd))) {
                    goHome()
                } else {
                    showToast("账号或者密码不正确")
                }
            } else {
                presenter.login(itv_mobile.getInputText(), itv_pwd.getInputText())
            }
        }

        tv_forget_pwd.setOnClickListener {
            goActivity(ForgetPwdActivity::class.java)
        }
        // If getInstance throws SecEngineException, the field stays null and loginSuccess later
        // passes null to SignUtils.isDownloadSuccess.
        try {
            olymUnionSignSecurityEngine = Olym_UnionSign_SecurityEngine.getInstance()
            olymUnionSignSecurityEngine!!.initSecurityEngine(baseContext)
        } catch (e: SecEngineException) {

        }
    }

    /**
     * The push alias is the account's mobile, with sequence 1. An authFlag of "0" skips the
     * download check. Otherwise, when isDownloadSuccess returns false, nothing navigates and the
     * screen stays open.
     */
    override fun loginSuccess() {
        JPushInterface.setAlias(this, 1, AccountManagerInstance.getInstance().getAccountInfo().mobile)
        val accountInfo = AccountManagerInstance.getInstance().getAccountInfo()
        if ("0" == accountInfo.authFlag) {
            isCurrentMac()
            return
        }
        if (SignUtils.isDownloadSuccess(olymUnionSignSecurityEngine)) {
            //判断MAC是否与当前设备相同 如果相同进入首页 不同跳转到 数据导入
            isCurrentMac()
        }
    }

    override fun loginError(errorMsg: String?) {
        showToast(errorMsg)
    }

    private val PERMISSIONS_STORAGE = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_WIFI_STATE)
    private val REQUEST_PERMISSION_CODE = 1

    /**
     * Filled by init from the launch Intent and read once by initView for the automatic attempt.
     */
    var name: String? = "";
    var pwd: String? = ""

    /**
     * Sends an RL03060000 request. Only the exact string "false" in currentMac opens
     * DataTransActivity; any other value, including null, goes home. Both error callbacks are
     * empty, so a failed request leaves the user on this screen.
     */
    fun isCurrentMac() {
        val req = RL03060000(RL03060000.RL03006000())
        HttpRequestUtil.doPost(req, RL03060000.RL03006000Res::class.java, object : IResponseListener<RL03060000.RL03006000Res> {
            override fun onNetworkSuccess(response: RL03060000.RL03006000Res) {
                if (response.currentMac.equals("false")) {
                    goActivity(DataTransActivity::class.java)
                } else {
                    goHome()
                }
            }

            override fun onError() {
            }

            override fun onResponseError(head: CommonBaseResp<*>.Head) {
            }
        })
    }

    private var olymUnionSignSecurityEngine: Olym_UnionSign_SecurityEngine? = null

    /**
     * finish() removes the login screen so back from MainActivity does not return here.
     */
    fun goHome() {
        val thread = Thread(Runnable {
        })
        thread.start()

        val intent = Intent(this@LoginActivity, MainActivity::class.java)
        startActivity(intent)
        finish()
    }

    /**
     * This runs after initView on each resume. A non-empty stored FSD_mobile overwrites the mobile
     * field, including a value that came from the Intent.
     */
    override fun onResume() {
        super.onResume()
        println("+++++++onResume+" + name)
        val mobile = FastSharedPreferencesUtils.getString(FastSharedPreferencesUtils.FSD_mobile)
        if (!TextUtils.isEmpty(mobile)) {
            itv_mobile.setInputText(mobile)
        }

    }

    /**
     * Back ends the whole process via System.exit instead of closing only this activity.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            System.exit(0)
            return false
        } //拦截
        return super.onKeyDown(keyCode, event)
    }
}
