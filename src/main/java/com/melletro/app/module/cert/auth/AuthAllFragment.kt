/*
 * A batch-grant screen: the user picks locally downloaded certificates from a three-level picker,
 * and each one is decrypted first when the current type is 5 or less, then uploaded. Only a
 * successful upload moves the certificate from addCards into listData and adds a matching licence
 * carrying the server id. listData, addCards and licences are changed together, so a certificate
 * sits in the picker pool or in the chosen list, and each chosen one has one licence. Submitting
 * checks the phone and name and looks up the account with RL03065000. If that account exists and
 * is authorised, RL03124000 sends every licence; otherwise a share dialog is shown.
 */
package com.melletro.app.module.cert.auth

import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.melletro.app.App
import com.melletro.app.R
import com.melletro.app.SanxinConstant
import com.melletro.app.base.BackFragment
import com.melletro.app.base.BaseViewModel
import com.melletro.app.bean.Db3025
import com.melletro.app.manager.CardInfoManager
import com.melletro.app.module.cert.CertSummaryFragment
import com.melletro.app.network.CommonBaseResp
import com.melletro.app.network.HttpRequestUtil
import com.melletro.app.network.IResponseListener
import com.melletro.app.server.RL03024000
import com.melletro.app.server.RL03065000
import com.melletro.app.server.RL03124000
import com.melletro.app.utils.BitmapUtil
import com.melletro.app.utils.FileUtils
import com.melletro.app.utils.OptionPickerUtilsV2
import com.melletro.app.utils.SignUtils
import com.melletro.app.utils.StringUtils
import com.melletro.app.widget.LinearSpacesItemDecoration
import com.melletro.app.widget.dialog.CustomerDialogWithIcon
import com.melletro.common.ext.dp2px
import kotlinx.android.synthetic.main.fragment_auth_all_card.*

class AuthAllFragment : BackFragment<BaseViewModel>() {
    // Certificates shown in the chosen list; the adapter is refreshed from this list after every
    // change.
    var listData: MutableList<Db3025> = mutableListOf()
    // Pool offered by the picker; certificates move from here to listData after upload and back
    // again when deleted from the list.
    var addCards: MutableList<Db3025> = mutableListOf()
    // Payload of the grant request, one entry per uploaded certificate, matched to listData by
    // licenceCode.
    var licences: MutableList<RL03124000.Licence> = mutableListOf()
    private val chosenAdapter: ItemAdapter by lazy { ItemAdapter() }

    override fun providerVMClass(): Class<BaseViewModel>? {
        return BaseViewModel::class.java
    }

    override fun initView() {
        layoutTitle.text = "批量授权"
        layoutBack.setOnClickListener { pop() }

        updateSubmitBtn()
        initAdapter()

        btnAll.setOnClickListener {
            do3065Req()
        }

        ivRightIcon.visibility = View.VISIBLE
        ivRightIcon.setOnClickListener {
            // The count is checked before adding, so with 10 licences already chosen, 10 + 1 > 10
            // blocks the picker and the limit stays at 10.
            if (licences != null && (licences.size + 1) > 10) {
                showToast("最多只支持10张批量授权")
                return@setOnClickListener
            }
            // The three selected positions pick a display string, and codeMap turns that string
            // back into a licence code; if no code is found, the selection does nothing.
            val pvOptions = OptionPickerUtilsV2.createPicker(context, OnOptionsSelectListener { options1, options2, options3, v ->
                //返回的分别是三个级别的选中位置
                val s = OptionPickerUtilsV2.options3Items1.get(options1).get(options2).get(options3)
                val code = OptionPickerUtilsV2.codeMap.get(s)
                code?.let {
                    addData(it)
                }
            })
            if (addCards.size == 0) {
                showToast("本地暂无下载的证照文件")
                return@setOnClickListener
            }
            // The picker is filled only after the empty check, so it always lists the current
            // addCards pool.
            OptionPickerUtilsV2.fillCardData(pvOptions, addCards)
            pvOptions.show()
        }

        authTime.text = SanxinConstant.chooseTime
        authTime.setOnClickListener { }

        authPhone.setText(SanxinConstant.mobile)

        authName.setText(SanxinConstant.name)
    }

    private fun initAdapter() {
        // Deleting a row undoes one selection: its licence is dropped, the certificate goes back
        // into the picker pool, and the list and button count are refreshed.
        chosenAdapter.onItemChildClickListener = object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                // An iterator is used so entries can be removed while looping, and every licence
                // with the same code is dropped, not just the first.
                val iterator = licences.iterator()
                while (iterator.hasNext()) {
                    val next = iterator.next()
                    if (next.licenceCode.equals(listData[position].licenceCode)) {
                        iterator.remove()
                    }
                }
                addCards.add(listData[position])
                listData.removeAt(position)
                setData()
                updateSubmitBtn()
            }
        }
        mRecyclerView.adapter = chosenAdapter
        mRecyclerView.layoutManager = LinearLayoutManager(mRecyclerView.context)
        mRecyclerView.addItemDecoration(LinearSpacesItemDecoration(mRecyclerView.dp2px(2)))
    }

    private fun updateSubmitBtn() {
        // With no certificates chosen the button shows the plain label; otherwise the count goes
        // into the batch_auth format string.
        if (listData.size == 0) {
            btnAll.text = "批量授权"
        } else {
            btnAll.text = String.format(getString(R.string.batch_auth), listData.size)
        }
    }

    private fun setData() {
        chosenAdapter.setNewData(listData)
    }

    override fun initData() {
        // The pool is loaded for the current category with the second argument "2". The
        // certificate held in choose3025 is then removed so the picker never offers it.
        addCards = CardInfoManager.instance().find3025Exact(SanxinConstant.categoryCd, "2")
        if (addCards != null && addCards.size > 0) {
            val iterator = addCards.iterator()
            while (iterator.hasNext()) {
                val next = iterator.next()
                if (next.licenceCode.equals(CardInfoManager.instance().choose3025.licenceCode)) {
                    iterator.remove()
                }
            }
        }
    }

    fun addData(licenceCode: String) {
        // An unknown code returns silently. Then the file must exist in the download folder and
        // must not already be in listData before it is decrypted and uploaded.
        val cert: Db3025 = CardInfoManager.instance().find3025ById(licenceCode)
                ?: return

        if (!FileUtils.contaninFile(FileUtils.downUrl, cert.licenceCode)) {
            showToast("文件不存在")
            return
        }
        for (temp in listData) {
            if (temp.licenceCode.equals(cert.licenceCode)) {
                showToast("不可重复选择")
                return
            }
        }
        var fileUrl = FileUtils.downUrl
        //对类型不大于5的证照先进行解密操作
        if (SanxinConstant.currentType <= 5) {
            if (!SignUtils.doDecryptForAuth(cert.licenceCode)) {
                App.toast("文件解密失败")
                return
            } else {
                fileUrl = FileUtils.tmp2
            }
        }
        uploadFile(cert, fileUrl)
    }

    fun uploadFile(cert: Db3025, url: String) {
        showLoading()
        // The name is the licence code, a dot and the file type, and the full path is the folder
        // plus that name; for example, code A1 with type pdf gives A1.pdf.
        val fileName = cert.licenceCode + "." + FileUtils.getFileTypeByname(url, cert.licenceCode)
        val upload = RL03024000(RL03024000.Req(fileName, FileUtils.getFileTypeByname(url, cert.licenceCode), "0"))
        upload.file = url + fileName
        HttpRequestUtil.doUpload(upload, RL03024000.Res::class.java, object : IResponseListener<RL03024000.Res> {
            override fun onNetworkSuccess(response: RL03024000.Res?) {
                dismissLoading()
                // the answer can come after the screen has gone
                view ?: return
                // Only the success path adds to listData and licences; on either error the loading
                // view is closed and the certificate stays in the picker pool.
                listData.add(cert)
                setData()
                if (addCards != null && addCards.size > 0) {
                    val iterator = addCards.iterator()
                    while (iterator.hasNext()) {
                        val temp = iterator.next()
                        if (temp.licenceCode.equals(cert.licenceCode)) {
                            iterator.remove()
                        }
                    }
                }
                // The licence takes the id returned for the upload; if the response is null, the
                // id is null.
                licences.add(RL03124000.Licence(cert.licenceCode, response?.id))
                updateSubmitBtn()
            }

            override fun onResponseError(head: CommonBaseResp<*>.Head?) {
                dismissLoading()
            }

            override fun onError() {
                dismissLoading()
            }
        })
    }

    fun do3065Req() {
        // The checks run in order: at least one licence, then a phone number, then a name, each
        // stopping with its own toast.
        if (licences == null || licences.size == 0) {
            showToast("证照未选择")
            return
        }
        if (TextUtils.isEmpty(authPhone.text.toString())) {
            showToast("请输入手机号码")
            return
        }
        if (TextUtils.isEmpty(authName.text.toString())) {
            showToast("请输入名称")
            return
        }
        val req = RL03065000.Req()
        req.mobile = authPhone.text.toString()
        req.userNameCn = authName.text.toString()
        HttpRequestUtil.doPost(RL03065000(req), RL03065000.Res::class.java, object : IResponseListener<RL03065000.Res> {
            override fun onNetworkSuccess(response: RL03065000.Res?) {
                // The grant goes ahead only when exist is "true" and authFlag is "1"; any other
                // answer leads to the share dialog, and network errors are ignored.
                if ("true" == response!!.exist && "1" == response!!.authFlag) {
                    doAuth(response!!.accountCd)
                } else if (view != null) {
                    // (the answer can come after the screen has gone)
                    showShareDialog()
                }
            }

            override fun onError() {}
            override fun onResponseError(head: CommonBaseResp<*>.Head?) {}
        })
    }

    fun doAuth(accountCd: String) {
        val req = RL03124000.Req()
        req.grantTo = accountCd
        // The hand signature is the image at SanxinConstant.uri encoded as Base64, and the mode,
        // end time and reason come from the shared constants.
        req.handSign = BitmapUtil.imageToBase64(SanxinConstant.uri)
        req.grantMode = SanxinConstant.grantMode
        req.grantTimeTo = SanxinConstant.chooseTime
        req.reason = SanxinConstant.reason
        req.licences = licences
        HttpRequestUtil.doPost(RL03124000(req), RL03124000.Res::class.java, object : IResponseListener<RL03124000.Res> {
            override fun onNetworkSuccess(response: RL03124000.Res?) {
                // the answer can come after the screen has gone
                view ?: return
                showDialog()
            }

            override fun onError() {}
            override fun onResponseError(head: CommonBaseResp<*>.Head?) {}
        })
    }

    private fun showDialog() {
        // After a successful submit, the tmp and tmp2 folders are emptied, which removes the
        // decrypted copies made for upload.
        com.blankj.utilcode.util.FileUtils.deleteAllInDir(FileUtils.tmp)
        com.blankj.utilcode.util.FileUtils.deleteAllInDir(FileUtils.tmp2)
        val rxDialogSureCancel = CustomerDialogWithIcon(activity)
        rxDialogSureCancel.setContent("批量提交成功")
        rxDialogSureCancel.getSureView().setOnClickListener {
            rxDialogSureCancel.cancel()
            // For type 6 the summary screen is switched to tab 1 before going back; popTo with
            // false keeps CertSummaryFragment and pops only the screens above it.
            if (SanxinConstant.currentType == 6) {
                val certSummaryFragment = findFragment(CertSummaryFragment::class.java)
                certSummaryFragment.selectTab(1)
            }
            popTo(CertSummaryFragment::class.java, false)
        }
        rxDialogSureCancel.show()
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_auth_all_card
    }

    // Row binding for chosen certificates: the delete icon is shown and sends child clicks to the
    // handler in initAdapter, and the end date is cut to its first 10 characters.
    class ItemAdapter : BaseQuickAdapter<Db3025, BaseViewHolder>(R.layout.item_cert_summary_banner) {
        override fun convert(helper: BaseViewHolder, item: Db3025) {
            helper.addOnClickListener(R.id.iv_delete)
            helper.setText(R.id.certBannerType, item.mock.name)
                    .setText(R.id.certBannerDepartment, "颁证单位：" + item.issueDept.name)
                    .setText(R.id.certBannerTime, "有效日期：" + StringUtils.left(item.endDate, 10))
                    .setVisible(R.id.iv_delete, true)
        }
    }
}
