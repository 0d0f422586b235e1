/*
 * Acts as the launch screen: it requests runtime permissions and ties the shared loading indicator
 * to two bus events, then decides where to go. On first launch an agreement dialog must be
 * confirmed; after that, or on later launches, a connected device asks the server for the app
 * version and either shows an upgrade dialog or opens login, while an offline device goes to login
 * after a delay. The name and pwd read from the launch bundle are passed on to LoginActivity on
 * every login path.
 */
package com.melletro.app.module

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import androidx.lifecycle.Observer
import com.blankj.utilcode.util.NetworkUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import com.melletro.app.R
import com.melletro.app.SanxinConstant
import com.melletro.app.base.BaseAcitvity
import com.melletro.app.hybrid.WebViewActivity
import com.melletro.app.module.login.view.LoginActivity
import com.melletro.app.network.CommonBaseResp
import com.melletro.app.network.HttpRequestUtil
import com.melletro.app.network.IResponseListener
import com.melletro.app.server.RL03050000
import com.melletro.app.server.RL03110000
import com.melletro.app.utils.DeviceUtil
import com.melletro.app.utils.FastSharedPreferencesUtils
import com.melletro.app.utils.FileDownUtils
import com.melletro.app.utils.StringUtils
import com.melletro.app.widget.dialog.AgreementDialog
import com.melletro.app.widget.dialog.UpgradeDialog
import com.vondear.rxtool.RxPermissionsTool

class SplashActivity : BaseAcitvity() {
    /**
     * Created in initView, so showUpgrade depends on initView having run first.
     */
    var upgradeDialog: UpgradeDialog? = null
    /**
     * Starts empty, but bundle.getString can replace it with null when the key is absent.
     */
    var name: String? = ""
    var pwd: String? = ""

    /**
     * Both agreement links fetch the same policy page through getUrl; only the confirm button
     * moves on, and storing "false" stops the dialog from showing on later launches.
     */
    private fun showAgreementDialog() {
        AgreementDialog(this,object : AgreementDialog.OnCkListener{
            override fun onRegisterAgreementListener() {
                getUrl()
            }

            override fun onPrivacyAgreementListener() {
                getUrl()
            }

            override fun onSureListener() {
                FastSharedPreferencesUtils.setString("isFirstOpen", "false")
                if (NetworkUtils.isConnected()) {
                    getAppInfo()
                } else {
                    SanxinConstant.isLeaveLogin = true
                    showLoginActivity()
                }
            }
        })
    }

    private fun showLoginActivity() {
        // The 2000 ms delay keeps the splash visible; finish() after startActivity removes the
        // splash from the back stack.
        Handler().postDelayed(object : Runnable {
            override fun run() {
                val intent = Intent(this@SplashActivity, LoginActivity::class.java)
                intent.putExtra("name", name)
                intent.putExtra("pwd", pwd)
                startActivity(intent)
                finish()
            }
        }, 2000)
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_splash
    }

    override fun initParmas(bundle: Bundle?) {
        if (bundle != null) {
            name = bundle.getString("name")
            pwd = bundle.getString("pwd")
        }

    }

    override fun initData() {

    }

    override fun initView() {
        upgradeDialog = UpgradeDialog(this@SplashActivity)
        RxPermissionsTool.with(this@SplashActivity)
            .addPermission(Manifest.permission.ACCESS_FINE_LOCATION)
            .addPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
            .addPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
            .addPermission(Manifest.permission.CAMERA)
            .addPermission(Manifest.permission.CALL_PHONE)
            .addPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .addPermission(Manifest.permission.READ_PHONE_STATE)
            .initPermission()
        DeviceUtil.getDeviceID()
        // Observing with the activity as lifecycle owner stops delivery once it is destroyed; the
        // isFinishing check also skips events that arrive while it is closing.
        LiveEventBus.get<Any>("showLoading").observe(this, Observer { it ->
            if (isFinishing) {
                return@Observer
            }
            showfileLoading()
        })
        LiveEventBus.get<Any>("dismissLoading")
            .observe(this, Observer { it ->
                if (isFinishing) {
                    return@Observer
                }
                dismissfileLoading()
            })
        // Only an empty stored flag counts as a first launch; routing then waits for
        // onSureListener instead of running below.
        if (FastSharedPreferencesUtils.getString("isFirstOpen").equals("")){
            showAgreementDialog()
            return;
        }
        if (NetworkUtils.isConnected()) {
            getAppInfo()
        } else {
            // This flag is set only on the offline paths, never when version info is fetched.
            SanxinConstant.isLeaveLogin = true
            showLoginActivity()
        }
    }

    private fun getAppInfo() {
        var req = RL03110000.Req()
        HttpRequestUtil.doPost(RL03110000(req), RL03110000.Res::class.java, object :
            IResponseListener<RL03110000.Res> {
            // without the version info the app goes on to login, as with no newer version
            override fun onError() {
                showLoginActivity()
            }

            override fun onNetworkSuccess(response: RL03110000.Res?) {
                showUpgrade(response)
            }

            override fun onResponseError(head: CommonBaseResp<*>.Head?) {
                showLoginActivity()
            }

        })
    }


    private fun showUpgrade(response: RL03110000.Res?) {
        // The server's marjor string serves both as the dialog title and as the version compared
        // below.
        upgradeDialog?.setTv_title(response?.android!!.marjor)
        upgradeDialog?.setContent(response?.android!!.descript)
        val onlineParts = response?.android!!.marjor.split(".")
        val appVersionName = StringUtils.getAppVersionName(this)
        val localParts = appVersionName.split(".")
        // With force "1" the cancel button is hidden, so the only way forward is the upgrade
        // button.
        if (response.android!!.force.equals("1")) {
            upgradeDialog?.cancelView?.visibility = View.GONE
        }
        upgradeDialog?.setCancelListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                upgradeDialog?.dismiss()
                val intent = Intent(this@SplashActivity, LoginActivity::class.java)
                intent.putExtra("name", name)
                intent.putExtra("pwd", pwd)
                startActivity(intent)
                finish()
            }

        })
        upgradeDialog?.setSureListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                upgradeDialog?.dismiss()
                downloadApk(response.android.packageX)
            }
        })
        // Offer the upgrade when the server version is greater: the first three parts compared as
        // numbers, the first part that differs decides
        try {
            // Online 1.3.0 against local 1.2.9 gives diff 0 and then 3 vs 2, so the dialog shows;
            // online 1.2.0 against local 1.10.0 breaks at 2 vs 10. A version with fewer than three
            // parts or a non-numeric part throws, and the catch lets it fall through to login.
            for (i in 0..2) {
                val diff = onlineParts[i].toInt().compareTo(localParts[i].toInt())
                if (diff > 0) {
                    upgradeDialog?.show()
                    return
                }
                if (diff < 0) break
            }
        } catch (e: Exception) {
        }
        // Reached when no part is greater, after a break, or after a failed parse.
        val intent = Intent(this@SplashActivity, LoginActivity::class.java)
        intent.putExtra("name", name)
        intent.putExtra("pwd", pwd)
        startActivity(intent)
        finish()
    }


    private fun getUrl() {
        var req = RL03050000.Req(RL03050000.key_H000200)
        HttpRequestUtil.doPost(RL03050000(req), RL03050000.Res::class.java, object :
            IResponseListener<RL03050000.Res> {
            // Failures are ignored, so the user stays on the agreement dialog and can tap the link
            // again.
            override fun onError() {

            }

            override fun onNetworkSuccess(response: RL03050000.Res?) {
                // The splash is not finished here, so going back from the web page returns to it.
                toPolicyActivity(response!!.url, response.title)
            }

            override fun onResponseError(head: CommonBaseResp<*>.Head?) {
            }

        })
    }

    private fun downloadApk(url: String) {
        // The download is left to FileDownUtils; the splash itself does not navigate afterwards.
        FileDownUtils.getFile(url)
    }

    private fun toPolicyActivity(url: String, title: String) {
        // WebViewActivity receives the page through the "url" and "title" bundle extras.
        val intent = Intent(this, WebViewActivity::class.java)
        val bundle = Bundle()
        bundle.putString("url", url)
        bundle.putString("title", title)
        intent.putExtras(bundle)
        startActivity(intent)
    }
}
