/*
 * Runs a move of the account's data to another device: goTuoguan runs when the screen opens and
 * lists the PDFs under FileUtils.downZhengbenPdfPath, closing the screen if there are none. It
 * decrypts each PDF on a background thread, then on the UI thread zips FileUtils.tmp into the
 * account-hash zip and calls uploadFile. uploadFile uploads that zip through RL03024000 and passes
 * the returned id to do3077, which files one licence through RL03077000. When that succeeds, a
 * dialog clears local data and opens login. Upload progress and "downloadprogress" events both
 * update the same four progress views.
 */
package com.melletro.app.module.account.view

import android.os.Bundle
import android.view.KeyEvent
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import com.android.libs.http.http.FileSizeBean
import com.android.libs.http.http.HttpRequestManager
import com.android.libs.http.http.UCallback
import com.jeremyliao.liveeventbus.LiveEventBus
import com.melletro.app.R
import com.melletro.app.base.BaseAcitvity
import com.melletro.app.manager.AccountManagerInstance
import com.melletro.app.network.CommonBaseResp
import com.melletro.app.network.HttpRequestUtil
import com.melletro.app.network.IResponseListener
import com.melletro.app.server.RL03024000
import com.melletro.app.server.RL03077000
import com.melletro.app.utils.ActivityUtils
import com.melletro.app.utils.FileUtils
import com.melletro.app.utils.SignUtils
import com.melletro.app.utils.StringUtils
import com.melletro.app.utils.ThreadPoolUtils
import com.melletro.app.utils.UtilsBigDecimal
import com.melletro.app.utils.ZipUtils
import com.melletro.app.widget.dialog.CustomerDialog
import com.melletro.app.widget.dialog.CustomerDialogWithIcon
import com.vondear.rxui.view.roundprogressbar.RxRoundProgressBar

class FileTransActivity : BaseAcitvity() {
    /**
     * 布局资源id
     */
    override fun getLayoutResId(): Int {
        return R.layout.activity_file_trans;
    }

    /**
     * 初始化参数
     *
     * @param bundle
     */
    override fun initParmas(bundle: Bundle?) {

    }

    /**
     * 初始化View
     */
    override fun initView() {

        findViewById<TextView>(R.id.tv_title).text="一键移机"
        findViewById<ImageView>(R.id.iv_back)?.setOnClickListener {
            // Confirming cancels pending HTTP tasks before finishing, so no callback from the
            // upload chain arrives after the screen closes.
            var dialog = CustomerDialog(this@FileTransActivity)
            dialog.contentView.text = "是否确认取消"
            dialog.sureView.setOnClickListener {
                HttpRequestManager.doCancelHttpTask()
                dialog.cancel()
                finish()
            }
            dialog.cancelView.setOnClickListener {
                dialog.cancel()
            }
            dialog.show()
        }
        findViewById<Button>(R.id.btn_next)?.setOnClickListener {
            showDialogSureCancel()
        }

        // Every event posted to this key must be a FileSizeBean, or the cast below throws.
        LiveEventBus.get<Any>("downloadprogress")
            .observe(this, object : Observer<Any> {

                override fun onChanged(t: Any?) {
                    if (isFinishing) {
                        return
                    }
                    var fileSizeBean = t as FileSizeBean
                    // Byte counts are divided by 1,024,000, so a totalLength of 2,048,000 shows as
                    // about 2.
                    findViewById<TextView>(R.id.tv_total).text =
                        UtilsBigDecimal.div(fileSizeBean.totalLength.toDouble(), (1024 * 1000).toDouble())
                            .toString()
                    findViewById<TextView>(R.id.tv_current).text =
                        UtilsBigDecimal.div(fileSizeBean.currentLength.toDouble(), (1024 * 1000).toDouble())
                            .toString()
                    // The percent is printed as given with two decimals, so 37.5 becomes "37.50%".
                    findViewById<TextView>(R.id.tv_progress).text =
                        "%.2f".format(fileSizeBean.percent) + "%"
                    findViewById<RxRoundProgressBar>(R.id.rx_round_pd4)?.setProgress(fileSizeBean.percent)

                }
            })
        // Starts the decrypt, zip and upload chain as soon as the views are ready.
        goTuoguan()

    }

    /**
     * The back key uses this dialog, so leaving mid-transfer always needs an explicit confirm that
     * also cancels HTTP tasks.
     */
    fun showDialogSureCancel() {
        var dialog = CustomerDialog(this@FileTransActivity)
        dialog.contentView.text = "是否确认取消"
        dialog.sureView.setOnClickListener {
            HttpRequestManager.doCancelHttpTask()
            dialog.cancel()
            finish()
        }
        dialog.cancelView.setOnClickListener {
            dialog.cancel()
        }
        dialog.show()
    }
    /*
    * 上传
    * */
    fun uploadFile() {
        // Progress here comes from the upload itself, not from the event bus.
        var ucall = object : UCallback {
            override fun onFail(errorCode: Int, errorInfo: String?) {
            }

            override fun onProgress(currentLength: Long,totalLength: Long, percent: Float) {
                 findViewById<TextView>(R.id.tv_total).text=  UtilsBigDecimal.div(totalLength.toDouble(), (1024*1000).toDouble()).toString()
                 findViewById<TextView>(R.id.tv_current).text=  UtilsBigDecimal.div(currentLength.toDouble(), (1024*1000).toDouble()).toString()
                // getPercentInstance multiplies by 100 and shows no decimals, so 0.375 becomes
                // "38%". This differs from the event-bus handler's "%.2f" format.
                val percentInstance = java.text.NumberFormat.getPercentInstance()
                percentInstance.minimumFractionDigits = 0
                findViewById<TextView>(R.id.tv_progress).text=   percentInstance.format(percent)
                findViewById<RxRoundProgressBar>(R.id.rx_round_pd4)?.setProgress(percent)
            }
        }
        // This path must match the zip target in goTuoguan exactly, because the zip is written
        // there and read back here.
        var pathPac = FileUtils.upload + AccountManagerInstance.getInstance().getAccountInfo().accountHash + ".zip"
        // The file name sent is the hex string of the bytes genDataWithFile returns for the zip,
        // followed by ".V2001.zip", as in "ab12….V2001.zip".
        var fileHash = StringUtils.byteArrayToHexString(FileUtils.genDataWithFile(pathPac));
        fileHash += ".V2001.zip";
        var model = RL03024000.Req(fileHash, "zip", "4")
        var api = RL03024000(model)
        api.file = pathPac
        HttpRequestUtil.doUpload(api, RL03024000.Res::class.java,
            object : IResponseListener<RL03024000.Res> {
                override fun onNetworkSuccess(response: RL03024000.Res?) {
                    // The id from the upload response becomes the only licence's file id in the
                    // RL03077000 request.
                    do3077(response!!.id)
                }

                override fun onResponseError(head: CommonBaseResp<*>.Head) {
                    dismissfileLoading()
                }

                override fun onError() {
                    dismissfileLoading()
                }

            },ucall)
    }

    fun do3077(fileId: String) {
        var req = RL03077000.Req()
        req.reason="1111"
        // The request always carries a list holding exactly one licence.
        var licences= arrayListOf<RL03077000.Licence>()
        var licence=RL03077000.Licence()
        licence.fileid=fileId
        licences.add(licence)
        req.licences=licences
        HttpRequestUtil.doPost(RL03077000(req),RL03077000.Res::class.java,object :

            IResponseListener<RL03077000.Res> {
            override fun onNetworkSuccess(response: RL03077000.Res?) {
                dismissfileLoading()
                //显示
                var dialog = CustomerDialogWithIcon(this@FileTransActivity)
                dialog.iconView.setImageResource(R.mipmap.ic_success_dialog)
                dialog.contentView.text = "上传成功，本地数据已清空，请用新设备登陆"
                // Local files are cleared and the account info is set to null before login opens,
                // so the old device keeps no data.
                dialog.sureView.setOnClickListener {
                    FileUtils.clearAll()
                    AccountManagerInstance.getInstance().setAccountInfo(null)
                    dialog.dismiss()
                    ActivityUtils.goLogin(this@FileTransActivity)
                }
                // Showing a dialog on a finishing or destroyed activity would fail, so the success
                // dialog is only shown while the screen is alive.
                if (!isFinishing && !isDestroyed)
                    dialog.show()
            }

            override fun onResponseError(head: CommonBaseResp<*>.Head?) {
                dismissfileLoading()
            }

            override fun onError() {
                dismissfileLoading()
            }

        })

    }
    override fun initData() {

    }
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showDialogSureCancel()
            // Returning false without calling super skips the default back handling. The screen
            // then closes only through the dialog's confirm.
            return false; // 让back键什么也干不了
        }
        return super.onKeyDown(keyCode, event)

    }
    public fun goTuoguan(){



        // 获取zbpdf文档目录
        var files:List<String>? = FileUtils.getFilesAllName( FileUtils.downZhengbenPdfPath);
        // A null or empty list means there is nothing to move, so the screen closes at once.
        if (files == null || files.size == 0) {
            dismissLoading()
            finish()
            return
        }

        var thread =Thread(Runnable {

            // The activity may close before the thread runs, so the check is made here and again
            // before the UI step.
            if (isFinishing || isDestroyed) return@Runnable
            for (filePath in files) {


                // Each path must contain "zbpdf/". The file name after it, without its extension,
                // is the licence code that doDecrypt takes.
                if (!SignUtils.doDecrypt(filePath.split("zbpdf/")[1].split(".")[0])) {
                    // The first failed decrypt stops the loop. Later files are left alone and
                    // nothing is zipped or uploaded.
                    dismissLoading()
                    showToast("文件解密失败")
                    return@Runnable
                }
            }

            // The UI step runs only after every file has decrypted.
            ThreadPoolUtils.runOnUiThread(Runnable {

                if (isFinishing || isDestroyed) return@Runnable
                // The zip is built from whatever FileUtils.tmp holds, not from the PDF list above.
                val filesAllName = FileUtils.getFilesAllName(FileUtils.tmp)

                 // Emptying the upload directory removes any earlier zip at the same path before
                 // the new one is written.
                 com.blankj.utilcode.util.FileUtils.deleteFilesInDir( FileUtils.upload)
                // 提示上传中
                showToast("证照数据打包上传中，请勿退出、关闭应用，请勿关闭手机。")
                ZipUtils.zipFiles(filesAllName,
                    FileUtils.upload + AccountManagerInstance.getInstance()
                        .getAccountInfo().accountHash + ".zip"
                )

                //zip名 ：文件hash.V2001.zip
                uploadFile()
            })

        })
        thread.start()

    }

}
