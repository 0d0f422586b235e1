/*
 * Shows the details of a chosen certificate record and, on request, uploads its local file and
 * displays a QR code for it. A click on the QR text or the face button checks the network and the
 * local file, then calls uploadFile. The id the upload returns goes to getQrCode, and its answer
 * is drawn as a bitmap before a one-second countdown keeps both buttons unclickable. The loading
 * indicator stays up across both requests. The countdown handler and runnable are shared state
 * that onDestroyView stops.
 */
package com.melletro.app.module.cert

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garrovo.QrcodeUtil
import com.melletro.app.R
import com.melletro.app.adapter.ItemAdapter
import com.melletro.app.adapter.KeyValue
import com.melletro.app.base.BackFragment
import com.melletro.app.base.BaseViewModel
import com.melletro.app.bean.Db3025
import com.melletro.app.manager.CardInfoManager
import com.melletro.app.network.CommonBaseResp
import com.melletro.app.network.HttpRequestUtil
import com.melletro.app.network.IResponseListener
import com.melletro.app.server.RL03024000
import com.melletro.app.server.RL03033000
import com.melletro.app.utils.FileUtils
import com.melletro.app.utils.StringUtils
import com.melletro.common.ext.toast
import kotlinx.android.synthetic.main.fragment_submit.*
import luyao.wanandroid.util.NetWorkUtils

class SubmitFragment : BackFragment<BaseViewModel>() {

    /**
     * Read once from the manager's singleton when the fragment is constructed, so a record chosen
     * afterwards does not reach this instance.
     */
    val cert: Db3025
    var type = 0

    init {
        cert = CardInfoManager.instance().choose3025
    }

    override fun providerVMClass(): Class<BaseViewModel>? = BaseViewModel::class.java

    override fun initView() {
        layoutBtn.setOnClickListener {
            start(ApplicationTrajectoryFragment())
        }
        val title = layoutTitle
        title.text = cert.licenceTitle
        tvClickQrCode.setOnClickListener (listener)
        layoutBack.setOnClickListener { pop() }
        btnFaceSubmit.setOnClickListener(  listener)
        btnRemoteSubmit.setOnClickListener(listener)
    }

    /**
     * Shared by the QR text, face and remote buttons, and nothing proceeds without a network. The
     * QR and face paths need the record's file in the download folder before uploading; the remote
     * path only opens another screen.
     */
    private val listener = View.OnClickListener { v ->
        if ( !NetWorkUtils.isNetworkAvailable(context!!)){
            context?.toast("无网络")
            return@OnClickListener
        }
        when(v.id){
            R.id.btnFaceSubmit,R.id.tvClickQrCode->{
                if (!FileUtils.contaninFile(FileUtils.getDownUrl(), cert.licenceCode)) {
                    showToast("本地证件不存在")
                    return@OnClickListener
                }
                uploadFile()
            }
            R.id.btnRemoteSubmit->{
                start(RemoteSubmitFragment())
            }
        }
    }
    /**
     * Seconds left before a new QR code can be requested; reset to 60 when it reaches zero.
     */
    var countDown = 60
    /**
     * Bound to the main looper, so each tick runs on the UI thread where the views can be touched.
     */
    val countDownHandler = Handler(Looper.getMainLooper())

    // Ticks once per second; the QR code can be requested again when it reaches zero
    private val countDownRunnable: Runnable  = object :Runnable{
        override fun run() {
            val tvAfter = requireView().findViewById<TextView>(R.id.freshAfterSecond)
            tvAfter?.let {
                // Shows the value before decrementing it. The first tick shows 60 and leaves 59,
                // so the text runs from 60 down to 1 over 60 ticks, and the tick that shows 1 also
                // reaches zero and hides it.
                val format = String.format(getText(R.string.fresh_after_second).toString(), countDown--)
                it.text = format
                if (countDown == 0){
                    // Stops further ticks, restores the start value and makes both buttons
                    // clickable again, so the next run starts clean.
                    countDownHandler.removeCallbacks(this)
                    countDown = 60
                    requireView().findViewById<TextView>(R.id.tvClickQrCode).isClickable = true
                    requireView().findViewById<TextView>(R.id.btnFaceSubmit).isClickable = true
                    requireView().findViewById<TextView>(R.id.freshAfterSecond).visibility = View.GONE
                }else{
                    requireView().findViewById<TextView>(R.id.tvClickQrCode).isClickable = false
                    requireView().findViewById<TextView>(R.id.btnFaceSubmit).isClickable = false
                    requireView().findViewById<TextView>(R.id.freshAfterSecond).visibility = View.VISIBLE
                    // Both buttons stay unclickable while counting, so no new code is requested
                    // during the countdown.
                    countDownHandler.postDelayed(this,1000)
                }
            }
        }
    }

    // The countdown stops with the screen (its next tick would look up a view that is gone).
    override fun onDestroyView() {
        countDownHandler.removeCallbacks(countDownRunnable)
        super.onDestroyView()
    }

    /**
     * Starts the two-step chain. The loading indicator shown here stays up through getQrCode, and
     * whichever request ends the chain dismisses it. The file type is looked up in the notes
     * folder by the record's code, and the upload name is that code with the type as its
     * extension.
     */
    fun uploadFile() {
        showLoading()
        val fileType = FileUtils.getFileTypeByname(FileUtils.notePath,cert.licenceCode)
        if (TextUtils.isEmpty(fileType)) {
            showDialogForError("文件不存在")
            return
        }
        val fileName: String = cert.licenceCode + "." + fileType
        val upload = RL03024000(
            RL03024000.Req(
                fileName,
                fileType,
               "0"
            )
        )
        // Full path of the file on disk: the notes folder followed by the built name.
        upload.file = FileUtils.notePath + fileName
        HttpRequestUtil.doUpload(upload, RL03024000.Res::class.java, object : IResponseListener<RL03024000.Res> {
            override fun onNetworkSuccess(response: RL03024000.Res?) {
                // The server's id for the uploaded file is the input to the QR request; the
                // response is forced non-null here.
                getQrCode(response!!.id)
            }

            override fun onResponseError(head: CommonBaseResp<*>.Head?) {
                dismissLoading()
            }

            override fun onError() {
                dismissLoading()
            }
        })
    }

    /**
     * Requests QR content for an uploaded file id. On success it renders the code, shows the image
     * and starts the countdown.
     */
    fun getQrCode(fileid: String) {
        val req = RL03033000.Req("K1")
        req.fileid = fileid
        val scan = RL03033000(req)

        HttpRequestUtil.doPost(scan, RL03033000.Res::class.java, object : IResponseListener<RL03033000.Res> {
            override fun onNetworkSuccess(response: RL03033000.Res?) {
                dismissLoading()
                // the answer can come after the screen has gone
                view ?: return
                requireView().findViewById<ImageView>(R.id.ivQrCode)
                    .setImageBitmap(QrcodeUtil.getQrcode(response?.qrcode))
                requireView().findViewById<ImageView>(R.id.ivQrCode).  visibility = View.VISIBLE

                requireView().findViewById<TextView>(R.id.freshAfterSecond).  visibility = View.VISIBLE
                // Posts the first tick at once; after that the runnable reschedules itself every
                // second.
                countDownHandler.post(countDownRunnable)
            }

            override fun onResponseError(head: CommonBaseResp<*>.Head?) {
                dismissLoading()
            }

            override fun onError() {
                dismissLoading()
            }
        })
    }

    override fun initData() {
        val recycle = requireView().findViewById<RecyclerView>(R.id.cardInfoRecycler)
        recycle.layoutManager = LinearLayoutManager(recycle.context)
        recycle.adapter = ItemAdapter(getData())
    }

    /**
     * Builds label/value rows for the details list in display order. Each forced unwrap and the
     * first-member access throw if the record lacks that part. The validity value keeps its first
     * ten characters, so a shorter string throws.
     */
    private fun getData(): MutableList<KeyValue> {
        val list = mutableListOf<KeyValue>()
        list.add(KeyValue("证照名称", cert.mock.name, null))
        list.add(KeyValue("证照编号", cert.licenceNumber, null))
        list.add(KeyValue("证照类型", StringUtils.getLicenceAttrName(cert.attribute!!.licenceAttr), null))
        list.add(KeyValue("持证者名称", cert.members!![0].nameCn, null))
        list.add(KeyValue("颁证单位", cert.issueDept!!.name, null))
        list.add(KeyValue("颁证日期", cert.issueDate, null))
        list.add(KeyValue("有效期", cert.endDate.substring(0 ,10), null))
        list.add(KeyValue("用途", cert.copy!!.useFor, null))
        // The signature row has empty text and passes the hand signature as the third field
        // instead.
        list.add(KeyValue("签名", "", cert.copy!!.handSign))
        return list
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_submit
    }
}
