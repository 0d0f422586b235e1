/*
 * Adds a note to the licence picked in CardInfoManager: the user supplies a signature image, a
 * purpose text and an end date, then submits. The field path holds the signature file and is set
 * by the sign dialog or the signature list result, or cleared by delete; chooseTime starts as
 * today and is changed by the date picker. On submit the inputs are checked, the licence copy in
 * the temporary folder is marked with the note XML by the PDF or OFD library, and only then is the
 * note request posted. After a server success the file is copied to the note folder, both
 * temporary folders are emptied and a dialog offers more notes or a return to the certificate
 * screen.
 */
package com.melletro.app.module.cert.note

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Base64
import android.view.View
import android.widget.ImageView

import com.artifex.mupdf.fitz.Document
import com.blankj.utilcode.util.TimeUtils
import com.bumptech.glide.Glide
import com.melletro.app.App
import com.melletro.app.R
import com.melletro.app.SanxinConstant
import com.melletro.app.base.BackFragment
import com.melletro.app.base.BaseViewModel
import com.melletro.app.bean.Db3025
import com.melletro.app.manager.AccountManagerInstance
import com.melletro.app.manager.CardInfoManager
import com.melletro.app.module.account.view.SignListActivity
import com.melletro.app.module.cert.CertInfoFragment
import com.melletro.app.network.CommonBaseResp
import com.melletro.app.network.HttpRequestUtil
import com.melletro.app.network.IResponseListener
import com.melletro.app.server.RL03030000
import com.melletro.app.utils.BitmapUtil
import com.melletro.app.utils.FileUtils
import com.melletro.app.utils.SignUtils
import com.melletro.app.widget.dialog.CustomerDialogTwoLine
import com.melletro.app.widget.dialog.SignDialog

import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import kotlinx.android.synthetic.main.fragment_add_note.*

class AddNoteFragment : BackFragment<BaseViewModel>() {

    // Read once when the fragment is built, so a later change of the chosen licence is not seen by
    // this screen.
    val cert: Db3025 = CardInfoManager.instance().choose3025
    // An empty string means no signature; submit refuses while it is empty, and delete or a failed
    // save resets it.
    var path: String = ""
    // Kept as year-month-day text; it goes both into the note XML and into validateTo of the
    // request.
    var chooseTime: String = ""
    override fun providerVMClass(): Class<BaseViewModel> = BaseViewModel::class.java
    override fun getLayoutResId(): Int = R.layout.fragment_add_note

    override fun initData() {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 1 matches the signature list started below; only result code 3 carries a
        // picked path in the "result" extra, and any other code leaves the current signature as it
        // was.
        if (requestCode == 1) {
            if (resultCode == 3) {
                path = data!!.getStringExtra("result")!!
                Glide.with(context!!).load(path).into(HandWriteView)
                layout_sign.visibility = View.VISIBLE
            }
        }
    }

    override fun initView() {
        layoutTitle.text = "加注"
        layoutBack.setOnClickListener {
            pop()
        }
        //手写签名
        sign_hand.setOnClickListener {
            showSignDialog()
        }
        //选已有签名
        chooseHaveSign.setOnClickListener {
            val intent = Intent(context, SignListActivity::class.java)
            val bundle = Bundle()
            bundle.putString("type", "auth")
            intent.putExtras(bundle)
            startActivityForResult(intent, 1)
        }
        //删除签名
        sign_del.setOnClickListener {
            path = ""
            layout_sign.visibility = View.GONE
        }
        //输入字数计算
        noteUse.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Shows the current length against 50 after each edit; the text itself is not cut
                // at 50.
                inputNum.text = s?.length.toString() + "/50"
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        //点击提交
        btn_ok.setOnClickListener {
            // Shadows the view with its Editable, so noteUse below in this block is the text, not
            // the view.
            val noteUse = noteUse.text
            if (TextUtils.isEmpty(noteUse)) {
                showToast("请输入加注用途")
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(path)) {
                showToast("未签名")
                return@setOnClickListener
            }
            // Start time of the note, now in TimeUtils' default format; it is sent as validateFrom
            // and written into the XML.
            val from = TimeUtils.millis2String(Date().time)
            // The same code goes into the note XML and, as licenceCopyOID, into the request, which
            // ties the marked file to the server record.
            val code = XmlUtils.getCode()
            // The folder of the licence file; the signature image stays in the field path.
            var licenceDir = FileUtils.getDownUrl()
            // For types up to 5 the licence is decrypted first; a failed decrypt stops the submit,
            // and a good one makes the temporary folder the place where the file type is looked
            // up.
            if (SanxinConstant.currentType <= 5) {
                if (!SignUtils.doDecrypt(cert.licenceCode)) {
                    App.toast("文件解密失败")
                    return@setOnClickListener
                } else licenceDir = FileUtils.tmp
            }
            val fileTypeByname = FileUtils.getFileTypeByname(licenceDir, cert.licenceCode)
            val noteXml = XmlUtils.genXml(code, from, noteUse.toString(), chooseTime, path)
            // Only "pdf" and "ofd" are handled; any other answer, including no file found, ends
            // with the missing-file dialog.
            if (fileTypeByname == "pdf") {
                // Signer id built from the account hash, passed to the PDF library with the note
                // text and XML.
                val signer = "8|" + AccountManagerInstance.getInstance().accountInfo.accountHash + "_SM2"
                val licenceFile = FileUtils.tmp + cert.licenceCode + "." + fileTypeByname
                val deriveResult = Document.deriveByModify(signer, licenceFile, noteUse.toString(), noteXml, "#000000", 0.15f, 0)
                // A nonzero result is a library error code; the temporary folder is emptied and
                // the code is shown to the user.
                if (deriveResult != 0) {
                    com.blankj.utilcode.util.FileUtils.deleteAllInDir(FileUtils.tmp)
                    showDialogForError("加注失败,错误 $deriveResult")
                    return@setOnClickListener
                }
            } else if (fileTypeByname == "ofd") {
                try {
                    val ofdDocument = com.dorvador.ofdview.document.Document.open(File(FileUtils.tmp + cert.licenceCode + "." + fileTypeByname), null)
                    // The OFD call takes the XML as Base64 of its UTF-8 bytes; DEFAULT adds line
                    // breaks every 76 characters.
                    val xmlBase64 = Base64.encodeToString(noteXml.toByteArray(Charsets.UTF_8), Base64.DEFAULT)
                    if (!ofdDocument.signatureSign("Center", "Center", noteUse.toString(), null, "#000000", 15, xmlBase64, SanxinConstant.ofdOes, SanxinConstant.ofdKey, SanxinConstant.ofdPassword)) {
                        com.blankj.utilcode.util.FileUtils.deleteAllInDir(FileUtils.tmp)
                        showDialogForError("加注失败")
                        return@setOnClickListener
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    showDialogForError("加注失败")
                    return@setOnClickListener
                }

            } else {
                showDialogForError("文件不存在")
                return@setOnClickListener
            }
            // Reached only after the licence copy was marked without error, so the server never
            // records a note whose file failed.
            doNote(from, code)
        }

        noteTime.setOnClickListener {
            timeCheck()
        }
        // Default end date is today: the first ten characters of the default time string, the date
        // part.
        chooseTime = TimeUtils.millis2String(Date().time).substring(0, 10)
        noteTime.text = chooseTime
    }

    fun timeCheck() {
        val c = Calendar.getInstance()
        val pYear = c[Calendar.YEAR]
        val pMonth = c[Calendar.MONTH]
        val pDay = c[Calendar.DAY_OF_MONTH]
        //日期选择器
        val dialog = DatePickerDialog(context, { _, p1, p2, p3 ->
            val month = (p2 + 1).toString()
            val day = p3.toString()
            // The picker's month is zero-based, hence the +1; month and day get a leading zero, so
            // month index 0 and day 7 become "-01-07" after the year.
            chooseTime = "$p1-" + (if (month.toInt() < 10) "0$month" else month) + "-" + (if (day.toInt() <= 9) "0$day" else day)
            noteTime.text = chooseTime
        }, pYear, pMonth, pDay)
        dialog.show()
    }

    fun doNote(time: String, code: String) {
        showLoading()
        val req = RL03030000.Req()
        // Sends the signature image as Base64; the same path, reason and date are also left in
        // SanxinConstant fields.
        req.handSign = BitmapUtil.imageToBase64(path)
        req.validateTo = chooseTime
        req.validateFrom = time
        req.licenceCopyOID = code
        req.reason = noteUse.text.toString()
        SanxinConstant.uri = path
        SanxinConstant.reason = noteUse.text.toString()
        SanxinConstant.chooseTime = chooseTime
        val requestApi = RL03030000(req)
        HttpRequestUtil.doPost(requestApi, RL03030000.Res::class.java, object : IResponseListener<RL03030000.Res> {
            override fun onNetworkSuccess(response: RL03030000.Res?) {
                // The type is looked up again in the temporary folder, and the marked file is
                // copied to the note folder under the code the server returned, keeping its
                // extension.
                val fileTypeByname = FileUtils.getFileTypeByname(FileUtils.tmp, cert.licenceCode)
                com.blankj.utilcode.util.FileUtils.copy(FileUtils.tmp + cert.licenceCode + "." + fileTypeByname, FileUtils.notePath + response?.licenceCopyCode + "." + fileTypeByname)
                com.blankj.utilcode.util.FileUtils.deleteAllInDir(FileUtils.tmp)
                dismissLoading()
                // the answer can come after the screen has gone
                view ?: return
                val grantFlag = cert.grant.grantFlag
                showDialog(grantFlag)
            }

            override fun onResponseError(head: CommonBaseResp<*>.Head?) {
                dismissLoading()
                // Shows the server's message only when it has one; otherwise the loading just
                // closes.
                if (head!!.message != null) {
                    showToast(head.message)
                }
            }

            override fun onError() {
                dismissLoading()
                showToast("请重试")
            }
        })
    }

    private fun showSignDialog() {
        val signDialog = SignDialog(activity as Activity)
        signDialog.setSureListener {
            val handWriteView = signDialog.getHandWriteView()
            // With nothing drawn the dialog only closes and the previous signature stays.
            if (handWriteView.isSign) {
                val sdf = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA)
                val curTime = System.currentTimeMillis()
                val dt = sdf.format(Date(curTime))
                // Named by the current time to the second, in the signature folder.
                path = FileUtils.authPath + dt + ".png"
                try {
                    signDialog.handWriteView.save(path, false, 10, false)
                    BitmapUtil.compressImagePng(path, 1)
                    Glide.with(context!!).load(path).into(requireView().findViewById<ImageView>(R.id.HandWriteView))
                } catch (e: Throwable) {
                    // Not saved: no signature is kept or shown, so none is sent with the note.
                    path = ""
                    showToast("签名保存失败")
                }
                layout_sign.visibility = if (path.isEmpty()) View.GONE else View.VISIBLE
            }
            signDialog.cancel()
        }
        signDialog.setCancelListener {
            signDialog.cancel()
        }
        signDialog.show()
    }

    private fun showDialog(grantFlag: String) {
        // Both temporary folders are emptied before asking, so no decrypted or marked copy stays
        // behind whichever button is pressed.
        com.blankj.utilcode.util.FileUtils.deleteAllInDir(FileUtils.tmp)
        com.blankj.utilcode.util.FileUtils.deleteAllInDir(FileUtils.tmp2)
        val dialog = CustomerDialogTwoLine(activity as Activity)
        // Grant flag "3" adds the first line about partial authorisation; any other value shows
        // only the question.
        if (grantFlag == "3") {
            dialog.getContentView1().visibility = View.VISIBLE
            dialog.getContentView1().text = "加注已完成，请至加注本中查看，此证照为部分授权证照，需要授权人同意才可使用，我们已为您通知对方。"
        }
        dialog.getContentView2().text = "您是否还有其它证照需要加注？"
        //确定按钮的点击事件
        dialog.sureView.setOnClickListener(View.OnClickListener {
            dialog.cancel()
            // Yes replaces this screen with the note list; No, below, returns to CertInfoFragment.
            startWithPop(NoteAllFragment())
        })
        //取消按钮的点击事件
        dialog.cancelView.setOnClickListener(View.OnClickListener {
            dialog.cancel()
            popTo(CertInfoFragment::class.java, false)
        })
        dialog.show()
    }

}
