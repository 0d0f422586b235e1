/*
 * Drives the licence custody screen. On start it fetches the agreement link and the pricing menu.
 * When the user confirms, it either starts custody at once or goes through PayActivity, and
 * payment success comes back on the "DepositSuccess" event. Custody first checks that every
 * downloaded licence PDF decrypts, zips any files found in the temp directory, uploads the zip and
 * passes the returned id to the RL03075000 request; with nothing to upload it sends that request
 * without a package. serviceCd, gusage and the shared SanxinConstant flags filled by getPayParams
 * feed both the payment route and the custody request, so confirming before that reply arrives
 * uses their defaults.
 */
package com.melletro.app.module.account.view

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import com.blankj.utilcode.util.TimeUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import com.melletro.app.R
import com.melletro.app.SanxinConstant
import com.melletro.app.base.BaseAcitvity
import com.melletro.app.bean.Db3025
import com.melletro.app.hybrid.WebViewActivity
import com.melletro.app.manager.AccountManagerInstance
import com.melletro.app.manager.CardInfoManager
import com.melletro.app.network.CommonBaseResp
import com.melletro.app.network.HttpRequestUtil
import com.melletro.app.network.IResponseListener
import com.melletro.app.server.RL03024000
import com.melletro.app.server.RL03050000
import com.melletro.app.server.RL03075000
import com.melletro.app.server.RL03123000
import com.melletro.app.utils.FileUtils
import com.melletro.app.utils.SignUtils
import com.melletro.app.utils.StringUtils
import com.melletro.app.utils.ZipUtils
import com.melletro.app.widget.dialog.CustomerDialogTwoLine
import java.util.Date

class LicenseHasDepositActivity : BaseAcitvity() {

    /**
     * Agreement link and title stay empty until getUrl's reply arrives; tapping the policy text
     * earlier opens WebViewActivity with these empty values.
     */
    private var url: String = ""
    private var title: String = ""

    /**
     * Renewal period in years, taken from the matching pricing entry and passed to PayActivity; it
     * stays 0 if no entry matched.
     */
    var gusage: Int = 0
    /**
     * Licences that are listed in every custody request; an empty list sends none.
     */
    private var addCards: List<Db3025> = arrayListOf()

    /**
     * Service code from the matching pricing entry; it stays empty until getPayParams finds one.
     */
    var serviceCd = ""


    override fun getLayoutResId(): Int {
        return R.layout.activity_license_has_deposit
    }

    override fun initParmas(bundle: Bundle?) {

    }

    override fun initView() {
        // Both requests are fired without waiting, and their replies fill url, title, serviceCd,
        // gusage and the shared flags later.
        getUrl()
        getPayParams()
        val tv_title = findViewById<TextView>(R.id.tv_title)
        tv_title.text = "证照托管"

        val iv_back = findViewById<ImageView>(R.id.iv_back)
        iv_back.setOnClickListener {
            finish()
        }

        //取消
        val btn_cancel = findViewById<Button>(R.id.btn_cancel)
        btn_cancel.setOnClickListener {
            //弹出弹框
            val customerDialog = CustomerDialogTwoLine(this)
            customerDialog.contentView1.setText("提示")
            customerDialog.contentView1.setVisibility(View.VISIBLE)
            customerDialog.contentView2.setText("未开通证照托管服务，一旦证照丢失，您必须到该证照的颁发管理机构申请补发，建议您购买托管服务。")

            customerDialog.sureView.setText("我要托管")
            // The accept button only closes the dialog, leaving the user on this screen to
            // confirm.
            customerDialog.sureView.setOnClickListener {
                customerDialog.cancel()
            }
            customerDialog.cancelView.setText("我知道了")
            // The decline button closes both the dialog and the screen.
            customerDialog.cancelView.setOnClickListener {
                customerDialog.cancel()
                finish()
            }
            customerDialog.show()
        }

        //确认
        val btn_sure = findViewById<Button>(R.id.btn_sure)
        btn_sure.setOnClickListener {
            val cb_policy = findViewById<CheckBox>(R.id.cb_policy)
            if (!cb_policy.isChecked) {
                showToast("请阅读协议并勾选")
                return@setOnClickListener
            }

            // getPayParams sets this shared flag to true when its reply has no myMenu entries;
            // before that reply arrives it holds whatever value it already had.
            if (SanxinConstant.isDepositFirst) {
                //免费托管
                goTuoguan()
            } else {
                //付费托管
                val intent = Intent(this, PayActivity::class.java)
                val bundle = Bundle()
                bundle.putString("flag", "tg");
                bundle.putInt("gusage", gusage)
                intent.putExtras(bundle)
                startActivity(intent)
            }
        }

        //证照托管服务协议
        val tv_policy = findViewById<TextView>(R.id.tv_policy)
        tv_policy.setOnClickListener {
            val intent = Intent(this, WebViewActivity::class.java)
            val bundle = Bundle()
            bundle.putString("url", url)
            bundle.putString("title", title);
            intent.putExtras(bundle)
            startActivity(intent)
        }

        //支付成功监听
        LiveEventBus.get<Any>("DepositSuccess").observe(this, Observer<Any> {
            //去托管
            goTuoguan()
        })

        //获取想托管的证照列表
        addCards = CardInfoManager.instance().find3025Exact("CAT0000001", "2")

    }

    /**
     * Runs on every return to the screen, including after PayActivity, and rebuilds the buttons
     * and expiry text from the cached account: agentFlag "1" gives renewal mode with the stored
     * expiry, and any other value gives first-time mode.
     */
    override fun onResume() {
        super.onResume()
        val accountInfo = AccountManagerInstance.getInstance().accountInfo
        if ("1" == accountInfo.agentFlag) {
            val btn_sure = findViewById<Button>(R.id.btn_sure)
            btn_sure.text = "续费"
            val btn_cancel = findViewById<Button>(R.id.btn_cancel)
            btn_cancel.visibility = View.GONE

            val tv_time = findViewById<TextView>(R.id.tv_time)
            val accountInfo = AccountManagerInstance.getInstance().accountInfo
            tv_time.text = "到期时间: " + accountInfo.agentTo

        } else {
            val btn_sure = findViewById<Button>(R.id.btn_sure)
            btn_sure.text = "确认托管"

            val btn_cancel = findViewById<Button>(R.id.btn_cancel)
            btn_cancel.visibility = View.VISIBLE

            val tv_time = findViewById<TextView>(R.id.tv_time)
            tv_time.text = "首年托管免费"
        }
    }

    override fun initData() {

    }


    /*********************接口*********************/

    fun uploadFile() {
        // Must match the path goTuoguan zips into; the zip is named after the account hash.
        val path = FileUtils.upload + AccountManagerInstance.getInstance().accountInfo.accountHash + ".zip"
        // The server file name is the hex form of the bytes genDataWithFile returns for the zip,
        // followed by a fixed suffix.
        val serverPath = StringUtils.byteArrayToHexString(FileUtils.genDataWithFile(path)) + ".V2001.zip"

        val params = RL03024000.Req(serverPath, "zip", "5")
        val rl03024000_issure = RL03024000(params)
        rl03024000_issure.file = path

        HttpRequestUtil.doUpload(rl03024000_issure, RL03024000.Res::class.java, object : IResponseListener<RL03024000.Res> {
            // The returned id becomes the package in do3075, which later dismisses the loading
            // indicator. Both working directories are cleared however the upload ends.
            override fun onNetworkSuccess(response: RL03024000.Res) {
                val id = response.id
                do3075(id)
                com.blankj.utilcode.util.FileUtils.deleteFilesInDir(FileUtils.tmp)
                com.blankj.utilcode.util.FileUtils.deleteFilesInDir(FileUtils.upload)
            }

            override fun onResponseError(head: CommonBaseResp<*>.Head) {
                dismissLoading()
                com.blankj.utilcode.util.FileUtils.deleteFilesInDir(FileUtils.tmp)
                com.blankj.utilcode.util.FileUtils.deleteFilesInDir(FileUtils.upload)
            }

            override fun onError() {
                dismissLoading()
                com.blankj.utilcode.util.FileUtils.deleteFilesInDir(FileUtils.tmp)
                com.blankj.utilcode.util.FileUtils.deleteFilesInDir(FileUtils.upload)
            }
        })
    }

    /**
     * Called from the confirm button in the free case and from the payment-success event. Loading
     * is shown here and dismissed by whichever step ends the chain.
     */
    fun goTuoguan() {
        showLoading()
        var isDecryptCorrect = true

        //文件解密
        val fileAllName = FileUtils.getFilesAllName(FileUtils.downZhengbenPdfPath)
        // A null listing is handled like having no files: custody starts with no upload.
        if (fileAllName != null) {
            for (filePath in fileAllName) {
                // Every path must contain "zbpdf/", because without it index 1 throws. The file name
                // without its extension is the licence code.
                val licenceCode = filePath.split("zbpdf/")[1].split(".")[0]
                val result = SignUtils.doDecrypt(licenceCode)
                // Stops at the first failing file; then no upload or custody request is made.
                if (!result) {
                    isDecryptCorrect = false;
                    break;
                }
            }

            //都解密成功
            if (isDecryptCorrect) {
                // Clears only the returned list; the files on disk stay.
                fileAllName.clear()
                val tmpFiles = FileUtils.getFilesAllName(FileUtils.tmp)
                // A zip is built and uploaded only when the temp directory holds files; a missing
                // or empty listing skips the upload.
                if (tmpFiles != null && tmpFiles.size > 0) {
                    // The upload folder is emptied first so the new zip is the only file in it.
                    com.blankj.utilcode.util.FileUtils.deleteFilesInDir(FileUtils.upload)
                    val path = FileUtils.upload + AccountManagerInstance.getInstance().accountInfo.accountHash + ".zip"
                    ZipUtils.zipFiles(tmpFiles, path)
                    uploadFile()
                } else {
                    //无需上传文件，直接开通托管
                    do3075("")
                }
            } else {
                dismissLoading()
                showToast("文件解密失败")
            }

        } else {
            //无需上传文件，直接开通托管
            do3075("")
        }
    }

    /**
     * Builds the custody request. id is the upload id or an empty string, and an empty one adds no
     * package entry. The start time is the current device time formatted by TimeUtils' default
     * pattern.
     */
    fun do3075(id: String) {
        val req = RL03075000.Req()
        req.serviceCd = serviceCd
        req.timeFrom = TimeUtils.date2String(Date())
        if (!TextUtils.isEmpty(id)) {
            req.packages.add(RL03075000.Req.PackagesBean(id, "1"))
        }
        // Each licence in addCards contributes its mock code, licence code, number and kind.
        if (addCards.size > 0) {
            for (c in addCards) {
                req.licenceDetail.add(RL03075000.Req.licenceDetail(c.mock.code, c.licenceCode, c.licenceNumber,c.attribute.licenceKind))
            }
        }
        HttpRequestUtil.doPost(RL03075000(req), RL03075000.Res::class.java, object : IResponseListener<RL03075000.Res> {
            // On success the screen switches to renewal mode at once instead of waiting for
            // onResume.
            override fun onNetworkSuccess(response: RL03075000.Res?) {
                showToast("托管成功")
                val btn_sure = findViewById<Button>(R.id.btn_sure)
                btn_sure.text = "续费"
                val btn_cancel = findViewById<Button>(R.id.btn_cancel)
                btn_cancel.visibility = View.GONE

                val tv_time = findViewById<TextView>(R.id.tv_time)
                tv_time.text =
                    "到期时间: " + StringUtils.left(response?.timeTo, 10)
                // Later confirms go through PayActivity.
                SanxinConstant.isDepositFirst = false
                // The account now shows the custody, so onResume keeps this layout.
                AccountManagerInstance.getInstance().accountInfo.apply { agentFlag = "1"; agentTo = response?.timeTo }
                dismissLoading()
            }

            // On any error only the loading is hidden, and the screen keeps its current mode.
            override fun onResponseError(head: CommonBaseResp<*>.Head) {
                dismissLoading()
            }

            override fun onError() {
                dismissLoading()
            }
        })
    }

    /**
     * Fetches the pricing menu for finance code F001. Entries whose financeCd is F00102 supply
     * serviceCd, gusage, the shared price and the tip text; if several match, the last one wins.
     */
    fun getPayParams() {
        val req = RL03123000.Req()
        req.maketCd = ""
        req.financeCd = "F001"
        HttpRequestUtil.doPost(RL03123000(req), RL03123000.Res::class.java, object : IResponseListener<RL03123000.Res> {
            override fun onNetworkSuccess(response: RL03123000.Res?) {
                dismissLoading()
                val gMenu = response?.gMenu
                if (gMenu != null && gMenu.size > 0) {
                    for (menu in gMenu) {
                        if ("F00102" == menu.financeCd) {
                            serviceCd = menu.serviceCd.toString()
                            gusage = menu.usage.toInt()
                            // The price is stored with ".00" appended, so an amount of 30 becomes
                            // "30.00".
                            SanxinConstant.price = menu.amount.toString() + ".00"
                            val tv_tips_2 = findViewById<TextView>(R.id.tv_tips_2)
                            tv_tips_2.text =
                                "免费托管三年，续费￥ " + menu.amount.toString() + ".00" + "/" + menu.usage + "年"
                        }
                    }
                }
                // True when myMenu is null or empty, which sends the confirm button to free
                // custody rather than payment.
                SanxinConstant.isDepositFirst = response?.myMenu == null || response!!.myMenu.size <= 0
            }

            override fun onResponseError(head: CommonBaseResp<*>.Head) {
                dismissLoading()
            }

            override fun onError() {
                dismissLoading()
            }
        })
    }


    /**
     * Fetches the agreement page for key H000200; failures leave url and title empty.
     */
    fun getUrl() {
        val req = RL03050000.Req(RL03050000.key_H000200)
        HttpRequestUtil.doPost(RL03050000(req), RL03050000.Res::class.java, object : IResponseListener<RL03050000.Res> {
            override fun onNetworkSuccess(response: RL03050000.Res) {
                url = response.url
                title = response.title
            }

            override fun onResponseError(head: CommonBaseResp<*>.Head) {

            }

            override fun onError() {

            }
        })
    }
}
