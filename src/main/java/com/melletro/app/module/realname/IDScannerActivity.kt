/*
 * Runs a real-name check: the user photographs both sides of an identity card, passes a face
 * check, and the result is registered with the server. Camera results reach onActivityResult,
 * which stores each photo URI by pos and shows it. Once both URIs exist, each onResume sends them
 * on a background thread for recognition, which fills the name and ID fields. The next button
 * validates input and then chains its steps strictly in order: face SDK token, doRealName,
 * uploadFile1, uploadFile2 and setRealName, each started only by the previous step's success. The
 * loading dialog is shown at the start and again before the uploads; only error callbacks or the
 * final success dismiss it, and fromType decides what a success does.
 */
package com.melletro.app.module.realname

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.textfield.TextInputEditText
import com.eidlink.face.FaceSdkManager
import com.eidlink.face.inter.OnGetResultListener
import com.jeremyliao.liveeventbus.LiveEventBus
import com.nisc.Olym_UnionSign_SecurityEngine
import com.melletro.app.MainActivity
import com.melletro.app.R
import com.melletro.app.base.BaseAcitvity
import com.melletro.app.manager.AccountManagerInstance
import com.melletro.app.module.login.view.LoginActivity
import com.melletro.app.network.CommonBaseReq
import com.melletro.app.network.CommonBaseResp
import com.melletro.app.network.HttpRequestUtil
import com.melletro.app.network.IResponseListener
import com.melletro.app.server.RL03024000
import com.melletro.app.server.RL03067000
import com.melletro.app.server.RL03096000
import com.melletro.app.server.RL03097000
import com.melletro.app.utils.Base64Utils
import com.melletro.app.utils.BitmapUtil
import com.melletro.app.utils.FastSharedPreferencesUtils
import com.melletro.app.utils.FileUtils
import com.melletro.app.utils.SexUtils
import com.melletro.app.utils.SignUtils
import com.melletro.app.widget.dialog.LoadingDialog
import com.timo.base.tools.permissions.permission_interface.PermissiOnGrantedListener
import com.vondear.rxtool.RxPhotoTool

class IDScannerActivity : BaseAcitvity() {


    /**
     * 底层安全组件
     */
    private var olymUnionSignSecurityEngine: Olym_UnionSign_SecurityEngine? = null

    /**
     * Photo URIs of the front and back. Only loadIdPhoto sets them and nothing clears them, so
     * both are non-null only after both sides were captured; that condition gates recognition in
     * onResume and submission on the next button.
     */
    var uri1: Uri? = null
    var uri2: Uri? = null
    /**
     * Server ids returned by uploadFile1 and uploadFile2. They start empty and are sent only after
     * both uploads succeed. A value from an earlier attempt stays if a later upload fails.
     */
    var frontImageId = ""
    var backImageId = ""


    //1是正面  2是反面
    var pos = "1"

    //1登陆页  2注册页
    private var fromType = "1"


    /**
     * The mobile from the launching intent goes into the face-verification request. setRealName
     * sends the logged-in account's mobile instead.
     */
    private var mobile = ""
    private var smsCode = ""


    /**
     * Requested at startup when storage write or camera access is missing. Only those two are
     * rechecked in onRequestPermissionsResult, so the other entries do not decide whether the
     * screen stays open.
     */
    private val PERMISSIONS_STORAGE: Array<String> = arrayOf(
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.INTERNET,
        Manifest.permission.CAMERA
    )

    private val REQUEST_PERMISSION_CODE = 1

    override fun getLayoutResId(): Int {
        return R.layout.activity_idscanner
    }

    override fun initParmas(bundle: Bundle?) {
        // With no extras at all, fromType stays "1" and mobile stays empty. A key that is present
        // but holds a null value makes the !! throw.
        val extra = intent.extras ?: return
        if (extra.containsKey("fromType")) {
            fromType = extra.getString("fromType")!!
        }
        if (extra.containsKey("mobile")) {
            mobile = extra.getString("mobile")!!
        }
        if (extra.containsKey("smsCode")) {
            smsCode = extra.getString("smsCode")!!
        }
    }

    override fun initView() {
        loadingDialog = LoadingDialog(this)

        val tv_title = findViewById<TextView>(R.id.tv_title)
        tv_title.text = "实名认证"

        val iv_back = findViewById<ImageView>(R.id.iv_back)
        iv_back.setOnClickListener {
            finish()
        }

        // The engine is set up here because the success path of setRealName hands it to SignUtils.
        olymUnionSignSecurityEngine = Olym_UnionSign_SecurityEngine.getInstance()
        olymUnionSignSecurityEngine!!.initSecurityEngine(this.baseContext)

        // The request is made only if write storage or camera is missing; the answer is handled in
        // onRequestPermissionsResult.
        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
            checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            //申请权限 参数二为访问码
            requestPermissions(PERMISSIONS_STORAGE, REQUEST_PERMISSION_CODE)
        }


        val iv_id_pos = findViewById<ImageView>(R.id.iv_id_pos)
        iv_id_pos.setOnClickListener {

            // pos is set before the camera opens because the picture comes back later through
            // onActivityResult, where loadIdPhoto reads pos to choose which slot the picture
            // fills.
            pos = "1"
            RxPhotoTool.openCameraImage(this)

        }

        val iv_id_nav = findViewById<ImageView>(R.id.iv_id_nav)
        iv_id_nav.setOnClickListener {

            pos = "2"
            RxPhotoTool.openCameraImage(this)

        }


        val btn_next = findViewById<Button>(R.id.btn_next)
        btn_next.setOnClickListener {


            // Checks run in this order and stop at the first failure with a toast: name, then ID
            // number, then both photos.
            val edt_name = findViewById<TextInputEditText>(R.id.edt_name)
            if (TextUtils.isEmpty(edt_name.text)){
                showToast("姓名不能为空")
                return@setOnClickListener
            }

            val edt_idno = findViewById<TextInputEditText>(R.id.edt_idno)
            if (TextUtils.isEmpty(edt_idno.text)){
                showToast("身份证号码不能为空")
                return@setOnClickListener
            }

            if (uri1 == null || uri2 == null){
                showToast("请拍摄身份证正反面照片")
                return@setOnClickListener
            }

            // The face check starts only when these permissions are granted. On denial nothing
            // happens, and the user can tap again.
            toGetPermissions(object : PermissiOnGrantedListener {
                override fun onGranted() {
                    FaceSdkManager.start(this@IDScannerActivity, object : OnGetResultListener{
                        // The SDK's result string becomes the token for doRealName. A failure
                        // instead shows the SDK's message in a dialog.
                        override fun onSuccess(data: String) {
                            doRealName(data)
                        }

                        override fun onFailed(code: String?, detail: String?, message: String?) {
                            showDialogWithSignalButton(message!!)
                        }

                    })
                }

                override fun onDenied() {

                }

            }, Manifest.permission.WRITE_EXTERNAL_STORAGE,  Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)


        }

    }



    /**
     * Uploads the front photo, using a file path resolved from uri1. On success it saves the
     * returned id and starts uploadFile2, so the two uploads never overlap. An error dismisses the
     * loading dialog and ends the chain, showing the server message when one is given.
     */
    private fun uploadFile1(){

        showLoading()

        val req = RL03024000.Req("1.jpg", "jpg", "0")
        val reqSel = RL03024000(req)
        reqSel.file = FileUtils.getFilePathByUri(
            this.baseContext,
            uri1
        )
        HttpRequestUtil.doUpload(reqSel, RL03024000.Res::class.java,
            object : IResponseListener<RL03024000.Res> {
                override fun onNetworkSuccess(response: RL03024000.Res?) {
                    frontImageId = response!!.id
                    uploadFile2()
                }

                override fun onResponseError(head: CommonBaseResp<*>.Head?) {
                    dismissLoading()
                    head?.message?.let { showDialogWithSignalButton(it) }

                }

                override fun onError() {
                    dismissLoading()
                }
            })

    }


    /**
     * Sends the same name, type and flag values as the front upload, but with uri2's file. Only
     * its success moves on to setRealName.
     */
    private fun uploadFile2(){

        val req = RL03024000.Req("1.jpg", "jpg", "0")
        val reqSel = RL03024000(req)
        reqSel.file = FileUtils.getFilePathByUri(
            this.baseContext,
            uri2
        )
        HttpRequestUtil.doUpload(reqSel, RL03024000.Res::class.java,
            object : IResponseListener<RL03024000.Res> {
                override fun onNetworkSuccess(response: RL03024000.Res?) {
                    backImageId = response!!.id

                    setRealName()
                }

                override fun onResponseError(head: CommonBaseResp<*>.Head?) {
                    dismissLoading()
                    head?.message?.let { showDialogWithSignalButton(it) }

                }

                override fun onError() {
                    dismissLoading()
                }
            })

    }

    /**
     * Builds the final registration from the current screen and account state. It sends the stored
     * password Base64-encoded, the account's mobile, the name and ID number read again from the
     * fields, both image ids, and a sex value that SexUtils derives from the ID number. Because
     * the fields are reread here, edits made while the chain runs are what get sent.
     */
    fun setRealName(){

        val reqbody = RL03067000.Req()

        reqbody.password =  Base64Utils.encode(FastSharedPreferencesUtils.getString(FastSharedPreferencesUtils.FSD_pwd))


        val accountInfo = AccountManagerInstance.getInstance().accountInfo
        reqbody.mobile = accountInfo.mobile

        val edt_idno = findViewById<TextInputEditText>(R.id.edt_idno)
        reqbody.userIdcard = edt_idno.text.toString()

        val edt_name = findViewById<TextInputEditText>(R.id.edt_name)
        reqbody.userNameCn = edt_name.text.toString()
        reqbody.image1 = frontImageId
        reqbody.image2 = backImageId
        reqbody.userSex = SexUtils.isSex(edt_idno.text.toString())

        val reqSel: CommonBaseReq = RL03067000(reqbody)


        HttpRequestUtil.doPost(reqSel, RL03067000.Res::class.java,
            object : IResponseListener<RL03067000.Res> {
                override fun onNetworkSuccess(response: RL03067000.Res?) {
                    dismissLoading()
                    // For fromType "1", the confirmed ID number and name are written into the
                    // shared account object and agentFlag becomes "1". The status screen then
                    // opens, finishRealName is posted so observers of that key can react, and this
                    // screen closes. A fromType other than "1" or "2" only dismisses the dialog.
                    if ("1".equals(fromType)) {
                        val accountInfo = AccountManagerInstance.getInstance().accountInfo
                        val edt_idno = findViewById<TextInputEditText>(R.id.edt_idno)
                        accountInfo.idCard = edt_idno.text.toString()

                        val accountInfo1 = AccountManagerInstance.getInstance().accountInfo
                        val edt_name = findViewById<TextInputEditText>(R.id.edt_name)
                        accountInfo1.userNameCn =  edt_name.text.toString()

                        val accountInfo2 = AccountManagerInstance.getInstance().accountInfo
                        accountInfo2.agentFlag = "1"

                        goRealNameStatus()

                        SignUtils.isDownloadSuccess(olymUnionSignSecurityEngine)

                        LiveEventBus.get<Any>("finishRealName").post("")

                        finish()

                    } else if ("2".equals(fromType)) {
                        // For fromType "2", this screen stays open and moves on only when the user
                        // confirms the dialog.
                        showDialogWithSignalButton("注册成功", object : OnOkClick {
                            override fun onClick() {
                                goHome()
                            }

                        })
                    }
                }

                override fun onResponseError(head: CommonBaseResp<*>.Head?) {
                    dismissLoading()
                    head?.message?.let { showDialogWithSignalButton(it) }

                }

                override fun onError() {
                    dismissLoading()
                }
            })
    }


    /**
     * Called before finish in the success path, so the status screen takes this one's place.
     */
    fun goRealNameStatus() {
        val intent = Intent(
            this,
            RealNameStatusActivity::class.java
        )
        startActivity(intent)
    }

    /**
     * Opens the main screen with isNeedPay set to true.
     */
    fun goHome() {
        val bundle = Bundle()
        bundle.putBoolean("isNeedPay", true)
        val intent = Intent(
            this,
            MainActivity::class.java
        )
        intent.putExtras(bundle)
        startActivity(intent)
    }

    private fun goLogin() {
        startActivity(
            Intent(
                this,
                LoginActivity::class.java
            )
        )
    }


    /**
     * Sends the name, ID number, face token and the intent's mobile for verification. On success
     * the loading dialog stays up because uploadFile1 continues the chain.
     */
    fun doRealName(tokenID: String){
        showLoading()

        val reqbody = RL03097000.Req()
        val edt_name = findViewById<TextInputEditText>(R.id.edt_name)
        reqbody.userNameCn = edt_name.text.toString()

        val edt_idno = findViewById<TextInputEditText>(R.id.edt_idno)
        reqbody.userIdCard = edt_idno.text.toString()

        reqbody.tokenId = tokenID
        reqbody.mobile = mobile

        val reqSel: CommonBaseReq = RL03097000(reqbody)

        HttpRequestUtil.doPost(reqSel, RL03097000.Res::class.java,
            object : IResponseListener<RL03097000.Res> {
                override fun onNetworkSuccess(response: RL03097000.Res?) {

                    uploadFile1()

                }

                override fun onResponseError(head: CommonBaseResp<*>.Head?) {
                    dismissLoading()
                    head?.message?.let { showDialogWithSignalButton(it) }

                }

                override fun onError() {
                    dismissLoading()
                }
            })
    }

    /**
     * Wraps getIdInfo so that onResume can run it on a new thread.
     */
    private val readIdCard = object : Runnable {
        override fun run() {
            getIdInfo()
        }
    }

    override fun onResume() {
        super.onResume()
        // Activity results arrive before onResume, so this runs recognition right after the second
        // photo is taken. It also runs again on every later resume, such as returning from the
        // face check, and each successful response refills the fields.
        if (uri1!=null && uri2!=null) {
            val thread = Thread(readIdCard)
            thread.start() //启动新线程
        }
    }

    // 拒绝了存储或相机权限则关闭页面
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Rechecks the two permissions instead of reading grantResults, so the screen closes if
        // either is still missing after this request.
        if (requestCode == REQUEST_PERMISSION_CODE &&
            (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
            checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)) {
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are ignored, so any earlier photo stays in place.
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                // A gallery pick returns its URI in the intent data. A camera capture does not, so
                // its URI is read from RxPhotoTool. The local uri1 below is not the field;
                // loadIdPhoto assigns the field according to pos.
                RxPhotoTool.GET_IMAGE_FROM_PHONE -> {
                    val uri = data!!.data
                    loadIdPhoto(uri!!)
                }
                RxPhotoTool.GET_IMAGE_BY_CAMERA -> {
                    val uri1 = RxPhotoTool.imageUriFromCamera
                    loadIdPhoto(uri1)
                }
                else -> {
                }
            }
        }
    }

    private fun loadIdPhoto(uri: Uri) {

        // Both sides share these options: the default avatar drawable as placeholder and error
        // image, center cropping, and disk caching of the transformed resource.
        val options1 = RequestOptions()
            .placeholder(R.drawable.account_avator_default)
            .error(R.drawable.account_avator_default)
            .centerCrop()
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)

        // Only "1" selects the front; any other pos value fills the back slot.
        if (pos.equals("1")) {

            uri1 = uri

            Glide
                .with(this)
                .load(uri)
                .apply(options1)
                .into(findViewById<ImageView>(R.id.iv_id_pos))
        } else {

            uri2 = uri

            Glide
                .with(this)
                .load(uri)
                .apply(options1)
                .into(findViewById<ImageView>(R.id.iv_id_nav))
        }
    }

    /**
     * Resolves both URIs to file paths and compresses each with BitmapUtil. Each result is turned
     * into bytes and Base64 text, and both images are posted together for recognition.
     */
    private fun getIdInfo(){

        val req = RL03096000.Req()

        val file1 = FileUtils.getFilePathByUri(
            this.baseContext,
            uri1
        )

        val file2 = FileUtils.getFilePathByUri(
            this.baseContext,
            uri2
        )


        req.cardImage1 = Base64Utils.encode(Base64Utils.input2byte( BitmapUtil.compressImage(file1, 100)))
        req.cardImage2 = Base64Utils.encode(Base64Utils.input2byte( BitmapUtil.compressImage(file2, 100)))

        val reqSel: CommonBaseReq = RL03096000(req)

        HttpRequestUtil.doPost(reqSel, RL03096000.Res::class.java,
            object : IResponseListener<RL03096000.Res> {
                override fun onNetworkSuccess(response: RL03096000.Res?) {
                    val edt_name = findViewById<TextInputEditText>(R.id.edt_name)
                    // The recognised name and ID number replace whatever the user typed.
                    edt_name.setText(response!!.userNameCn)

                    val edt_idno = findViewById<TextInputEditText>(R.id.edt_idno)
                    edt_idno.setText(response.userIdCard)
                }

                override fun onResponseError(head: CommonBaseResp<*>.Head?) {
                    // Any server error first clears both fields. Only the statuses E9028 and E0531
                    // then show a dialog; other statuses stay silent. A transport error in onError
                    // leaves the fields untouched.
                    findViewById<TextInputEditText>(R.id.edt_name).setText("")
                    findViewById<TextInputEditText>(R.id.edt_idno).setText("")
                    when {
                        head!!.status.equals("E9028") -> {
                            showDialogWithSignalButton("身份证照片不规范，请重新上传！")
                        }
                        head.status.equals("E0531") -> {
                            showDialogWithSignalButton("身份信息解析失败！")
                        }
                    }
                }

                override fun onError() {
                }
            })
    }

    /**
     * Nothing is loaded here; all data comes from camera results and the network callbacks above.
     */
    override fun initData() {

    }


}
