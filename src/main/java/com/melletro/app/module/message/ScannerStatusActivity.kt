/*
 * Runs a three-step check for a scanned code and reports the outcome by switching between a
 * loading, a success and a failure panel. initData starts get3122, which asks RL03122000 for a
 * file id and two party codes. downloadFile then fetches that file into FileUtils.notePath, and
 * only after the download succeeds does get3086 confirm the licence and show the success panel.
 * Every failing step ends in error(). Accounts whose authFlag is "0" never call the service.
 */
package com.melletro.app.module.message

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.FileCallback
import com.lzy.okgo.model.Progress
import com.lzy.okgo.model.Response

import com.melletro.app.R
import com.melletro.app.SanxinConstant
import com.melletro.app.base.BaseAcitvity
import com.melletro.app.manager.AccountManagerInstance
import com.melletro.app.network.CommonBaseResp
import com.melletro.app.network.HttpRequestUtil
import com.melletro.app.network.IResponseListener
import com.melletro.app.server.RL03086000
import com.melletro.app.server.RL03122000
import com.melletro.app.utils.FileUtils

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.io.File
import java.util.HashMap

import org.json.JSONObject

class ScannerStatusActivity : BaseAcitvity() {

    private var code = ""

    public override fun initParmas(bundle: Bundle?) {
        if (bundle != null) {
            code = bundle.getString("data")
        }
    }

    public override fun initView() {
        if (findViewById<ImageView>(R.id.iv_back) != null) {
            findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        }
    }

    public override fun getLayoutResId(): Int {

        return R.layout.activity_scanner_status
    }

    override fun initData() {
        get3122()
    }

    fun get3122() {
        val account = AccountManagerInstance.getInstance().accountInfo
        // Accounts with authFlag "0" skip the request. A code whose first two characters are "05"
        // goes straight to the failure panel, and any other code leaves the screen as it is.
        if (("0" == account.authFlag)) {
            if (code.substring(0, 2) == "05") {
                dismissLoading()
                error()
            }
        } else {
            showLoading()
            val api = RL03122000(RL03122000.Req(code))
            HttpRequestUtil.doPost(api, RL03122000.Res::class.java, object : IResponseListener<RL03122000.Res> {
                override fun onNetworkSuccess(response: RL03122000.Res?) {
                    // The licence code from the reply's to field becomes the name of the
                    // downloaded file. The account code from its from field goes into the download
                    // parameters.
                    downloadFile(response!!.fileid, response.from!!.accountCd, response.to.licenceCode)
                }

                override fun onResponseError(head: CommonBaseResp<*>.Head?) {
                    dismissLoading()
                    error()
                }

                override fun onError() {
                    dismissLoading()
                    error()
                }
            })
        }

    }

    /**
     * The code parameter shadows the activity's field. Everything below therefore uses the licence
     * code from the RL03122000 reply, not the scanned code.
     */
    fun downloadFile(fileid: String, accountCd: String, code: String) {

        // When SanxinConstant.isLeaveLogin is set, nothing is downloaded and the loading indicator
        // shown by get3122 stays up.
        if (SanxinConstant.isLeaveLogin) {
            return
        }

        val map = HashMap<String, String>()
        map["fileid"] = fileid
        map["filekbn"] = "SYS"
        map["useFor"] = "mobile"
        map["accountCd"] = accountCd
        map["detailkbn"] = "0"
        val jsonObject = JSONObject(map)

        // The request is issued inside Observable.create, so it starts only when the subscribe
        // call below runs. Download progress is pushed through onNext and observed on the main
        // thread, but the observer ignores every event.
        Observable.create<Progress> { e ->
            OkGo.post<File>(SanxinConstant.HOST + "K80/RL03070000")
                    .params("token", AccountManagerInstance.getInstance().token)
                    .params("next", "222")
                    .params("param", jsonObject.toString())
                    .execute(object : FileCallback(FileUtils.notePath, code) {

                        override fun onSuccess(response: Response<File>) {
                            // saved under the bare licence code: the detail reads it with its type
                            response.body().renameTo(File(response.body().path + "." + FileUtils.getFileTypeByname(FileUtils.notePath, code)))
                            // The confirmation call is chained here so the success panel can
                            // appear only after the file is saved.
                            get3086(code)
                            e.onComplete()
                        }

                        override fun onError(response: Response<File>) {
                            dismissLoading()
                            error()
                            e.onError(response.exception)
                        }

                        override fun downloadProgress(progress: Progress) {
                            e.onNext(progress)
                        }

                    })
        }.doOnSubscribe {
        }.observeOn(AndroidSchedulers.mainThread()).subscribe(object : Observer<Progress> {
            override fun onSubscribe(d: Disposable) {}

            override fun onNext(progress: Progress) {

            }

            override fun onError(e: Throwable) {

            }

            override fun onComplete() {
            }
        })
    }


    /**
     * Posts the licence code to RL03086000. Only its success ends the flow on the success panel;
     * either failure shows the failure panel.
     */
    fun get3086(licenceCode: String) {
        val req = RL03086000.Req()
        req.licenceCode = licenceCode
        HttpRequestUtil.doPost(RL03086000(req), RL03086000.Res::class.java, object : IResponseListener<RL03086000.Res> {
            override fun onNetworkSuccess(response: RL03086000.Res?) {
                dismissLoading()
                findViewById<LinearLayout>(R.id.ll_loading).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_success).visibility = View.VISIBLE
            }

            override fun onResponseError(head: CommonBaseResp<*>.Head?) {
                dismissLoading()
                error()
            }

            override fun onError() {
                dismissLoading()
                error()
            }
        })
    }

    /**
     * Shared by every failing step. It does not dismiss the loading dialog itself, so each caller
     * calls dismissLoading first.
     */
    fun error() {
        findViewById<LinearLayout>(R.id.ll_loading).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ll_fail).visibility = View.VISIBLE
    }
}
