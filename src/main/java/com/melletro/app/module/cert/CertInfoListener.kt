/*
 * Routes each click on the licence detail screen to an action on the owning CertInfoFragment.
 * Before any branch runs, a "no network" toast ends the click when NetWorkUtils reports no
 * connection. Several buttons are gated on the fragment's cert licenceStatus and on the shared
 * SanxinConstant.currentType. When currentType is 6, status "5" is rejected, and "7" or "9" show a
 * one-button notice instead of the action. Other buttons require status "2". Confirmations use
 * two-line dialogs whose sure and cancel buttons get separate listener classes. The verify button
 * writes its result into SanxinConstant.fileVeriStatus and then opens FileVeriActivity.
 */
package com.melletro.app.module.cert

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.artifex.mupdf.fitz.Document
import com.melletro.app.R
import com.melletro.app.SanxinConstant
import com.melletro.app.manager.CardInfoManager
import com.melletro.app.module.account.view.PayActivity
import com.melletro.app.module.cert.auth.AuthFragment
import com.melletro.app.module.cert.note.AddNoteFragment
import com.melletro.app.utils.FileUtils
import com.melletro.app.widget.dialog.CustomerDialogTwoLine
import com.melletro.app.widget.dialog.CustomerDialogWithOneButton
import com.melletro.app.widget.popup.Exportpop
import com.melletro.common.ext.toast
import java.io.File
import luyao.wanandroid.util.NetWorkUtils

/**
 * 证照详情页按钮点击处理
 */
internal class CertInfoListener(val fragment: CertInfoFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        // If the fragment is no longer attached, context is null and context!! throws, so this
        // check assumes the fragment is still attached.
        if (!NetWorkUtils.isNetworkAvailable(this.fragment.context!!)) {
            this.fragment.context?.toast("无网络")
            return
        }
        when (v.id) {
            R.id.addCardAuth -> {
                // Status "5" blocks the action only while currentType is 6. For any other type,
                // all status checks below are skipped and AuthFragment opens directly.
                if ("5" == this.fragment.cert?.attribute?.licenceStatus && 6 == SanxinConstant.currentType) {
                    this.fragment.showToast("当前证照不属于有效证件")
                    return
                }
                // a records whether a notice dialog was shown. It stays 0 unless the status is "7"
                // or "9", and a value of 1 returns early, so AuthFragment is not opened behind the
                // dialog.
                var a = 0
                if (6 == SanxinConstant.currentType){
                    if ("7" == this.fragment.cert?.attribute?.licenceStatus) {
                        var rxDialogWarning = CustomerDialogWithOneButton(this.fragment.context)
                        rxDialogWarning.contentView.text = "此证照为部分授权证照，需对方同意后方可正常使用，请知悉！"
                        rxDialogWarning.sureView.text = "我知道了"
                        // The acknowledge button is handled by AuthPartialGrantNoticeClick, which
                        // receives the dialog. AuthFragment is not started from this branch.
                        rxDialogWarning.sureView.setOnClickListener(AuthPartialGrantNoticeClick(rxDialogWarning))
                        rxDialogWarning.show()
                        a = 1
                    }
                    if ("9" == this.fragment.cert?.attribute?.licenceStatus) {
                        var rxDialogWarning = CustomerDialogWithOneButton(this.fragment.context)
                        rxDialogWarning.contentView.text = "授权方拒绝您使用该证照，如有疑问请联系对方确认，谢谢！"
                        rxDialogWarning.sureView.text = "我知道了"
                        rxDialogWarning.sureView.setOnClickListener(AuthRefusedNoticeClick(rxDialogWarning))
                        rxDialogWarning.show()
                        a = 1
                    }
                }
                if(a == 1){
                    return
                }
                // Reached when currentType is 6 and the status is anything other than "5", "7" or
                // "9", including null. For any other currentType it is reached with any status.
                this.fragment.start(AuthFragment())
            }

            R.id.addCardDelete -> {
                // For any other currentType this click does nothing.
                if (6 == SanxinConstant.currentType) {
                    val rxDialogSureCancel = CustomerDialogTwoLine(this.fragment.context)
                    // Hiding the first content line leaves only the question in contentView2.
                    rxDialogSureCancel.contentView1.visibility = View.GONE
                    rxDialogSureCancel.contentView2.text = "确定将该证照移除并设为历史本吗？"
                    rxDialogSureCancel.sureView.text = "是"
                    // The sure handler receives this listener as well as the dialog, while the
                    // cancel handler gets only the dialog.
                    rxDialogSureCancel.sureView.setOnClickListener(SetHistorySureClick(this,rxDialogSureCancel))
                    rxDialogSureCancel.cancelView.text = "否"
                    rxDialogSureCancel.cancelView.setOnClickListener(SetHistoryCancelClick(rxDialogSureCancel))
                    rxDialogSureCancel.show()
                }
            }

            R.id.addCardSend -> {
                // This uses the same status gating as `addCardAuth`. Only the dialog click
                // listeners differ.
                if ("5" == this.fragment.cert?.attribute?.licenceStatus && 6 == SanxinConstant.currentType) {
                        this.fragment.showToast("当前证照不属于有效证件")
                    return
                }
                var a = 0
                if (6 == SanxinConstant.currentType){
                    if ("7" == this.fragment.cert?.attribute?.licenceStatus) {
                        var rxDialogWarning = CustomerDialogWithOneButton(this.fragment.context)
                        rxDialogWarning.contentView.text = "此证照为部分授权证照，需对方同意后方可正常使用，请知悉！"
                        rxDialogWarning.sureView.text = "我知道了"
                        rxDialogWarning.sureView.setOnClickListener(SendPartialGrantNoticeClick(rxDialogWarning))
                        rxDialogWarning.show()
                        a = 1
                    }
                    if ("9" == this.fragment.cert?.attribute?.licenceStatus) {
                        var rxDialogWarning = CustomerDialogWithOneButton(this.fragment.context)
                        rxDialogWarning.contentView.text = "授权方拒绝您使用该证照，如有疑问请联系对方确认，谢谢！"
                        rxDialogWarning.sureView.text = "我知道了"
                        rxDialogWarning.sureView.setOnClickListener(SendRefusedNoticeClick(rxDialogWarning))
                        rxDialogWarning.show()
                        a = 1
                    }
                }
                if(a == 1){
                    return
                }
                this.fragment.start(SubmitFragment())
            }
            R.id.addCardShare -> {
                if ("5" == this.fragment.cert?.attribute?.licenceStatus && 6 == SanxinConstant.currentType) {
                    this.fragment.showToast("当前证照不属于有效证件")
                    return
                }
                var a = 0
                if (6 == SanxinConstant.currentType){
                    if ("7" == this.fragment.cert?.attribute?.licenceStatus) {
                        var rxDialogWarning = CustomerDialogWithOneButton(this.fragment.context)
                        rxDialogWarning.contentView.text = "此证照为部分授权证照，需对方同意后方可正常使用，请知悉！"
                        rxDialogWarning.sureView.text = "我知道了"
                        rxDialogWarning.sureView.setOnClickListener(SharePartialGrantNoticeClick(rxDialogWarning))
                        rxDialogWarning.show()
                        a = 1
                    }
                    if ("9" == this.fragment.cert?.attribute?.licenceStatus) {
                        var rxDialogWarning = CustomerDialogWithOneButton(this.fragment.context)
                        rxDialogWarning.contentView.text = "授权方拒绝您使用该证照，如有疑问请联系对方确认，谢谢！"
                        rxDialogWarning.sureView.text = "我知道了"
                        rxDialogWarning.sureView.setOnClickListener(ShareRefusedNoticeClick(rxDialogWarning))
                        rxDialogWarning.show()
                        a = 1
                    }
                }
                if(a == 1){
                    return
                }
                // A new share popup is built from the fragment context on every click.
                val sp = Exportpop(this.fragment.context!!)
                sp?.showSharePop()
            }
            // Unlike addCardShare, this button and the two after it skip the licence status checks
            // entirely.
            R.id.addOtherCardShare -> {
                val sp = Exportpop(this.fragment.context!!)
                sp?.showSharePop()
            }
            R.id.addOtherCardSend -> {//快速提交
                fragment.start(SubmitFragment())
            }
            R.id.addOtherCardShare7 -> {//分享
                val sp = Exportpop(this.fragment.context!!)
                sp?.showSharePop()
            }
            R.id.tvClickQrCode -> {//二维码
                // This rule is stricter and does not depend on currentType. Any status other than
                // "2" shows the invalid-licence toast, including null when cert or attribute is
                // missing.
                if ("2" != this.fragment.cert?.attribute?.licenceStatus) {
                    this.fragment.showToast("当前证照不属于有效证件")
                    return
                }
                // A null licenceCode skips the request silently. Otherwise the view model fetches
                // the QR code for that code.
                this.fragment.cert?.licenceCode?.let { this.fragment.mViewModel.getQrCode(it) }
            }
            R.id.othersAdd -> {//新增批注
                if ("2" != this.fragment.cert?.attribute?.licenceStatus) {
                    this.fragment.showToast("当前证照不属于有效证件")
                    return
                }
                this.fragment.start(AddNoteFragment())
            }
            R.id.type9Btn -> {//有剩余次数时上传，否则跳转支付
                // For example, usage 3 uploads straight away. Usage 0 opens PayActivity with flag
                // "yz" and the fragment's gusage in the extras.
                if (this.fragment.usage > 0) {
                    this.fragment.uploadFile()
                } else {
                    val intent = Intent(this.fragment.context, PayActivity::class.java)
                    val bundle = Bundle()
                    bundle.putString("flag", "yz")
                    bundle.putInt("gusage", this.fragment.gusage)
                    intent.putExtras(bundle)
                    this.fragment.startActivity(intent)
                }
            }
            R.id.othersBack -> {
                this.fragment.showDialogfor3017()
            }
            R.id.addOtherCardBack7 -> {//退回加注本
                // This dialog is built from the fragment's activity rather than its context.
                // Unlike addCardDelete, its button labels are not set here.
                val rxDialogSureCancel = CustomerDialogTwoLine(this.fragment.activity)
                rxDialogSureCancel.contentView2.text = "是否确认退回该已接受加注本？"
                rxDialogSureCancel.sureView.setOnClickListener(ReturnNoteCopySureClick(this, rxDialogSureCancel))
                rxDialogSureCancel.cancelView.setOnClickListener(ReturnNoteCopyCancelClick(rxDialogSureCancel))
                rxDialogSureCancel.show()
            }
            R.id.cardDelete -> {
                this.fragment.showDialogfor3034()
            }

            R.id.addOtherCardDelete -> {
                val rxDialogSureCancel = CustomerDialogTwoLine(this.fragment.activity)
                rxDialogSureCancel.contentView2.text = "是否确认删除此加注本？"
                rxDialogSureCancel.sureView.setOnClickListener(DeleteNoteCopySureClick(this, rxDialogSureCancel))
                rxDialogSureCancel.cancelView.setOnClickListener(DeleteNoteCopyCancelClick(rxDialogSureCancel))
                rxDialogSureCancel.show()
            }
            R.id.btn_export_3025 -> {
                val sp = Exportpop(this.fragment.context!!);
                sp?.showSharePop()
            }

            R.id.cardValid -> {
                // The path is leaveNotePath + licenceCode + "." + fileType. For example, "/notes/"
                // and "A1" with type "pdf" give "/notes/A1.pdf". The licence code comes from
                // CardInfoManager's choose3025, not from the fragment's cert.
                val filePath = FileUtils.leaveNotePath
                val licenceCode = CardInfoManager.instance().choose3025.licenceCode
                val fileType = FileUtils.getFileTypeByname(filePath, licenceCode)
                val file3025path = filePath + licenceCode + "." + fileType
                //pdf验签
                SanxinConstant.fileVeriStatus = false
                if ("pdf" == fileType) {
                    val check = Document.deriveByVerify(file3025path)
                    if (check == 0) {
                        SanxinConstant.fileVeriStatus = true
                    }

                } else {//ofd验签
                    // Every file type other than "pdf" is opened as OFD. No exception from opening
                    // or verifying the file is caught in this method.
                    val doc = com.dorvador.ofdview.document.Document.open(File(file3025path), null)
                    SanxinConstant.fileVeriStatus = doc.signatureVerify(null)
                }
                // FileVeriActivity is launched once fileVeriStatus has been written, whatever the
                // result.
                this.fragment.goActivity(FileVeriActivity::class.java)
            }

            2131296790 -> {
                this.fragment.get3088()
            }

            R.id.oneSelfAuto -> {
                // oneSelfAuto and oneSelfAdd apply the status "2" rule instead of the currentType
                // 6 gating used by addCardAuth.
                if ("2" != this.fragment.cert?.attribute?.licenceStatus) {
                    this.fragment.showToast("当前证照不属于有效证件")
                    return
                }
                this.fragment.start(AuthFragment())
            }

            R.id.oneSelfAdd -> {
                if ("2" != this.fragment.cert?.attribute?.licenceStatus) {
                    this.fragment.showToast("当前证照不属于有效证件")
                    return
                }
                this.fragment.start(AddNoteFragment())
            }

            2131296788 -> {
                this.fragment.showDialogfor3017()
            }

            //撤回授权
            R.id.oneSelfBack -> {
                // Revoking needs confirmation. RevokeGrantSureClick gets both this listener and
                // the dialog.
                val sure = CustomerDialogTwoLine(this.fragment.activity)
                sure.contentView2.text = "您是否确定撤回授权"
                sure.sureView.setOnClickListener(RevokeGrantSureClick(this, sure))
                sure.cancelView.setOnClickListener(RevokeGrantCancelClick(sure))
                sure.show()
            }

        }

        // This second `when` runs only when the first one did not return. `addOtherCardVerify` appears
        // only here, so it is handled once.
        when (v.id) {
            R.id.addOtherCardVerify -> {
                // This is the same usage branch as type9Btn. Positive usage uploads; zero or
                // negative usage opens PayActivity with flag "yz" and gusage.
                if (this.fragment.usage > 0) {
                    this.fragment.uploadFile()
                } else {
                    val intent = Intent(this.fragment.context, PayActivity::class.java)
                    val bundle = Bundle()
                    bundle.putString("flag", "yz")
                    bundle.putInt("gusage", this.fragment.gusage)
                    intent.putExtras(bundle)
                    this.fragment.startActivity(intent)
                }
            }

        }
    }
}
