/*
 * Settings screen that wires the back button, the reset-password, bind-status, update and logout
 * rows. Tapping the update row creates a fresh UpgradeDialog in the `upgradeDialog` field, then
 * posts an RL03110000 request. On success, showUpgrade fills that same dialog from the response's
 * `android` data, hides its cancel view when `force` is "1", and shows it only if the online
 * version is newer; otherwise it toasts that the app is current. The dialog must be assigned
 * before the request is sent, because the callback reads the field. Logout clears the stored
 * account, removes the push alias and opens login.
 */
package com.melletro.app.module.account.view

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import cn.jpush.android.api.JPushInterface
import com.melletro.app.App
import com.melletro.app.R
import com.melletro.app.manager.AccountManagerInstance
import com.melletro.app.network.CommonBaseResp
import com.melletro.app.network.HttpRequestUtil
import com.melletro.app.network.IResponseListener
import com.melletro.app.server.RL03110000
import com.melletro.app.utils.ActivityUtils
import com.melletro.app.utils.FileDownUtils
import com.melletro.app.utils.StringUtils
import com.melletro.app.widget.dialog.UpgradeDialog

/**
 * 设置界面
 */
class SettingActivity : AppCompatActivity(){

    /**
     * Stays null until the first tap on the update row, and is replaced with a new instance on
     * every tap.
     */
    var upgradeDialog: UpgradeDialog? =null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)
        val text_title = this.findViewById<TextView>(R.id.tv_title)
        text_title.text = "设置"
        val iv_back = this.findViewById<ImageView>(R.id.iv_back)
        iv_back.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })

        val ll_reset_pwd = this.findViewById<LinearLayout>(R.id.ll_reset_pwd)
        ll_reset_pwd.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {

                val intent = Intent(this@SettingActivity,ResetPwdActivity::class.java)
                 startActivity(intent)
            }
        })

        val ll_bind_status = this.findViewById<LinearLayout>(R.id.ll_bind_status)

        ll_bind_status.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                val intent = Intent(this@SettingActivity,YuoguanInfoActivity::class.java)
                startActivity(intent)
            }
        })

        val ll_update = this.findViewById<LinearLayout>(R.id.ll_update)
        ll_update.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {

                // Assigned before getAppInfo because the success callback reaches this field
                // through showUpgrade, so each tap configures its own dialog.
                upgradeDialog = UpgradeDialog(this@SettingActivity)
                getAppInfo()

            }
        })

        val exit = this.findViewById<Button>(R.id.exit)
        exit.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Logout runs in this order: the account info is set to null, the JPush alias is
                // deleted with 1 as the request sequence number, and then ActivityUtils.goLogin
                // runs.
                AccountManagerInstance.getInstance().setAccountInfo(null)
                JPushInterface.deleteAlias(this@SettingActivity,1)
                ActivityUtils.goLogin(this@SettingActivity)
            }
        })
    }

    /**
     * 版本更新
     */
    private fun getAppInfo() {

        //发送网络请求获取当前的版本号
        HttpRequestUtil.doPost(RL03110000(RL03110000.Req()), RL03110000.Res::class.java, object : IResponseListener<RL03110000.Res> {
            override fun onNetworkSuccess(response: RL03110000.Res) {
                showUpgrade(response)
            }

            override fun onError() {
                //覆盖这个方法编写联网错误的操作
            }

            override fun onResponseError(head: CommonBaseResp<*>.Head) {
                //覆盖这个方法这个联网错误的正常信息的顶层处理函数
            }
        })
    }

    /**
     * 展示版本更新弹窗
     */
    private fun showUpgrade(response: RL03110000.Res?) {
        // The online version name in `marjor` is used both as the dialog title and as the string
        // split for the comparison below.
        upgradeDialog?.setTv_title(response?.android!!.marjor)
        upgradeDialog?.setContent(response?.android!!.descript)
        val onlineParts = response?.android!!.marjor.split(".")
        //当前版本
        val localVersionName = StringUtils.getAppVersionName(this)
        // The installed version name is split on "." the same way, so the parts line up position
        // by position with `onlineParts`.
        val localParts = localVersionName.split(".")

        // A forced update hides the cancel view, leaving the sure button as the dialog's only
        // action.
        if(response!!.android!!.force.equals("1")){
            upgradeDialog?.cancelView?.visibility=View.GONE
        }

        upgradeDialog?.setCancelListener(View.OnClickListener { upgradeDialog?.dismiss() })
        // Sure closes the dialog, then passes the response's `packageX` value to
        // FileDownUtils.getFile.
        upgradeDialog?.setSureListener(View.OnClickListener {
            upgradeDialog?.dismiss()
            FileDownUtils.getFile(response!!.android.packageX)
        })
        // The online and installed version names are split on "." and compared as the splash does:
        // the first three parts as numbers, the first part that differs decides. For example,
        // online "1.0.10" against installed "1.0.9" shows the dialog; "0.10.0" against "1.0.0" does not.
        val diff = onlineParts.zip(localParts).take(3).map { it.first.toInt().compareTo(it.second.toInt()) }.firstOrNull { it != 0 }
        if (diff != null && diff > 0) {
            upgradeDialog?.show()
        } else {
            App.toast("此版本为最新版本,无需更新")
        }
    }
}
