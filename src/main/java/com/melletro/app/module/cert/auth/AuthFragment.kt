/*
 * Lets the user grant another person use of the certificate chosen in CardInfoManager. The screen
 * collects the grantee's phone and name (typed or picked from contacts), a purpose, an end date
 * and a handwritten or saved signature. The shared fields path and chooseTime carry the signature
 * file and the date between the pickers, dialogs and requests. Submitting runs a fixed chain:
 * RL03065000 checks the grantee, RL03024000 uploads the licence file, and RL03028000 records the
 * grant with the upload id, each step starting only from the previous step's success callback.
 * Every failure callback clears the loading state, and after success a dialog either moves on to
 * AuthAllFragment or returns to CertSummaryFragment.
 */
package com.melletro.app.module.cert.auth

import android.Manifest
import android.app.DatePickerDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.provider.ContactsContract
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.app.ActivityCompat

import com.blankj.utilcode.util.TimeUtils
import com.bumptech.glide.Glide
import com.melletro.app.App
import com.melletro.app.R
import com.melletro.app.SanxinConstant
import com.melletro.app.base.BackFragment
import com.melletro.app.base.BaseViewModel
import com.melletro.app.bean.Db3025
import com.melletro.app.manager.CardInfoManager
import com.melletro.app.module.account.view.SignListActivity
import com.melletro.app.module.cert.CertSummaryFragment
import com.melletro.app.network.CommonBaseResp
import com.melletro.app.network.HttpRequestUtil
import com.melletro.app.network.IResponseListener
import com.melletro.app.server.RL03024000
import com.melletro.app.server.RL03028000
import com.melletro.app.server.RL03065000
import com.melletro.app.utils.BitmapUtil
import com.melletro.app.utils.ClickUtils
import com.melletro.app.utils.FileUtils
import com.melletro.app.utils.SignUtils
import com.melletro.app.widget.dialog.CustomerDialogTwoLine
import com.melletro.app.widget.dialog.CustomerDialogWithOneButton
import com.melletro.app.widget.dialog.SignDialog
import com.vondear.rxtool.RxPermissionsTool

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class AuthFragment : BackFragment<BaseViewModel>() {
    override fun providerVMClass(): Class<BaseViewModel> = BaseViewModel::class.java
    /**
     * Request code for the contact picker; onActivityResult tells it apart from the signature-list
     * request, which uses 1.
     */
    var REDE_CONTACT = 0

    /**
     * The reference is read once, when the fragment is constructed, so a later reassignment of
     * choose3025 is not seen by this screen.
     */
    val cert: Db3025 = CardInfoManager.instance().choose3025
    /**
     * Signature image file shared by both signature sources: the sign dialog and the signature
     * list set it, while the delete icon and a failed save clear it. do3065Req refuses to submit
     * while it is empty, and doAuth sends it as Base64.
     */
    var path = ""
    /**
     * Grant end date as yyyy-MM-dd: initView sets today, timeCheck replaces it, and doAuth sends
     * it as grantTimeTo.
     */
    var chooseTime = ""
    override fun initData() {

    }

    override fun initView() {
        val layoutTitle: TextView = requireView().findViewById(R.id.layoutTitle)
        layoutTitle.text = "授权"
        //完全授权跟部分授权的提示
        requireView().findViewById<ImageView>(R.id.iv_all_auth).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                val dialog = CustomerDialogWithOneButton(context)
                dialog.contentView.setText("完全授权：指授权后，被授权人进行加注使用时，无需您再次确认，可直接使用。")
                dialog.sureView.setText("我知道了")
                dialog.sureView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(p0: View?) {
                        dialog.cancel()
                    }
                })
                dialog.show()
            }
        })
        requireView().findViewById<ImageView>(R.id.iv_part_auth).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                val dialog = CustomerDialogWithOneButton(context)
                dialog.contentView.setText("部分授权：指授权后，被授权人进行加注使用时，您将收到一条消息，需要您再次确认，您可根据加注信息判断同意或拒绝使用。")
                dialog.sureView.setText("我知道了")
                dialog.sureView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(p0: View?) {
                        dialog.cancel()
                    }
                })
                dialog.show()
            }
        })
        requireView().findViewById<EditText>(R.id.authUse).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                val inputNum: TextView = requireView().findViewById(R.id.inputNum)
                // Live counter against the 50-character limit, e.g. 12 characters typed show
                // "12/50".
                inputNum.text=p0?.length.toString()+"/50"
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }
        })
        val layoutBack: ImageView = requireView().findViewById(R.id.layoutBack)
        layoutBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                pop()
            }
        })
        requireView().findViewById<TextView>(R.id.sign_hand).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(p0: View?) {
                // The sign dialog opens only when ClickUtils.isFastClick() returns true; the same
                // guard sits in front of the other action buttons.
                if (!ClickUtils.isFastClick()) return
                showSignDialog()
            }
        })
        requireView().findViewById<TextView>(R.id.authTime).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(p0: View?) {
                if (!ClickUtils.isFastClick()) return
                timeCheck()
            }
        })
        requireView().findViewById<ImageView>(R.id.contactPhone).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {

                if (!ClickUtils.isFastClick()) return
                //跳转到系统的联系人列表
                val intent = Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI)
                // Picks from phone-number rows, so the returned URI points at a single number
                // whose name and number onActivityResult reads.
                startActivityForResult(intent, REDE_CONTACT)
            }
        })
        requireView().findViewById<TextView>(R.id.chooseHaveSign).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                if (!ClickUtils.isFastClick()) return
                // Read and then write storage access are checked in turn; a missing one is
                // requested and the tap ends there, so the list opens only on a tap made once both
                // are granted.
                if (ActivityCompat.checkSelfPermission(_mActivity,
                                Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    RxPermissionsTool.with(_mActivity)
                            .addPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                            .initPermission()
                    return
                }
                if (ActivityCompat.checkSelfPermission(_mActivity,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    RxPermissionsTool.with(_mActivity)
                            .addPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .initPermission()
                    return
                }


                val intent = Intent(context, SignListActivity::class.java)
                val bundle = Bundle()
                bundle.putString("type", "auth")
                intent.putExtras(bundle)
                // Request code 1 together with resultCode 3 is the pair that onActivityResult
                // treats as a chosen saved signature.
                startActivityForResult(intent, 1)
            }
        })
        // From type 6 upward only one grant mode is offered: the full-grant button is relabelled
        // as a plain confirm, and the part button and both help icons are hidden.
        if (SanxinConstant.currentType >= 6) {
            val btnAll: Button = requireView().findViewById(R.id.btnAll)
            btnAll.text = "确认授权"
            requireView().findViewById<ImageView>(R.id.iv_all_auth).visibility = View.INVISIBLE
            requireView().findViewById<Button>(R.id.btnPart).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.iv_part_auth).visibility = View.GONE
        }
        requireView().findViewById<Button>(R.id.btnAll).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                if (!ClickUtils.isFastClick()) return
                // "2" is the full grant and "3" the part grant; the chosen value is stored in
                // SanxinConstant.grantMode and sent to RL03028000.
                do3065Req("2")
            }
        })
        requireView().findViewById<Button>(R.id.btnPart).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                if (!ClickUtils.isFastClick()) return
                do3065Req("3")
            }
        })
        requireView().findViewById<ImageView>(R.id.sign_delete).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // Clearing path makes do3065Req reject submission until a new signature is drawn
                // or chosen.
                path = ""
                requireView().findViewById<RelativeLayout>(R.id.layout_sign).visibility = View.GONE
            }
        })
        var now = TimeUtils.millis2String(System.currentTimeMillis())
        // millis2String uses the library's default yyyy-MM-dd HH:mm:ss pattern, so the first ten
        // characters are the date part, in the same form that timeCheck produces.
        chooseTime = now.substring(0, 10)
        requireView().findViewById<TextView>(R.id.authTime).text = chooseTime
    }

    /**
     * Opens a date picker preset to today and writes the picked date into chooseTime and the
     * authTime label.
     */
    fun timeCheck() {
        // 显示选择日期的对话框
        val calendar = Calendar.getInstance()
        val year = calendar.get(Calendar.YEAR)
        val month = calendar.get(Calendar.MONTH)
        val day = calendar.get(Calendar.DAY_OF_MONTH)

        val datePickerDialog = DatePickerDialog(context!!, DatePickerDialog.OnDateSetListener { _, year, month, dayOfMonth ->
            // 处理选择日期后的逻辑，将选择的日期保存到变量中
            var m = month.toString()
            // DatePicker months are zero-based, so one is added before padding: month 2 becomes
            // "03" and month 10 becomes "11". Days below ten are padded the same way, so 7 gives
            // "07".
            if (month < 9) {
                m = "0" + (month + 1)
            } else {
                m = "" + (month + 1)
            }
            var d = dayOfMonth.toString()
            if (dayOfMonth <= 9) {
                d = "0" + dayOfMonth
            } else {
                d = "" + dayOfMonth
            }
            chooseTime = year.toString() + "-" + m + "-" + d
            requireView().findViewById<TextView>(R.id.authTime).text = chooseTime
        }, year, month, day)
        datePickerDialog.show()

    }

    /**
     * Handles two results: a saved signature from SignListActivity, whose file replaces path and
     * is previewed, and a contact pick, whose name and number fill the grantee fields.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1 && resultCode == 3) {
            path = data!!.getStringExtra("result")!!
            // The chosen file goes into the same preview as a drawn signature, so both sources are
            // shown alike.
            Glide.with(context!!).load(path).into(requireView().findViewById<ImageView>(R.id.HandWriteView))
            requireView().findViewById<RelativeLayout>(R.id.layout_sign).visibility = View.VISIBLE
        }
        if (requestCode == REDE_CONTACT) {
            if (data == null) {
                return
            }
            //得到contacts的URI
            try {
                val uri = data.data
                val contentResolver = _mActivity.contentResolver
                //查找contact
                val cursor = contentResolver.query(uri!!, null, null, null, null)
                if (cursor != null && cursor.moveToFirst()) {
                    val name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME))
                    var phone = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))
                    cursor.close()
                    // Whitespace is removed, so a number stored with spaces enters the phone field
                    // as one unbroken run of digits.
                    phone = phone.replace("\\s".toRegex(), "")
                    requireView().findViewById<EditText>(R.id.authName).setText(name)
                    requireView().findViewById<EditText>(R.id.authPhone).setText(phone)
                } else {
                    showToast("数据库游标不存在")
                }
            } catch (e: Throwable) {
                showToast("未知错误")
            }
        }
    }

    /**
     * Runs after a successful grant and asks whether to grant further certificates to the same
     * person.
     */
    private fun showDialog() {
        // Both temporary directories are emptied, including tmp2, where uploadFile may have
        // written a decrypted copy of the licence.
        com.blankj.utilcode.util.FileUtils.deleteAllInDir(FileUtils.tmp)
        com.blankj.utilcode.util.FileUtils.deleteAllInDir(FileUtils.tmp2)
        var dialog = CustomerDialogTwoLine(activity!!)
        dialog.contentView1.text = "已授权成功"
        dialog.contentView2.text = "您是否还有别的证照需要授权此人"
        dialog.sureView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                dialog.cancel()
                //full fragment
                SanxinConstant.uri = path
                SanxinConstant.reason = requireView().findViewById<EditText>(R.id.authUse).text.toString()
                SanxinConstant.mobile = requireView().findViewById<EditText>(R.id.authPhone).text.toString()
                SanxinConstant.chooseTime = chooseTime
                SanxinConstant.name = requireView().findViewById<EditText>(R.id.authName).text.toString()

                startWithPop(AuthAllFragment())
            }
        })
        dialog.cancelView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                dialog.cancel()
                // Only for type 6 does the summary screen switch to its second tab before this
                // screen pops back to it.
                if (SanxinConstant.currentType == 6) {
                    val fragment = findFragment(CertSummaryFragment::class.java)
                    fragment.selectTab(1)
                }

                popTo(com.melletro.app.module.cert.CertSummaryFragment::class.java, false)
            }
        })
        dialog.show()
    }

    /**
     * Saves a drawn signature as a timestamped PNG under FileUtils.authPath, compresses it and
     * previews it. Confirming with nothing drawn leaves path and the preview unchanged.
     */
    private fun showSignDialog() {
        var dialog = SignDialog(activity!!)
        dialog.setSureListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                if (dialog.handWriteView.isSign) {
                    val simpleDateFormat = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA)
                    val time = System.currentTimeMillis()
                    val curTime = simpleDateFormat.format(Date(time))
                    path = FileUtils.authPath + curTime + ".png"
                    try {
                        //保存签名图像文件并压缩
                        dialog.handWriteView.save(path, false, 10, false)
                        BitmapUtil.compressImagePng(path, 1)
                        Glide.with(context!!).load(path).into(requireView().findViewById<ImageView>(R.id.HandWriteView))
                    } catch (e: Throwable) {
                        // Not saved: no signature is kept or shown, so none is sent with the grant.
                        path = ""
                        showToast("签名保存失败")
                    }
                    // The preview box follows the outcome: it is shown after a good save and
                    // hidden when the catch has cleared path.
                    requireView().findViewById<RelativeLayout>(R.id.layout_sign).visibility = if (path.isEmpty()) View.GONE else View.VISIBLE
                }
                dialog.cancel()
            }
        })
        dialog.setCancelListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                dialog.cancel()
            }
        })
        dialog.show()
    }
    /**
     * Checks phone, name, purpose and signature in turn and prompts for the first empty one; only
     * then does it start the request chain, with type as the grant mode.
     */
    fun  do3065Req(type:String){
        if (TextUtils.isEmpty(requireView().findViewById<EditText>(R.id.authPhone).text.toString())) {
            showToast("请输入手机号码")
            return
        }
        if (TextUtils.isEmpty(requireView().findViewById<EditText>(R.id.authName).text.toString())) {
            showToast("请输入名称")
            return
        }
        if (TextUtils.isEmpty(requireView().findViewById<EditText>(R.id.authUse).text.toString())) {
            showToast("请输入用途")
            return
        }
        if (TextUtils.isEmpty(path)) {
            showToast("请签名或者选择签名")
            return
        }

        showLoading()
        // The mode is stored before the chain starts, so it holds the latest attempted mode even
        // when a later step fails.
        SanxinConstant.grantMode =type

        //3065 + 3024 + 3028  被授权人是否注册
        val r = RL03065000.Req()
        r.mobile =
            requireView().findViewById<EditText>(R.id.authPhone).text.toString()
        r.userNameCn = requireView().findViewById<EditText>(R.id.authName).text.toString()

        HttpRequestUtil.doPost(RL03065000(r),
            RL03065000.Res::class.java,
            object : IResponseListener<RL03065000.Res> {
                override fun onNetworkSuccess(response: RL03065000.Res) {
                    // Only a grantee who exists and has authFlag "1" goes on to the upload;
                    // otherwise the loading state ends and the share dialog is offered.
                    if ("true" == response.exist && "1" == response.authFlag) {
                        SanxinConstant.accountHash = response.accountHash
                        // accountHash is kept in SanxinConstant, while accountCd travels through
                        // uploadFile into doAuth as grantTo.
                        uploadFile(type, response.accountCd)
                    } else {
                        dismissLoading()
                        showShareDialog()
                    }
                }

                override fun onResponseError(head: CommonBaseResp<*>.Head) {
                    dismissLoading()
                    head.message?.let {
                        // This one server message about the account name is handled like an
                        // unregistered grantee. Any other message appears as a toast, and a null
                        // message shows nothing.
                        if (it.equals("[E0515] 输入值（userNameCn）不合法。（帐户名称不正确）")) {
                            showShareDialog()
                        } else {
                            showToast(it)
                        }
                    }
                }

                override fun onError() {
                    dismissLoading()
                }
            }
        )
    }
    /**
     * When currentType is 5 or lower, the licence is first decrypted into FileUtils.tmp2 and
     * uploaded from there. Otherwise it is uploaded from the download directory. A failed
     * decryption ends the chain and clears the loading state.
     */
    fun uploadFile(type:String,accountCd:String){
        var prefix = FileUtils.getDownUrl()
        if (SanxinConstant.currentType <= 5) {
            if (SignUtils.doDecryptForAuth(cert.licenceCode) == false) {
                this.dismissLoading()
                App.toast("文件解密失败")
                return
            }
            prefix = FileUtils.tmp2
        }
        // The file name joins licenceCode with the type that getFileTypeByname finds under prefix;
        // the same type goes into the request, and prefix plus name is the file that gets
        // uploaded.
        val fileName = cert.licenceCode + "." + FileUtils.getFileTypeByname(prefix, cert.licenceCode)
        val ul = RL03024000(
            RL03024000.Req(
                fileName
                ,
                FileUtils.getFileTypeByname(
                    prefix,
                    cert.licenceCode
                )
                ,
                "0"
            )
        )
        ul.file = prefix + fileName
        HttpRequestUtil.doUpload(ul,
            RL03024000.Res::class.java,
            object : IResponseListener<RL03024000.Res> {
                override fun onNetworkSuccess(response: RL03024000.Res) {
                    // The id returned by the upload becomes fileid in the 3028 request, whose
                    // reason is read from the screen: none is sent once the screen has gone.
                    if (view == null) {
                        dismissLoading()
                        return
                    }
                    doAuth(type, response.id,accountCd)
                }

                override fun onResponseError(head: CommonBaseResp<*>.Head) {
                    dismissLoading()
                }

                override fun onError() {
                    dismissLoading()
                }
            }
        )
    }

    /**
     * Final step of the chain: sends the grant of this certificate to accountCd, with the upload
     * id, the signature as Base64, the grant mode, the end date and the purpose typed on screen.
     */
    fun doAuth(type:String,fileId:String,accountCd:String){
        val req = RL03028000.Req()
        req.grantTo = accountCd
        req.licenceCode = cert.licenceCode
        req.fileid = fileId
        req.handSign = BitmapUtil.imageToBase64(path)
        req.grantMode = type
        req.grantTimeTo = this.chooseTime
        req.reason = requireView().findViewById<EditText>(R.id.authUse).text.toString()
        HttpRequestUtil.doPost(RL03028000(req),
            RL03028000.Res::class.java,
            object : IResponseListener<RL03028000.Res> {
                override fun onNetworkSuccess(response: RL03028000.Res) {
                    dismissLoading()
                    // the answer can come after the screen has gone
                    view ?: return
                    showDialog()
                }

                override fun onResponseError(head: CommonBaseResp<*>.Head) {
                    dismissLoading()
                }

                override fun onError() {
                    dismissLoading()
                }
            }
        )
    }

    /**
     * Layout whose view ids initView and the later callbacks look up through requireView().
     */
    override fun getLayoutResId(): Int {
        return R.layout.fragment_auth_card
    }
}
