/*
 * Collects a recipient phone number and name, then on submit runs a chain of requests for the
 * certificate chosen in CardInfoManager. An RL03065000 lookup checks the recipient, RL03024000
 * uploads the local file named after the licence code, RL03031000 passes the certificate to the
 * returned account with the uploaded file id, and RL03025000 fetches a fresh record. Each step
 * starts only from the previous step's success callback. The loading indicator shown at the start
 * stays up through the chain and is dismissed at whichever step fails or after the refresh.
 */
package com.melletro.app.module.cert

import android.app.Activity
import android.text.TextUtils
import android.view.View

import com.melletro.app.R
import com.melletro.app.SanxinConstant
import com.melletro.app.base.BackFragment
import com.melletro.app.base.BaseViewModel
import com.melletro.app.bean.Db3025
import com.melletro.app.manager.CardInfoManager
import com.melletro.app.network.CommonBaseResp
import com.melletro.app.network.HttpRequestUtil
import com.melletro.app.network.IResponseListener
import com.melletro.app.server.RL03024000
import com.melletro.app.server.RL03025000
import com.melletro.app.server.RL03031000
import com.melletro.app.server.RL03065000
import com.melletro.app.utils.ClickUtils
import com.melletro.app.utils.FileUtils
import com.melletro.app.widget.dialog.CustomerDialogTwoLine
import com.melletro.common.ext.toast

import kotlinx.android.synthetic.main.fragment_remote_submit.*

import luyao.wanandroid.util.NetWorkUtils

class RemoteSubmitFragment : BackFragment<BaseViewModel>() {

    /**
     * Read once when the fragment is created, so every step, including the deletion in get3025,
     * uses this record even after choose3025 is replaced.
     */
    val cert: Db3025 = CardInfoManager.instance().choose3025

    override fun providerVMClass(): Class<BaseViewModel>? {
        return BaseViewModel::class.java
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_remote_submit
    }

    override fun initData() {

    }

    override fun initView() {
        layoutBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Navigation goes ahead only when isFastClick returns true; the submit listener
                // uses the same guard.
                if (!ClickUtils.isFastClick()) {
                    return
                }
                start(ApplicationTrajectoryFragment())
            }
        })
        layoutTitle.text = "远程提交"
        layoutBack.setOnClickListener { view -> pop() }
        // Submit goes through the shared listener, which checks the click guard and network before
        // dispatching on the view id.
        btnSubmitSure.setOnClickListener(listener)
    }

    private val listener: View.OnClickListener = object : View.OnClickListener {
        override fun onClick(v: View?) {
            if (!ClickUtils.isFastClick()) return
            // The network check comes before field validation, so with no connection the user sees
            // the no-network toast even when the fields are empty.
            if (!NetWorkUtils.isNetworkAvailable(context!!)) {

                context?.apply {
                    toast("无网络")
                }
                return
            }
            // Only btnSubmitSure is handled; any other view given this listener does nothing after
            // the checks.
            when (v!!.id) {
                R.id.btnSubmitSure -> {
                    do3065Req()
                }
            }
        }

    }


    fun do3065Req() {

        // Validation runs before showLoading, so an empty field never leaves the indicator up;
        // TextUtils.isEmpty lets whitespace-only input through.
        if (TextUtils.isEmpty(etPhone.text.toString())) {
            showToast("请输入手机号码")
            return
        }
        if (TextUtils.isEmpty(etName.text.toString())) {
            showToast("请输入名称")
            return
        }
        // This loading indicator is shared by every later request in the chain; each failure
        // callback and the final success dismiss it.
        showLoading()
        HttpRequestUtil.doPost(RL03065000(RL03065000.Req().apply {
            mobile = etPhone.text.toString()
            userNameCn = etName.text.toString()
        }), RL03065000.Res::class.java, object : IResponseListener<RL03065000.Res> {
            override fun onError() {
                dismissLoading()
            }

            override fun onNetworkSuccess(response: RL03065000.Res) {
                // Both values must match exactly: exist "true" with authFlag "0" ends the chain
                // here and shows the share dialog instead of uploading.
                if ("true" == response.exist && "1" == response.authFlag) {
                    uploadFile(response.accountCd)
                } else {
                    dismissLoading()
                    showShareDialog()
                }
            }

            override fun onResponseError(head: CommonBaseResp<*>.Head?) {
                dismissLoading()
            }

        })
    }

    // Uploads the certificate's note file, then hands it over to the given account
    fun uploadFile(accountCd: String) {
        // The type found under notePath for the licence code becomes the extension, so code X with
        // type t uploads notePath + "X.t".
        var tp = FileUtils.getFileTypeByname(FileUtils.notePath, cert.getLicenceCode());
        var fileName = cert.getLicenceCode() + "." + tp
        val req = RL03024000(RL03024000.Req(fileName, tp, "0"));
        req.file = FileUtils.notePath + fileName
        HttpRequestUtil.doUpload(req, RL03024000.Res::class.java, object : IResponseListener<RL03024000.Res> {
            override fun onNetworkSuccess(response: RL03024000.Res) {
                // The id returned by the upload links the stored file to the transfer request.
                do3031(response.id, accountCd)
            }

            override fun onError() {
                dismissLoading()
            }

            override fun onResponseError(head: CommonBaseResp<*>.Head?) {
                dismissLoading()
            }

        })


    }


    fun do3031(fileId: String, accountCd: String) {
        val req = RL03031000(RL03031000.Req().apply {
            givenTo = accountCd
            licenceCode = cert.getLicenceCode()
            fileid = fileId
            reason = "1111"
        })
        HttpRequestUtil.doPost(req, RL03031000.Res::class.java, object : IResponseListener<RL03031000.Res> {
            override fun onError() {
                dismissLoading()
            }

            override fun onNetworkSuccess(response: RL03031000.Res) {
                get3025()
            }

            override fun onResponseError(head: CommonBaseResp<*>.Head?) {
                dismissLoading()
            }

        })
    }

    private fun get3025() {
        // The local record is deleted before the refresh request is sent, so it is gone even if
        // that request fails.
        CardInfoManager.instance().delete3025ById(cert)
        HttpRequestUtil.doPost(RL03025000(RL03025000.Req()), Db3025::class.java, object : IResponseListener<Db3025> {
            override fun onError() {
                dismissLoading()
            }

            override fun onNetworkSuccess(response: Db3025) {
                // The refreshed record becomes the global choice, but this fragment's cert still
                // refers to the record just transferred.
                CardInfoManager.instance().choose3025 = response
                dismissLoading()
                // the chain can end after the screen has gone
                view ?: return
                showSuccessDialog()
            }

            override fun onResponseError(head: CommonBaseResp<*>.Head?) {
                dismissLoading()
            }

        })
    }

    private fun showSuccessDialog() {
        // Phone and name are kept in SanxinConstant so code outside this screen can reuse them
        // after the dialog.
        SanxinConstant.mobile = etPhone.text.toString()
        SanxinConstant.name = etName.text.toString()

        val sureDialog = CustomerDialogTwoLine(activity as Activity)
        sureDialog.contentView2.text = "您是否还有其它证照需要递交此人？"

        sureDialog.sureView.setOnClickListener {
            sureDialog.dismiss()
            start(RemoteSubmitBatchFragment())
        }
        sureDialog.cancelView.setOnClickListener {
            sureDialog.dismiss()
            // When currentType is 6, tab 2 of the CertSummaryFragment already on the stack is
            // selected before popping back; passing false to popTo keeps CertSummaryFragment
            // itself.
            if (SanxinConstant.currentType == 6) {
                findFragment(CertSummaryFragment::class.java).selectTab(2)
            }
            popTo(CertSummaryFragment::class.java, false)
        }
        sureDialog.show()
    }

}
