/*
 * Shows one licence record (Db3025) with its fields, a banner of its page images, a QR code
 * renewed on a 60-second countdown, and button rows chosen by SanxinConstant.currentType and the
 * licence status. initView picks the stored record and wires the listeners and LiveEventBus
 * events. Each onSupportVisible draws the held record, then get3025 reloads it from the server,
 * stores it in CardInfoManager, starts its file download and draws it again. Buttons feed one
 * CertInfoListener, which calls back into the internal request methods. The delete, return and
 * revoke paths remove the stored record and local files, then pop back. Widget access goes through
 * requireView, so it needs a live view.
 */
package com.melletro.app.module.cert

import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Base64
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.jeremyliao.liveeventbus.LiveEventBus
import com.garrovo.QrcodeUtil
import com.melletro.app.MainFragment
import com.melletro.app.PdfViewActivity
import com.melletro.app.R
import com.melletro.app.SanxinConstant
import com.melletro.app.adapter.ItemAdapter
import com.melletro.app.adapter.KeyValue
import com.melletro.app.base.BackFragment
import com.melletro.app.bean.Db3025
import com.melletro.app.manager.AccountManagerInstance
import com.melletro.app.manager.CardInfoManager
import com.melletro.app.module.cert.adapter.ImageNetAdapter
import com.melletro.app.module.cert.model.CardInfoViewModel
import com.melletro.app.network.CommonBaseResp
import com.melletro.app.network.HttpRequestUtil
import com.melletro.app.network.IResponseListener
import com.melletro.app.server.RL03024000
import com.melletro.app.server.RL03025000
import com.melletro.app.server.RL03029000
import com.melletro.app.server.RL03032000
import com.melletro.app.server.RL03034000
import com.melletro.app.server.RL03066000
import com.melletro.app.server.RL03086000
import com.melletro.app.server.RL03087000
import com.melletro.app.server.RL03088000
import com.melletro.app.server.RL03107000
import com.melletro.app.server.RL03120000
import com.melletro.app.server.RL03123000
import com.melletro.app.server.RL03144000
import com.melletro.app.utils.ClickUtils
import com.melletro.app.utils.FileDownUtils
import com.melletro.app.utils.FileUtils
import com.melletro.app.utils.StringUtils
import com.melletro.app.widget.dialog.CustomerDialogTwoLine
import com.melletro.app.widget.dialog.CustomerDialogWithOneButton
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerAdapter
import com.youth.banner.indicator.CircleIndicator
import com.youth.banner.listener.OnBannerListener

class CertInfoFragment : BackFragment<CardInfoViewModel>() {
    /**
     * Licence record on show. initView picks it from CardInfoManager, and get3025 replaces it with
     * the server record. Most methods unwrap it with !!, so they can only run once it is set.
     */
    var cert: Db3025? = null
    /**
     * Set by chooseType before each reload. layoutButtom reads it and shows othersDelete only when
     * it equals 2.
     */
    var type = 0
    /**
     * Remaining verification uses, summed by requestPayMenu from myMenu. It is reset to 0 on every
     * menu reply.
     */
    var usage = 0
    /**
     * Uses per purchase, taken from the F00202 entry of gMenu. It is set only when usage came out
     * as 0.
     */
    var gusage = 0
    var imgList: List<String> = ArrayList()
    /**
     * Value shown next to the QR code. Each tick shows the value and then lowers it, from 60 down
     * to 1. After that it is reset to 60 for the next code.
     */
    var countDown = 60
    /**
     * Bound to the main looper, so every countdown tick runs on the UI thread and may touch views.
     */
    val countDownHandler = Handler(Looper.getMainLooper())
    /**
     * Each tick writes countDown into freshAfterSecond and then decrements it. Trace: the first
     * tick shows 60 and stores 59, and the sixtieth shows 1 and stores 0. At 0 the value resets to
     * 60 and a new QR code is requested, and no tick is posted. The url_Qr observer restarts the
     * loop once the new code arrives.
     */
    private val countDownRunnable: Runnable by lazy { object : Runnable {
        override fun run() {
            // If the view has no freshAfterSecond, run is skipped and no next tick is posted,
            // which ends the loop.
            requireView().findViewById<TextView?>(R.id.freshAfterSecond)?.run {
                text = String.format(getText(R.string.fresh_after_second).toString(), countDown--)
                if (countDown == 0) {
                    countDown = 60
                    // With no licence code, nothing is requested and the loop stays stopped until
                    // url_Qr emits again.
                    cert?.licenceCode?.let {
                        mViewModel.getQrCode(
                            it
                        )
                    }
                } else {
                    // Only this branch keeps the loop going, at one tick per second.
                    countDownHandler.postDelayed(countDownRunnable, 1000)
                }
            }
        }
    } }
    /**
     * One listener object serves every action button wired in initView. It is handed this fragment
     * so it can reach the internal methods below.
     */
    private val listener = CertInfoListener(this)

    override fun providerVMClass(): Class<CardInfoViewModel> {
        return CardInfoViewModel::class.java
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_cert_info
    }

    override fun initData() {}
    override fun startObserve() {
        super.startObserve()

        // A null QR string is ignored, and the previous image and countdown state remain. A
        // non-null one hides the tap hint and renders the string as a bitmap through QrcodeUtil.
        // It then shows the image and the countdown text and starts ticking.
        mViewModel.url_Qr.observe(this@CertInfoFragment, Observer { t ->
            if (t != null) {
                requireView().findViewById<TextView>(R.id.tvClickQrCode).visibility = View.INVISIBLE
                requireView().findViewById<ImageView>(R.id.ivQrCode)
                    .setImageBitmap(QrcodeUtil.getQrcode(t))
                requireView().findViewById<ImageView>(R.id.ivQrCode).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.freshAfterSecond).visibility = View.VISIBLE
                // post runs the first tick at once, so 60 appears right after the image. Later
                // ticks follow one second apart.
                countDownHandler.post(countDownRunnable)
            }
        })

    }

    // The countdown stops with the screen (its next tick would look up a view that is gone).
    override fun onDestroyView() {
        countDownHandler.removeCallbacks(countDownRunnable)
        super.onDestroyView()
    }

    /**
     * Chooses the record source. If CardInfoManager holds a chosen 3017 entry, its licenceCode
     * looks up the stored Db3025, and its mockCode/licenceCode pair goes to updateLicenceStatus.
     * Otherwise the licenceSumCode and mockSumCode pair from SanxinConstant is used for both. cert
     * stays null when nothing is stored under that code, until get3025 fills it.
     */
    override fun initView() {
        if (CardInfoManager.instance().choose3017 != null) {
            cert = CardInfoManager.instance()
                .find3025ById(CardInfoManager.instance().choose3017.licenceCode)
            SanxinConstant.mCardReadStatusMan.updateLicenceStatus(
                CardInfoManager.instance().choose3017.mockCode,
                CardInfoManager.instance().choose3017.licenceCode
            )
        } else {
            cert = CardInfoManager.instance().find3025ById(SanxinConstant.licenceSumCode)
            SanxinConstant.mCardReadStatusMan.updateLicenceStatus(
                SanxinConstant.mockSumCode,
                SanxinConstant.licenceSumCode
            )
        }
        // Title-bar button that opens ApplicationTrajectoryFragment. layoutTitleBar decides, per
        // type, whether it is made visible.
        requireView().findViewById<TextView>(R.id.layoutBtn).text = "应用轨迹"
        requireView().findViewById<TextView>(R.id.layoutBtn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (!ClickUtils.isFastClick()) return
                start(ApplicationTrajectoryFragment())
            }
        })
        // The title follows the same source choice as the record above: the chosen 3017 entry if
        // present, otherwise SanxinConstant.
        if (CardInfoManager.instance().choose3017 != null) {
            requireView().findViewById<TextView>(R.id.layoutTitle).text =
                CardInfoManager.instance().choose3017.indexName
        } else {
            requireView().findViewById<TextView>(R.id.layoutTitle).text = SanxinConstant.indexName
        }
        requireView().findViewById<ImageView>(R.id.layoutBack).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                pop()
            }
        })
        requireView().findViewById<ImageView>(R.id.card_photo).setOnClickListener(CertInfoInitViewClickListener)

        // Every action button, and the tvClickQrCode text below, share the single listener field.
        requireView().findViewById<Button>(R.id.oneSelfAuto).setOnClickListener(listener)
        requireView().findViewById<Button>(R.id.oneSelfAdd).setOnClickListener(listener)
        requireView().findViewById<Button>(R.id.oneSelfBack).setOnClickListener(listener)
        requireView().findViewById<Button>(R.id.othersBack).setOnClickListener(listener)
        requireView().findViewById<Button>(R.id.othersReceive).setOnClickListener(listener)
        requireView().findViewById<Button>(R.id.othersAdd).setOnClickListener(listener)
        requireView().findViewById<Button>(R.id.cardDelete).setOnClickListener(listener)
        requireView().findViewById<Button>(R.id.addCardAuth).setOnClickListener(listener)
        requireView().findViewById<Button>(R.id.addCardSend).setOnClickListener(listener)
        requireView().findViewById<Button>(R.id.addCardShare).setOnClickListener(listener)
        requireView().findViewById<Button>(R.id.addCardDelete).setOnClickListener(listener)
        requireView().findViewById<Button>(R.id.addOtherCardShare).setOnClickListener(listener)
        requireView().findViewById<Button>(R.id.addOtherCardSend).setOnClickListener(listener)
        requireView().findViewById<Button>(R.id.addOtherCardBack).setOnClickListener(listener)
        requireView().findViewById<Button>(R.id.addOtherCardShare7).setOnClickListener(listener)
        requireView().findViewById<Button>(R.id.addOtherCardVerify).setOnClickListener(listener)
        requireView().findViewById<Button>(R.id.type9Btn).setOnClickListener(listener)
        requireView().findViewById<Button>(R.id.addOtherCardDelete).setOnClickListener(listener)
        requireView().findViewById<Button>(R.id.addOtherCardBack7).setOnClickListener(listener)
        requireView().findViewById<Button>(R.id.cardValid).setOnClickListener(listener)
        requireView().findViewById<TextView>(R.id.tvClickQrCode).setOnClickListener(listener)
        // Shows the starting value before any QR code arrives. The countdown itself only starts in
        // the url_Qr observer.
        requireView().findViewById<TextView>(R.id.freshAfterSecond).run {
            text = String.format(getText(R.string.fresh_after_second).toString(), countDown)
        }
        // First build uses files that are already stored. The downloadFor3070Success event below
        // rebuilds the banner after a download ends.
        showBanner()
        // These three events are ignored while this fragment is hidden. Another screen's download
        // or loading state then does not alter this one.
        LiveEventBus.get<Any>("downloadFor3070Success").observe(this@CertInfoFragment, Observer { t ->
            if (isHidden) {
                return@Observer
            }
            showBanner()
        })
        LiveEventBus.get<Any>("showLoading").observe(this@CertInfoFragment, Observer { t ->
            if (isHidden) {
                return@Observer
            }
            showfileLoading()
        })
        LiveEventBus.get<Any>("dismissLoading").observe(this@CertInfoFragment, Observer { t ->
            if (isHidden) {
                return@Observer
            }
            dismissfileLoading()
        })
        // Unlike the three above, this observer is not gated on isHidden. The one-button dialog
        // opens whenever the event reaches an active observer.
        LiveEventBus.get<Any>("DepositSuccess").observe(
            this@CertInfoFragment
        ) { t ->
            val rxDialogSureCancel = CustomerDialogWithOneButton(context)
            rxDialogSureCancel.contentView.text = "充值成功，请重新验证"
            rxDialogSureCancel.sureView.setOnClickListener(CertInfoDialogCancelClick(rxDialogSureCancel))
            rxDialogSureCancel.show()
        }

    }

    /**
     * Points FileUtils at downZhengbenPdfPath for types up to 5, and at notePath for higher types.
     * It then lists the image files matching the licence code and hands up to ten of them to the
     * banner. A missing licence code, type 1 with lockFlag "Y", or no matching images each return
     * early. The banner's visibility is then left as it was.
     */
    fun showBanner() {
        if (SanxinConstant.currentType <= 5) {
            FileUtils.setDownUrl(FileUtils.downZhengbenPdfPath)
        } else {
            FileUtils.setDownUrl(FileUtils.notePath)
        }
        var img = FileUtils.img
        // 确保cert和cert.getLicenceCode()不为空
        if (cert != null && !TextUtils.isEmpty(cert!!.licenceCode)) {
            // Read once, when the banner is built. The click handler below uses this captured
            // value, not the status at tap time. attribute!! throws if the record has no
            // attribute.
            val licenceStatus = cert!!.attribute!!.licenceStatus
            if (SanxinConstant.currentType == 1) {
                if (cert != null && cert!!.attribute!!.lockFlag.equals("Y")) {
                    return
                }
            }
            // Type 11 reads images from leaveNotePathImg instead of FileUtils.img.
            if (SanxinConstant.currentType == 11) {
                img = FileUtils.leaveNotePathImg
            }
            var filesnameByCode = FileUtils.getFilesNameByCode(img, cert!!.licenceCode)
            if (filesnameByCode != null && filesnameByCode.size > 0) {
                // Example: 13 matching files give a banner of the first 10, while a list of 10 or
                // fewer is used as it is.
                if (filesnameByCode.size >= 10) {
                    filesnameByCode = filesnameByCode.subList(0, 10)
                }
                // The banner is looked up as nullable first. The adapter and listener are only set
                // up when the layout has that view.
                if (requireView().findViewById<Banner<Any?, BannerAdapter<Any?, *>>?>(R.id.bannerImg) != null) {
                    val adapter = ImageNetAdapter(filesnameByCode)
                    requireView().findViewById<Banner<Any?, BannerAdapter<Any?, *>>>(R.id.bannerImg).visibility = View.VISIBLE
                    requireView().findViewById<Banner<Any?, BannerAdapter<Any?, *>>?>(R.id.bannerImg)?.run {
                        setIndicator(CircleIndicator(this@CertInfoFragment.context))
                        setBannerRound(20f)
                        setBannerGalleryEffect(18, 10)
                        setAdapter(adapter as BannerAdapter<Any?, *>)
                    }
                    requireView().findViewById<Banner<Any?, BannerAdapter<Any?, *>>>(R.id.bannerImg)
                        .setOnBannerListener(object : OnBannerListener<Any?> {
                            override fun OnBannerClick(data: Any?, position: Int) {
                                // Taps do nothing when the category is CAT0000003 and the captured
                                // status is "4". Every other case goes on to open the file.
                                if (cert!!.attribute!!.categoryCd.equals("CAT0000003")) {
                                    if (licenceStatus.equals("4")) {
                                        return
                                    }
                                }
                                SanxinConstant.pdfUrl = FileUtils.getDownUrl()
                                // Types up to 5 open the file from FileUtils.tmp. Other types open
                                // it from the current download folder.
                                if (SanxinConstant.currentType <= 5) {
                                    SanxinConstant.pdfUrl = FileUtils.tmp
                                } else {
                                    SanxinConstant.pdfUrl = FileUtils.getDownUrl()
                                }
                                // Either a .pdf or an .ofd file under pdfUrl is enough to open the
                                // viewer. The viewer reads the name from choose3025, so the licence
                                // shown here is chosen.
                                CardInfoManager.instance().choose3025 = cert
                                if (!com.blankj.utilcode.util.FileUtils.isFileExists(
                                        SanxinConstant.pdfUrl + CardInfoManager.instance().choose3025.licenceCode + ".pdf"
                                    )
                                    &&
                                    !com.blankj.utilcode.util.FileUtils.isFileExists(
                                        SanxinConstant.pdfUrl + CardInfoManager.instance().choose3025.licenceCode + ".ofd"
                                    )
                                ) {
                                    showToast("文件不存在")
                                    return
                                }
                                goActivity(PdfViewActivity::class.java)
                            }
                        })
                }
            }
        }
    }

    /**
     * type must be set before get3025 starts, because refreshUI in that reply reads it through
     * layoutButtom. confirmType receives the record held before the reload.
     */
    private fun chooseType() {
        type = confirmType(cert)
        get3025()
    }

    /**
     * Runs every time the fragment becomes visible, so the record, and the menu for type 10, are
     * refetched on each return. The held record is drawn at once, so the screen is filled while
     * get3025 is in flight. The reply then redraws it with server data.
     */
    override fun onSupportVisible() {
        super.onSupportVisible()
        if (SanxinConstant.currentType == 10) {
            requestPayMenu()
        }
        chooseType()
        if (cert != null) {
            refreshUI()
        }
    }

    /**
     * 菜单查询
     */
    private fun requestPayMenu() {
        // Asks for financeCd F002 with an empty market code. The reply's menu entries are then
        // told apart by their own financeCd values.
        val req = RL03123000.Req()
        req.financeCd = "F002"
        req.maketCd = ""
        val rl = RL03123000(req)
        HttpRequestUtil.doPost(rl, RL03123000.Res::class.java, object : IResponseListener<RL03123000.Res?> {
            override fun onNetworkSuccess(response: RL03123000.Res?) {
                dismissLoading()
                // the answer can come after the screen has gone
                view ?: return
                requireView().findViewById<LinearLayout>(R.id.type9).visibility = View.VISIBLE
                // Reset so that repeated visits do not add to an earlier total.
                usage = 0
                // Sums positive usage over F00201 and F00202 entries. Example: F00201 with "3",
                // F00202 with "2" and an entry with another code and "5" give usage 5. An entry
                // with "0" or a negative value adds nothing. parseInt throws NumberFormatException
                // when usage is not a number.
                if (response?.myMenu?.size ?: 0 > 0) {
                    for (bean in response!!.myMenu) {
                        if ("F00201" == bean.financeCd || "F00202" == bean.financeCd) {
                            if (Integer.parseInt(bean.usage) > 0) {
                                usage += Integer.parseInt(bean.usage)
                            }
                        }
                    }
                }
                // With uses left, the button shows the remaining count. With none, it shows the
                // price per number of uses taken from gMenu.
                if (usage > 0) {
                    requireView().findViewById<Button>(R.id.type9Btn).text =
                        "验证(剩余" + usage + "次）"
                } else {
                    // If several gMenu entries are F00202, the last one sets the label,
                    // SanxinConstant.price and gusage. If none match, the button keeps its
                    // previous text.
                    if (response?.gMenu?.size ?: 0 > 0) {
                        for (bean in response!!.gMenu) {
                            if ("F00202" == bean.financeCd) {
                                SanxinConstant.price = bean.amount.toString()
                                requireView().findViewById<Button>(R.id.type9Btn).text =
                                    "验证（" + bean.amount + "元/" + bean.usage + "次）"
                                gusage = Integer.parseInt(bean.usage)
                            }
                        }
                    }
                }
            }

            // Errors only dismiss the overlay, and the type9 row keeps whatever it showed before.
            override fun onResponseError(head: CommonBaseResp<*>.Head) {
                dismissLoading()
            }

            override fun onError() {
                dismissLoading()
            }
        })
    }

    /**
     * Starts a three-request chain: upload the local file, submit its id through get3032, then
     * confirm the order in do3144Post. The overlay shown here stays up across the chain, and the
     * step that ends the chain dismisses it. A false successFlag and every do3144Post outcome open
     * FileVeriActivity, with fileVeriStatus set first. Upload or get3032 errors only dismiss the
     * overlay.
     */
    internal fun uploadFile() {
        showLoading()
        // The extension comes from getFileTypeByname for this code in the download folder.
        // Example: if it gives "pdf", the filename is the licence code plus ".pdf", and "pdf" is
        // also sent as the file type, together with "0".
        val filename = cert!!.licenceCode + "." + FileUtils.getFileTypeByname(
            FileUtils.getDownUrl(), cert!!.licenceCode
        )
        val req = RL03024000.Req(
            filename, FileUtils.getFileTypeByname(
                FileUtils.getDownUrl(), cert!!.licenceCode
            ), "0"
        )
        val rl = RL03024000(req)
        // Path of the file to send: the current download folder plus that name. The file must
        // exist where the download placed it.
        rl.file = FileUtils.getDownUrl() + filename
        HttpRequestUtil.doUpload(rl, RL03024000.Res::class.java, object : IResponseListener<RL03024000.Res?> {
            override fun onNetworkSuccess(response: RL03024000.Res?) {
                // The overlay stays shown here, for get3032 or do3144Post to dismiss. response!!
                // throws on an empty body.
                get3032(response!!.id)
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
     * Sends the uploaded file id together with the licence code.
     */
    private fun get3032(fileid: String) {
        val req = RL03032000.Req()
        req.fileid = fileid
        req.licenceCode = cert!!.licenceCode
        HttpRequestUtil.doPost(
            RL03032000(req),
            RL03032000.Res::class.java,
            object : IResponseListener<RL03032000.Res?> {
                override fun onNetworkSuccess(response: RL03032000.Res?) {
                    // Only the exact string "true" counts as success. Any other value, null
                    // included, opens the verification page with a failed status.
                    if ("true".equals(response!!.successFlag)) {
                        do3144Post(response.orderNo)
                    } else {
                        dismissLoading()
                        SanxinConstant.fileVeriStatus = false
                        goActivity(FileVeriActivity::class.java)
                    }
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
     * The verification page opens with status true only when this confirm request succeeds. Both
     * error paths open it with false, so every outcome of this call ends on that page.
     */
    private fun do3144Post(order: String) {
        val req = RL03144000.Req(order, "2", "F00202")
        HttpRequestUtil.doPost(RL03144000(req), RL03144000.Res::class.java, object : IResponseListener<RL03144000.Res?> {
            override fun onNetworkSuccess(response: RL03144000.Res?) {
                SanxinConstant.fileVeriStatus = true
                dismissLoading()
                goActivity(FileVeriActivity::class.java)
            }

            override fun onResponseError(head: CommonBaseResp<*>.Head) {
                SanxinConstant.fileVeriStatus = false
                dismissLoading()
                goActivity(FileVeriActivity::class.java)
            }

            override fun onError() {
                SanxinConstant.fileVeriStatus = false
                dismissLoading()
                goActivity(FileVeriActivity::class.java)
            }
        })
    }

    /**
     * Delete request used for type 8 from showDialogfor3034. On success the stored record is
     * removed, and navigation pops back to CertSummaryFragment.
     */
    internal fun get3066() {
        showLoading()
        val req = RL03066000.Req()
        HttpRequestUtil.doPost(RL03066000(req), RL03066000.Res::class.java, object : IResponseListener<RL03066000.Res?> {
            override fun onNetworkSuccess(response: RL03066000.Res?) {
                showToast("删除成功")
                CardInfoManager.instance().delete3025ById(cert)
                popTo(CertSummaryFragment::class.java, false)
                dismissLoading()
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
     * Reloads the record, stores it, redraws the screen and fetches its file. Type 11 skips the
     * request entirely, so that screen keeps only the record chosen in initView.
     */
    private fun get3025() {
        if (SanxinConstant.currentType == 11) {
            return
        }
        showLoading()
        HttpRequestUtil.doPost(RL03025000(RL03025000.Req()), Db3025::class.java, object : IResponseListener<Db3025?> {
            override fun onNetworkSuccess(response: Db3025?) {
                // Both the field and the manager's chosen record are replaced before anything
                // reads them. The banner click reads choose3025.
                cert = response
                CardInfoManager.instance().choose3025 = response
                // The UI is refreshed with the server record before the local flags below are
                // copied onto it; the record is kept even when the screen has gone.
                if (view != null) refreshUI()
                // The stored entry is looked up by the server record's licence code before any
                // local fields are overwritten.
                val db = CardInfoManager.instance().find3025ById(cert!!.licenceCode)
                // These fields come from SanxinConstant and CardInfoManager rather than from the
                // reply, so they replace whatever the server sent.
                cert!!.categoryCd = SanxinConstant.categoryCd
                cert!!.proFlag = SanxinConstant.proFlag
                cert!!.givenFlag = SanxinConstant.givenFlag
                cert!!.grantFlag = SanxinConstant.grantFlag
                cert!!.historyFlag = SanxinConstant.historyFlag
                cert!!.licenceKind = CardInfoManager.instance().type
                // With a stored entry, its id is copied onto the new record before update3025Card.
                // Without one, the record is written with the id the reply carried.
                if (db == null) {
                    CardInfoManager.instance().update3025Card(cert)
                } else {
                    cert!!.id = db.id
                    CardInfoManager.instance().update3025Card(cert)
                }
                // Posted after the store write, so listeners on db3025Success see the updated
                // record.
                LiveEventBus.get<Any?>("db3025Success").post("")
                dismissLoading()
                // Sets the download folder by type again, so it matches this type before the file
                // steps below.
                if (SanxinConstant.currentType <= 5) {
                    FileUtils.setDownUrl(FileUtils.downZhengbenPdfPath)
                } else {
                    FileUtils.setDownUrl(FileUtils.notePath)
                }

                // 对于licenceFileId和tempFileId都为空的情况
                if (TextUtils.isEmpty(cert!!.file.licenceFileId)
                    && TextUtils.isEmpty(cert!!.file.tempFileId)
                ) {
                    FileDownUtils.loadLocalFiles(cert!!.licenceCode)
                    return
                }

                // 对于licenceFileId非空的情况
                if (!TextUtils.isEmpty(cert!!.file.licenceFileId)) {
                    // When both ids are set, licenceFileId takes precedence over tempFileId. This
                    // call passes false and the signed-in account code.
                    FileDownUtils.downloadFor3070(
                        response!!.file.licenceFileId,
                        response.licenceCode,
                        false,
                        AccountManagerInstance.getInstance().accountInfo.accountCd
                    )
                } else if (!TextUtils.isEmpty(cert!!.file.tempFileId)) {
                    // 对于tempFileId非空的情况
                    var accountCd: String? = null
                    // A temp file is fetched under the given party's account when that one is set,
                    // otherwise under the grant party's account. The third argument is true.
                    if (!TextUtils.isEmpty(response!!.given.accountCd)) {
                        accountCd = response.given.accountCd
                    } else {
                        accountCd = response.grant.accountCd
                    }
                    FileDownUtils.downloadFor3070(
                        response.file.tempFileId,
                        response.licenceCode,
                        true,
                        accountCd
                    )
                } else {
                    if (com.blankj.utilcode.util.FileUtils.isFileExists(
                            FileUtils.getDownUrl() + response!!.licenceCode + "." + FileUtils.getFileTypeByname(
                                FileUtils.getDownUrl(), cert!!.licenceCode
                            )
                        )
                    ) {
                        FileDownUtils.updateImg(response.licenceCode)
                    }
                }
                // For type 10, any status other than "2" also triggers get3086. It runs right
                // after the download is started, without waiting for it.
                if (SanxinConstant.currentType == 10) {
                    if (cert != null && !cert!!.attribute!!.getLicenceStatus().equals("2")) {
                        get3086()
                    }
                }
            }

            // Server-side errors also show the head message, when one is present.
            override fun onResponseError(head: CommonBaseResp<*>.Head) {
                dismissLoading()
                if (head.message != null) {
                    showToast(head.message)
                }
            }

            override fun onError() {
                dismissLoading()
            }
        })
    }

    /**
     * Queries by licence code with CertInfoGet3086Listener. No loading overlay is shown for this
     * request.
     */
    private fun get3086() {
        val req = RL03086000.Req()
        req.licenceCode = cert!!.licenceCode
        HttpRequestUtil.doPost(
            RL03086000(req),
            RL03086000.Res::class.java,
            CertInfoGet3086Listener()
        )
    }

    /**
     * On success the confirmation dialog handles navigation after the user taps it. On failure
     * only the overlay goes, and the screen stays.
     */
    internal fun get3029() {
        showLoading()
        val req = RL03029000.Req()
        HttpRequestUtil.doPost(RL03029000(req), RL03029000.Res::class.java, object : IResponseListener<RL03029000.Res?> {
            override fun onNetworkSuccess(response: RL03029000.Res?) {
                dismissLoading()
                showDialogFor3029()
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
     * Deletes on the server, then removes the stored record and local files before popping back to
     * the summary. Every type except 8 reaches this from showDialogfor3034.
     */
    private fun get3034() {
        showLoading()
        HttpRequestUtil.doPost(RL03034000(RL03034000.Req()), RL03034000.Res::class.java, object : IResponseListener<RL03034000.Res?> {
            override fun onNetworkSuccess(response: RL03034000.Res?) {
                dismissLoading()
                removeFile()
                popTo(CertSummaryFragment::class.java, false)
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
     * On success the record is reloaded through get3025, which shows and dismisses its own
     * overlay.
     */
    internal fun get3088() {
        showLoading()
        val req = RL03088000.Req()
        HttpRequestUtil.doPost(RL03088000(req), RL03088000.Res::class.java, object : IResponseListener<RL03088000.Res?> {
            override fun onNetworkSuccess(response: RL03088000.Res?) {
                get3025()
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
     * Sends accountcd as backTo. On success the local copy is removed, and navigation returns to
     * MainFragment rather than to the summary.
     */
    internal fun get3120(accountcd: String?) {
        showLoading()
        val req = RL03120000.Req()
        req.backTo = accountcd
        HttpRequestUtil.doPost(RL03120000(req), RL03120000.Res::class.java, object : IResponseListener<RL03120000.Res?> {
            override fun onNetworkSuccess(response: RL03120000.Res?) {
                dismissLoading()
                removeFile()
                popTo(MainFragment::class.java, false)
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
     * Used by showDialogfor3017 when the status is not "4", with the grant account as backTo.
     * After the local files are removed, the status entry keyed by SanxinConstant's categoryCd and
     * mockCode is cleared, along with the request's licenceCode field.
     */
    private fun get3087(accountcd: String) {
        showLoading()
        val req = RL03087000.Req()
        req.backTo = accountcd
        HttpRequestUtil.doPost(RL03087000(req), RL03087000.Res::class.java, object : IResponseListener<RL03087000.Res?> {
            override fun onNetworkSuccess(response: RL03087000.Res?) {
                dismissLoading()
                removeFile()
                SanxinConstant.mCardReadStatusMan.deleteLicence(
                    SanxinConstant.categoryCd,
                    SanxinConstant.mockCode,
                    req.licenceCode
                )
                popTo(CertSummaryFragment::class.java, false)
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
     * Branch of the same dialog for status "4". It sends no account code, but cleans up the same
     * way as get3087.
     */
    private fun get3107() {
        showLoading()
        val req = RL03107000.Req()
        HttpRequestUtil.doPost(RL03107000(req), RL03107000.Res::class.java, object : IResponseListener<RL03107000.Res?> {
            override fun onNetworkSuccess(response: RL03107000.Res?) {
                dismissLoading()
                removeFile()
                SanxinConstant.mCardReadStatusMan.deleteLicence(
                    SanxinConstant.categoryCd,
                    SanxinConstant.mockCode,
                    req.licenceCode
                )
                popTo(CertSummaryFragment::class.java, false)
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
     * Removes the stored record and every local copy of its file. The file may sit in either
     * folder and be in either format, so all four paths are removed. Example: code ABC removes
     * ABC.pdf and ABC.ofd under both downZhengbenPdfPath and notePath.
     */
    private fun removeFile() {
        LiveEventBus.get<Any>("db3025Success").post("")
        CardInfoManager.instance().delete3025ById(this.cert)
        val originalPdf = FileUtils.downZhengbenPdfPath + cert?.licenceCode + ".pdf"
        val noteOfd = FileUtils.notePath + cert?.licenceCode + ".ofd"
        val originalOfd = FileUtils.downZhengbenPdfPath + cert?.licenceCode + ".ofd"
        val notePdf = FileUtils.notePath + cert?.licenceCode + ".pdf"

        // 删除本地的pdf、ofd文件
        FileUtils.kill(originalPdf)
        FileUtils.kill(noteOfd)
        FileUtils.kill(originalOfd)
        FileUtils.kill(notePdf)
    }

    /**
     * Order: title button, key/value list, button rows, then the party block. Every step unwraps
     * cert with !!. Callers therefore either check it first, as onSupportVisible does, or have
     * just set it, as get3025 does.
     */
    private fun refreshUI() {
        layoutTitleBar()
        // A new layout manager and adapter are set on every call, so the list is rebuilt from data
        // each time.
        requireView().findViewById<RecyclerView>(R.id.cardInfoRecycler).run {
            layoutManager = LinearLayoutManager(context)
            adapter = ItemAdapter(data)
        }
        layoutButtom()
        layoutView()
    }

    /**
     * Only ever makes the button visible and never hides it, so once shown it stays shown for this
     * view. Types 1, 2 and 4 always show it. Type 3 shows it only with status "2".
     */
    private fun layoutTitleBar() {
        if (SanxinConstant.currentType == 1 || SanxinConstant.currentType == 2) {
            requireView().findViewById<TextView>(R.id.layoutBtn).visibility = View.VISIBLE
        }
        if (SanxinConstant.currentType == 4) {
            requireView().findViewById<TextView>(R.id.layoutBtn).visibility = View.VISIBLE
        }
        if (SanxinConstant.currentType == 3) {
            if (cert!!.attribute!!.getLicenceStatus() == "2") {
                requireView().findViewById<TextView>(R.id.layoutBtn).visibility = View.VISIBLE
            }
        }
    }
    /**
     * Rebuilds the party block from scratch. Contact rows go into list, and validity, use and
     * signature rows into list1. list1 is added below a grey divider only when it is non-empty.
     * Example for type 2: two rows, the divider, then three rows, six children in all. Types 7, 8,
     * 10 and 13 give two rows and no divider. Unmatched types leave show false, which hides the
     * whole block.
     */
    private fun layoutView() {
        requireView().findViewById<LinearLayout>(R.id.cardTypeInfoLayout).removeAllViews()
        val list = ArrayList<View>()
        val list1 = ArrayList<View>()
        var show = false
        if (SanxinConstant.currentType == 2) {
            requireView().findViewById<TextView>(R.id.cardTypeTitle).text = "被授权人信息"
            list.add(createView("姓名", cert!!.grant?.accountName))
            list.add(createView("手机号", cert!!.grant?.accountMobile))
            list1.add(createView("有效期", cert!!.grant?.grantTimeTo))
            list1.add(createView("用途", cert!!.grant?.useFor))
            // handSign!! throws when grant or its signature is null, so the types using it need
            // both to be present.
            list1.add(createViewWithImg("签名", cert!!.grant?.handSign!!))

            show = true
        }
        if (SanxinConstant.currentType == 5 || SanxinConstant.currentType == 3) {
            requireView().findViewById<TextView>(R.id.cardTypeTitle).text = "授权人信息"
            list.add(createView("姓名", cert!!.grant?.accountName))
            list.add(createView("手机号", cert!!.grant?.accountMobile))
            list1.add(createView("有效期", cert!!.grant?.grantTimeTo))
            list1.add(createView("用途", cert!!.grant?.useFor))
            list1.add(createViewWithImg("签名", cert!!.grant?.handSign!!))
            show = true
        }
        if (SanxinConstant.currentType == 9) {
            requireView().findViewById<TextView>(R.id.cardTypeTitle).text = "授权人信息"
            list.add(createView("姓名", cert!!.grant?.accountName))
            list.add(createView("手机号", cert!!.grant?.accountMobile))
            list1.add(createViewWithImg("签名", cert!!.grant?.handSign!!))
            show = true
        }
        if (SanxinConstant.currentType == 7) {
            requireView().findViewById<TextView>(R.id.cardTypeTitle).text = "被授权人信息"
            list.add(createView("姓名", cert!!.grant?.accountName))
            list.add(createView("手机号", cert!!.grant?.accountMobile))
            show = true
        }
        if (SanxinConstant.currentType == 8) {
            requireView().findViewById<TextView>(R.id.cardTypeTitle).text = "被授权人信息"
            list.add(createView("姓名", cert!!.given?.accountName))
            list.add(createView("手机号", cert!!.given?.accountMobile))
            show = true
        }

        if (SanxinConstant.currentType == 13) {
            requireView().findViewById<TextView>(R.id.cardTypeTitle).text = "授权人信息"
            list.add(createView("姓名", cert!!.grant?.accountName))
            list.add(createView("手机号", cert!!.grant?.accountMobile))
            show = true
        }

        // Runs after the type 8 block above, so this title replaces the one set there.
        if (SanxinConstant.currentType == 8) {
            requireView().findViewById<TextView>(R.id.cardTypeTitle).text = "被递交人信息"
        }
        if (SanxinConstant.currentType == 10) {
            requireView().findViewById<TextView>(R.id.cardTypeTitle).text = "递交人信息"
            list.add(createView("姓名", cert!!.given?.accountName))
            list.add(createView("手机号", cert!!.given?.accountMobile))
            show = true
        }

        if (SanxinConstant.currentType == 14) {
            requireView().findViewById<TextView>(R.id.cardTypeTitle).text = "被授权人信息"
            list.add(createView("姓名", cert!!.grant?.accountName))
            list.add(
                createView(
                    "手机号",
                    if (cert!!.grant != null) cert!!.grant?.accountMobile else null
                )
            )
            list.add(createViewWithImg("签名", cert!!.grant?.handSign!!))
            show = true
        }
        if (list.size > 0) {
            for (view in list) {
                requireView().findViewById<LinearLayout>(R.id.cardTypeInfoLayout).addView(view)
            }
        }
        if (list1.size > 0) {
            val view = View(
                context
            )
            view.setBackgroundColor(Color.parseColor("#F8F8F8"))
            // The divider spans the full width and is dp_10 tall.
            requireView().findViewById<LinearLayout>(R.id.cardTypeInfoLayout).addView(
                view, LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    context!!.resources.getDimensionPixelSize(R.dimen.dp_10)
                )
            )
            for (view1 in list1) {
                requireView().findViewById<LinearLayout>(R.id.cardTypeInfoLayout).addView(
                    view1
                )
            }
        }
        // One flag drives all three parts, so the root, title and rows appear and disappear
        // together.
        requireView().findViewById<LinearLayout>(R.id.cardTypeRoot).visibility =
            if (show) View.VISIBLE else View.GONE
        requireView().findViewById<TextView>(R.id.cardTypeTitle).visibility =
            if (show) View.VISIBLE else View.GONE
        requireView().findViewById<LinearLayout>(R.id.cardTypeInfoLayout).visibility =
            if (show) View.VISIBLE else View.GONE
    }

    /**
     * Builds the rows for cardInfoRecycler afresh on each read. Every field is unwrapped with !!,
     * members needs at least one entry, and endDate needs at least ten characters, because only
     * its first ten are shown. The two extra rows come from copy, not from grant or given. The
     * signature row passes empty text and carries the signature in the third KeyValue field.
     */
    private val data: List<KeyValue>
        get() {
            val list: MutableList<KeyValue> = ArrayList()
            list.add(KeyValue("证照名称", cert!!.mock!!.name, null))
            list.add(KeyValue("证照编号", cert!!.licenceNumber, null))
            val typeTitle = StringUtils.getLicenceAttrName(cert!!.attribute!!.licenceAttr)
            list.add(KeyValue("证照类型", typeTitle, null))
            list.add(KeyValue("持证者名称", cert!!.members!![0].nameCn, null))
            list.add(KeyValue("颁证单位", cert!!.issueDept!!.name, null))
            list.add(KeyValue("颁证日期", cert!!.issueDate, null))
            var endDate = cert!!.endDate
            endDate = endDate!!.substring(0, 10)
            list.add(KeyValue("有效期", endDate, null))
            // Types 6 to 10 and 12 to 14 get the extra rows; type 11 does not.
            if (SanxinConstant.currentType == 9 || SanxinConstant.currentType == 6 || SanxinConstant.currentType == 7
                || SanxinConstant.currentType == 8 || SanxinConstant.currentType == 10 || SanxinConstant.currentType == 12
                || SanxinConstant.currentType == 13 || SanxinConstant.currentType == 14
            ) {
                list.add(KeyValue("用途", cert!!.copy!!.useFor, null))
                list.add(KeyValue("签名", "", cert!!.copy!!.handSign))
            }
            return list
        }

    /**
     * Exits without change unless the fragment is visible. A refreshUI call while hidden leaves
     * the rows as they were until the next onSupportVisible. The general rules run first, and the
     * type 9 block further down overrides type3 and the button visibilities, so that block must
     * stay after them.
     */
    private fun layoutButtom() {
        if (!isVisible) {
            return
        }
        // qr_root is only ever set visible here, never hidden. Type 1 always shows it, and type 3
        // only with status "2".
        if (SanxinConstant.currentType == 1) {
            requireView().findViewById<LinearLayout>(R.id.qr_root).visibility = View.VISIBLE
        } else {
            if (SanxinConstant.currentType == 3) {
                if (cert!!.attribute!!.getLicenceStatus().equals("2")) {
                    requireView().findViewById<LinearLayout>(R.id.qr_root).visibility = View.VISIBLE
                }
            }
        }
        requireView().findViewById<LinearLayout>(R.id.type1).visibility =
            if (SanxinConstant.currentType == 1) View.VISIBLE else View.GONE
        requireView().findViewById<LinearLayout>(R.id.type2).visibility =
            if (SanxinConstant.currentType == 2 || SanxinConstant.currentType == 7) View.VISIBLE else View.GONE
        requireView().findViewById<LinearLayout>(R.id.type3).visibility =
            if (SanxinConstant.currentType == 3) View.VISIBLE else View.GONE
        // Button visibility by status: othersReceive for "4", othersAdd for "2", and othersBack
        // for either one.
        requireView().findViewById<Button>(R.id.othersReceive).visibility =
            if (cert!!.attribute!!.getLicenceStatus().equals("4")) View.VISIBLE else View.GONE
        requireView().findViewById<Button>(R.id.othersAdd).visibility =
            if (cert!!.attribute!!.getLicenceStatus().equals("2")) View.VISIBLE else View.GONE
        requireView().findViewById<Button>(R.id.othersDelete).visibility =
            if (type == 2) View.VISIBLE else View.GONE
        requireView().findViewById<Button>(R.id.othersBack).visibility =
            if ((cert!!.attribute!!.getLicenceStatus().equals("2") || cert!!.attribute!!.getLicenceStatus()
                    .equals("4"))
            ) View.VISIBLE else View.GONE
        // Types 3 and 5 show a state tag. A status other than "4" or "2" leaves its text
        // unchanged.
        if (SanxinConstant.currentType == 3 || SanxinConstant.currentType == 5) {
            requireView().findViewById<FrameLayout>(R.id.cardAddTypeRoot).visibility = View.VISIBLE
            if (cert!!.attribute!!.getLicenceStatus().equals("4")) {
                requireView().findViewById<TextView>(R.id.cardAddType).text = "未接受"
            } else {
                if (cert!!.attribute!!.getLicenceStatus().equals("2")) {
                    requireView().findViewById<TextView>(R.id.cardAddType).text = "已接受"
                }
            }
        }
        // The type4 row is shared by types 4, 5, 12, 13 and 14.
        requireView().findViewById<LinearLayout>(R.id.type4).visibility =
            if (SanxinConstant.currentType == 4 || SanxinConstant.currentType == 5 || SanxinConstant.currentType == 12 || SanxinConstant.currentType == 13 || SanxinConstant.currentType == 14) View.VISIBLE else View.GONE
        if (SanxinConstant.currentType == 6) {
            requireView().findViewById<LinearLayout>(R.id.type5).visibility = View.VISIBLE
        } else {
            requireView().findViewById<LinearLayout>(R.id.type5).visibility = View.GONE
        }
        if (SanxinConstant.currentType == 6) {
            requireView().findViewById<Button>(R.id.addCardDelete).text = "设为历史"
        }
        if (SanxinConstant.currentType == 6) {
            if (cert != null) {
                if (cert!!.attribute!!.getLicenceStatus().equals("7")) {
                }
            }
        }
        // Type 9 with status "4" shows type3 with only receive and back. Status "2" swaps it for
        // type6, and any other status hides both.
        if (SanxinConstant.currentType == 9) {
            if (cert!!.attribute!!.getLicenceStatus().equals("4")) {
                requireView().findViewById<LinearLayout>(R.id.type3).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.type6).visibility = View.GONE
                requireView().findViewById<Button>(R.id.othersReceive).visibility = View.VISIBLE
                requireView().findViewById<Button>(R.id.othersAdd).visibility = View.GONE
                requireView().findViewById<Button>(R.id.othersDelete).visibility = View.GONE
                requireView().findViewById<Button>(R.id.othersBack).visibility = View.VISIBLE
            } else {
                if (cert?.attribute!!.getLicenceStatus().equals("2")) {
                    requireView().findViewById<LinearLayout>(R.id.type3).visibility = View.GONE
                    requireView().findViewById<LinearLayout>(R.id.type6).visibility = View.VISIBLE
                } else {
                    requireView().findViewById<LinearLayout>(R.id.type3).visibility = View.GONE
                    requireView().findViewById<LinearLayout>(R.id.type6).visibility = View.GONE
                }
            }
        }
        // Type 10 shows the type7 and type9 rows and hides addOtherCardVerify. type9Btn carries
        // the menu label set by requestPayMenu.
        if (SanxinConstant.currentType == 10) {
            requireView().findViewById<Button>(R.id.addOtherCardDelete).text = "设为历史"
            requireView().findViewById<LinearLayout>(R.id.type7).visibility = View.VISIBLE
        } else {
            requireView().findViewById<LinearLayout>(R.id.type7).visibility = View.GONE
        }
        requireView().findViewById<Button>(R.id.addOtherCardVerify).visibility =
            if (SanxinConstant.currentType == 10) View.GONE else View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.type9).visibility =
            if (SanxinConstant.currentType == 10) View.VISIBLE else View.GONE
        requireView().findViewById<LinearLayout>(R.id.type8).visibility =
            if (SanxinConstant.currentType == 11) View.VISIBLE else View.GONE
    }

    /**
     * Single-button dialog. Navigation waits for the tap, so the screen stays until the user
     * confirms.
     */
    private fun showDialogFor3029() {
        val rxDialogSureCancel = CustomerDialogWithOneButton(context)
        rxDialogSureCancel.contentView.text = "撤销成功"
        rxDialogSureCancel.sureView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                rxDialogSureCancel.cancel()
                // For type 2, the summary's first tab is selected before returning to it. This
                // needs CertSummaryFragment on the stack, or findFragment gives null and this throws.
                if (SanxinConstant.currentType == 2) {
                    val f = findFragment(
                        CertSummaryFragment::class.java
                    )
                    f.selectTab(0)
                }
                popTo(CertSummaryFragment::class.java, false)
            }
        })
        rxDialogSureCancel.show()
    }

    /**
     * Two-line confirm dialog for the return. On confirm, status "4" goes through get3107, and any
     * other status through get3087 with the grant account code. Cancel is handled by
     * Dialog3017CancelListener.
     */
    internal fun showDialogfor3017() {
        val rxDialogSureCancel = CustomerDialogTwoLine(activity)
        rxDialogSureCancel.contentView2.text = "您是否确定退回被授权证本"
        rxDialogSureCancel.sureView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                rxDialogSureCancel.cancel()
                if ("4" == cert?.attribute?.getLicenceStatus()) {
                    get3107()
                } else {
                    get3087(cert!!.grant.accountCd)
                }
            }
        })
        rxDialogSureCancel.cancelView.setOnClickListener(Dialog3017CancelListener(rxDialogSureCancel))
        rxDialogSureCancel.show()
    }

    /**
     * The prompt depends on type. Types 4, 8, 12, 13 and 14 each have their own text, and every
     * other type gets the last one. Confirming calls get3066 for type 8 and get3034 for all
     * others.
     */
    internal fun showDialogfor3034() {
        val rxDialogSureCancel = CustomerDialogTwoLine(activity)
        val text = if (SanxinConstant.currentType == 4) "您是否确定删除该过期自有正本？" else if (SanxinConstant.currentType == 8) "是否确认删除该已递交加注本？" else if (SanxinConstant.currentType == 12) "是否确认删除该过期自有加注本？" else if (SanxinConstant.currentType == 13) "是否确认删除该过期已授权加注本？" else if (SanxinConstant.currentType == 14) "是否确认删除该过期被授权加注本？" else "您是否确定删除该过期被授权正本？"
        rxDialogSureCancel.contentView2.text = text
        rxDialogSureCancel.sureView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                rxDialogSureCancel.cancel()
                if (SanxinConstant.currentType == 8) {
                    get3066()
                } else {
                    get3034()
                }
            }
        })
        rxDialogSureCancel.cancelView.setOnClickListener(Dialog3034CancelListener(rxDialogSureCancel))
        rxDialogSureCancel.show()
    }

    /**
     * Inflates one key/value row with a fixed dp_41 height and dp_40 margins on both sides. A null
     * value shows empty text.
     */
    private fun createView(key: String, value: String?): View {
        val view = View.inflate(
            context, R.layout.item_cardinfo_key_value, null
        )
        view.findViewById<TextView>(R.id.itemKey).text = key
        view.findViewById<TextView>(R.id.itemValue).text = value
        val margin = context!!.resources.getDimensionPixelSize(R.dimen.dp_41)
        val params = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, margin
        )
        params.marginStart = context!!.resources.getDimensionPixelSize(R.dimen.dp_40)
        params.marginEnd = context!!.resources.getDimensionPixelSize(R.dimen.dp_40)
        view.layoutParams = params
        return view
    }

    /**
     * Same row layout, with the value drawn from a Base64 signature. Base64.decode throws
     * IllegalArgumentException on malformed input. Bytes that are not an image give a null bitmap,
     * which leaves the image empty.
     */
    private fun createViewWithImg(key: String, handSign: String): View {
        val view = View.inflate(
            context, R.layout.item_cardinfo_key_value, null
        )
        view.findViewById<TextView>(R.id.itemKey).text = key
        val decode = Base64.decode(handSign, Base64.DEFAULT)
        val bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.size)
        view.findViewById<ImageView>(R.id.itemImage).setImageBitmap(bitmap)
        val margin = context!!.resources.getDimensionPixelSize(R.dimen.dp_41)
        val params = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, margin
        )
        params.marginStart = context!!.resources.getDimensionPixelSize(R.dimen.dp_40)
        params.marginEnd = context!!.resources.getDimensionPixelSize(R.dimen.dp_40)
        view.layoutParams = params
        return view
    }

    private fun confirmType(cert: Db3025?): Int {
        return 0
    }
}
