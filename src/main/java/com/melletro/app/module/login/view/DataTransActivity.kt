/*
 * Moves a user's data onto this device and binds the device to the account. Each resume asks the
 * server through RL03078000 for a transfer file; if one exists, its id is kept and the button text
 * changes. Confirming the dialog clears local files, then either binds at once when there is no
 * id, or shows loading and passes the id and account code to FileDownUtils.postFile. A later
 * dismissLoading event on LiveEventBus encrypts the downloaded PDFs and binds. A successful bind
 * clears the account and closes the screen.
 */
package com.melletro.app.module.login.view

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Observer

import com.jeremyliao.liveeventbus.LiveEventBus
import com.melletro.app.R
import com.melletro.app.base.BaseAcitvity
import com.melletro.app.manager.AccountManagerInstance
import com.melletro.app.network.CommonBaseResp
import com.melletro.app.network.HttpRequestUtil
import com.melletro.app.network.IResponseListener
import com.melletro.app.server.RL03078000
import com.melletro.app.server.RL03081000
import com.melletro.app.utils.DeviceUtil
import com.melletro.app.utils.FileDownUtils
import com.melletro.app.utils.FileUtils
import com.melletro.app.utils.SignUtils
import com.melletro.app.widget.dialog.CustomerDialogWithIcon
import com.melletro.app.widget.dialog.CustomerDialogv2

class DataTransActivity : BaseAcitvity() {

    /**
     * Holds the first transfer file id from getTranData. While it is empty, confirming skips the
     * file step and binds directly.
     */
    var id = ""

    override fun getLayoutResId(): Int {
        return R.layout.activity_data_trans
    }

    override fun initParmas(bundle: Bundle?) {
    }

    override fun initView() {
        val titleTv = findViewById<TextView>(R.id.tv_title)
        titleTv.text = "一键移机"

        findViewById<ImageView>(R.id.iv_back).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })

        findViewById<Button>(R.id.btn_next).setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                // A fresh dialog is built on every tap of the button.
                var dialogv = CustomerDialogv2(this@DataTransActivity)
                dialogv.sureView.setOnClickListener(object :View.OnClickListener{
                    override fun onClick(p0: View?) {
                        dialogv.cancel()
                        // Local files are cleared before either branch, so they are wiped even
                        // when no transfer file exists.
                        FileUtils.clearAll()
                        if (TextUtils.isEmpty(id)) {
                            bindThisDevice()
                        } else {
                            showLoading()
                            // Binding in this branch waits for the dismissLoading event handled
                            // below.
                            FileDownUtils.postFile(id,AccountManagerInstance.getInstance().accountInfo.accountCd)
                        }
                    }

                })
                dialogv.cancelView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(p0: View?) {
                        dialogv.cancel()

                    }

                })

                dialogv.show()
            }

        })

        // The observer is tied to this activity's lifecycle, so LiveEventBus removes it when the
        // activity is destroyed.
        LiveEventBus.get<Any>("showLoading").observe(this,object : Observer<Any> {
            override fun onChanged(t: Any?) {
                if (isFinishing) return
            }

        })

        // This is the second half of the download path. It encrypts whatever PDFs are present and
        // then binds, even when the folder is empty.
        LiveEventBus.get<Any>("dismissLoading").observe(this,object : Observer<Any> {
            override fun onChanged(t: Any?) {
                if (isFinishing) {
                    return
                }
                // A null or empty list skips encryption and showfileLoading.
                var files = FileUtils.getFilesAllName(FileUtils.downZhengbenPdfPath)
                if (files != null && files.size > 0) {
                    // 以不带扩展名的文件名对下载的PDF逐个加密
                    files.forEach {
                        // Each name must contain "zbpdf/". The part after it is cut at the first
                        // dot, so ".../zbpdf/abc.pdf" gives "abc" and ".../zbpdf/a.b.pdf" gives
                        // "a".
                        var file = it.split("zbpdf/")[1].split(".")[0]

                        SignUtils.doEncrypt(file)
                    }
                    showfileLoading()

                }
                dismissfileLoading()
                bindThisDevice()
            }

        })

    }

    override fun initData() {
    }

    /**
     * Posts this device's ID as macCode in an RL03081000 request. Only a successful reply leads to
     * visible feedback.
     */
    fun bindThisDevice() {

        var req = RL03081000.Req()
        req.macCode = DeviceUtil.getDeviceID()
        HttpRequestUtil.doPost(
            RL03081000(req),
            RL03081000.Res::class.java,
            object : IResponseListener<RL03081000.Res> {
                override fun onNetworkSuccess(response: RL03081000.Res?) {
                    var customerDialog = CustomerDialogWithIcon(this@DataTransActivity)
                    customerDialog.iconView.setImageResource(R.mipmap.ic_success_dialog)
                    customerDialog.contentView.text = "同步成功，请重新登录"
                    customerDialog.sureView.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(p0: View?) {
                            customerDialog.dismiss()
                            // Clearing the account info before finish means the user has to log in
                            // again, as the dialog text says.
                            AccountManagerInstance.getInstance().setAccountInfo(null)
                            finish()
                        }

                    })
                    customerDialog.show()
                }

                override fun onError() {

                }

                override fun onResponseError(head: CommonBaseResp<*>.Head?) {
                }

            })
    }

    /**
     * Runs on every resume, so returning to the screen re-queries the transfer file and refreshes
     * the button text and id.
     */
    override fun onResume() {
        super.onResume()
        getTranData()
    }

    fun getTranData() {

        // Asks for transfer data with the fixed argument "4". The reply decides between the
        // download-and-bind label and the bind-only label.
        HttpRequestUtil.doPost(
            RL03078000(RL03078000.Req("4")),
            RL03078000.Res::class.java,
            object : IResponseListener<RL03078000.Res> {
                override fun onNetworkSuccess(response: RL03078000.Res?) {
                    if (response?.detail != null && response.detail.size > 0) {
                        val btn = findViewById<Button>(R.id.btn_next)
                        btn.text = "下载移机数据并设为新设备"
                        // Only the first entry's fileid is kept. If the reply lists two files, the
                        // second is ignored.
                        this@DataTransActivity.id = response.detail.get(0).fileid
                    }else {
                        val btn = findViewById<Button>(R.id.btn_next)
                        btn.text = "确认设为新设备"
                    }
                }

                override fun onError() {

                }

                override fun onResponseError(head: CommonBaseResp<*>.Head?) {
                }

            })

    }
}
