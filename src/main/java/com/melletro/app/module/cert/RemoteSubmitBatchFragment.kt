/*
 * Lets the user pick licence cards, upload each chosen card's local file right away, and hand the
 * uploaded set to another account in one batch. A pick runs through addData, which checks status,
 * file presence and duplicates, adds the card to listData, refreshes the adapter and button, and
 * starts uploadFile. A successful upload appends a Licence to licences, and a failed one drops the
 * card from listData. Submitting runs two requests in order: do3065Req looks up the recipient by
 * name and mobile, then doRL03126000 sends licences. listData drives what is shown, licences
 * drives what is sent, and deleting a row clears both.
 */
package com.melletro.app.module.cert

import android.text.TextUtils
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.melletro.app.MainFragment
import com.melletro.app.R
import com.melletro.app.SanxinConstant
import com.melletro.app.base.BackFragment
import com.melletro.app.base.BaseViewModel
import com.melletro.app.bean.Db3025
import com.melletro.app.manager.CardInfoManager
import com.melletro.app.module.cert.auth.AuthAllFragment
import com.melletro.app.network.CommonBaseResp
import com.melletro.app.network.HttpRequestUtil
import com.melletro.app.network.IResponseListener
import com.melletro.app.server.RL03024000
import com.melletro.app.server.RL03065000
import com.melletro.app.server.RL03126000
import com.melletro.app.utils.FileUtils
import com.melletro.app.utils.OptionPickerUtilsV2
import com.melletro.app.widget.LinearSpacesItemDecoration
import com.melletro.app.widget.dialog.CustomerDialogWithIcon
import com.melletro.common.ext.dp2px

import com.blankj.utilcode.util.ToastUtils

import kotlinx.android.synthetic.main.fragment_remote_batch_submit.*

class RemoteSubmitBatchFragment : BackFragment<BaseViewModel>() {
    // Shows listData; its child-click listener, set in initAdapter, deletes a row.
    private val chosenAdapter by lazy { AuthAllFragment.ItemAdapter() }

    // Cards shown to the user, in pick order; the adapter is given this list again through setData
    // after each change.
    var listData: MutableList<Db3025> = mutableListOf()
    // Cards offered by the picker; empty until initData fills it.
    private var addCards = listOf<Db3025>()
    // One entry per successful upload, pairing the licence code with the id from the upload
    // response.
    var licences: MutableList<RL03126000.Licence> = mutableListOf()

    override fun providerVMClass(): Class<BaseViewModel>? {
        return BaseViewModel::class.java

    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_remote_batch_submit
    }


    override fun initView() {
        layoutTitle.text = "批量递交"
        btnSubmitSure.text = "批量递交"

        layoutBack.setOnClickListener {
            pop()
        }
        // With listData still empty, this replaces the text set above with the plain label.
        updateSubmitBtn()

        initAdapter()

        etPhone.setText(SanxinConstant.mobile)
        etName.setText(SanxinConstant.name)
        btnSubmitSure.setOnClickListener { do3065Req() }

        ivRightIcon.visibility = View.VISIBLE

        ivRightIcon.setOnClickListener {
            //证照选择器
            val pvOption = OptionPickerUtilsV2.createPicker(context) { options1, option2, options3, v ->
                //返回的分别是三个级别的选中位置
                if (options1 < OptionPickerUtilsV2.options1Items1.size) {

                    val tagName = when (OptionPickerUtilsV2.options1Items1[options1]) {
                        "个人证照" -> {
                            "个人证照"
                        }
                        "法人证照" -> {
                            "法人证照"
                        }
                        "数字凭证" -> {
                            "数字凭证"
                        }
                        else -> {
                            "法人证照"
                        }
                    }

                    // The three picked positions select an option text, and codeMap turns it into
                    // a licence code; text with no entry adds nothing.
                    val content = OptionPickerUtilsV2.options3Items1[options1][option2][options3]

                    OptionPickerUtilsV2.codeMap[content]?.run {
                        addData(this)
                    }

                }
            }

            // fillCardData reports whether any options were built from addCards; if none were, a
            // toast is shown instead of the picker.
            if (OptionPickerUtilsV2.fillCardData(pvOption, addCards)) {
                pvOption.show()
            } else {
                ToastUtils.showShort("没有文件可选")
            }
        }


        updateSubmitBtn()
    }


    /**
     * 初始化适配器
     */
    private fun initAdapter() {

        this.chosenAdapter.onItemChildClickListener =
            BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
                val iterator = licences.iterator()
                while (iterator.hasNext()) {
                    if (iterator.next().licenceCode.equals(listData[position].licenceCode)) {
                        iterator.remove()
                    }
                }
                listData.removeAt(position)
                updateSubmitBtn()
                setData()

            }


        mRecyclerView.adapter = chosenAdapter

        this.mRecyclerView.apply {
            layoutManager = LinearLayoutManager(this.context)
            addItemDecoration(LinearSpacesItemDecoration(dp2px(2)))
        }
    }

    /**
     * 设置适配器数据
     */
    private fun setData() {
        this.chosenAdapter.setNewData(this.listData)
    }

    override fun initData() {
        CardInfoManager.instance().find3025Exact(SanxinConstant.categoryCd, "2").run {
            addCards = this
        }
    }


    fun addData(licenceCode: String) {
        // An unknown licence code returns without any message.
        var cert = CardInfoManager.instance().find3025ById(licenceCode) ?: return
        //检查证照状态
        fun check641(): Boolean {
            // Cards whose licenceStatus is "4" or "6" are rejected; attribute must be non-null
            // here or this throws.
            return (cert.attribute!!.licenceStatus == "4" || cert.attribute!!.licenceStatus == "6"
                    || TextUtils.equals(cert.attribute!!.licenceStatus, "6")
                    || TextUtils.equals(cert.attribute!!.licenceStatus, "4"))
        }

        //不可重复添加
        fun checkDup(): Boolean {
            // The return inside forEach leaves checkDup itself, because forEach is inline, so the
            // first matching licenceCode yields true.
            listData.forEach {
                if (it.licenceCode.equals(cert.licenceCode)) {
                    return true
                }
            }
            return false
        }


        // Checks run in order: status, then file on disk, then duplicate; a card is listed and
        // uploaded only when all pass, so a duplicate never starts a second upload.
        if (check641()) {
            showToast("该项无法选择")
            return
        }

        //检查文件是否存在
        val fileType = FileUtils.getFileTypeByname(FileUtils.notePath, cert.licenceCode)
        val filename = cert.licenceCode + "." + fileType
        if (!com.blankj.utilcode.util.FileUtils.isFileExists(FileUtils.notePath + filename)) {
            showToast("文件不存在")
            return
        }

        if (checkDup()) {
            showToast("不可重复选择")
            return
        }

        listData.add(cert)
        setData()
        updateSubmitBtn()

        uploadFile(cert)
    }


    private fun updateSubmitBtn() {
        // With 3 cards listed, the label is the batch_submit string formatted with 3.
        if (listData.size == 0) {
            btnSubmitSure.text = "批量提交"
        } else {
            btnSubmitSure.text = String.format(getString(R.string.batch_submit), listData.size)
        }

    }

    /**
     * 上传证照文件
     */
    fun uploadFile(cert: Db3025) {
        // Each upload shows the loading view, and every callback below dismisses it.
        showLoading()
        val fileType = FileUtils.getFileTypeByname(FileUtils.notePath, cert.licenceCode)
        val filename = cert.licenceCode + "." + fileType

        val file = FileUtils.notePath + filename

        val rl = RL03024000(RL03024000.Req(filename, fileType, "0"))
        rl.file = file

        HttpRequestUtil.doUpload(rl, RL03024000.Res::class.java, object : IResponseListener<RL03024000.Res> {
            override fun onNetworkSuccess(response: RL03024000.Res?) {
                dismissLoading()
                // A licence enters the list only when its upload succeeds; a card whose upload
                // fails is taken off the list. The id is null when the response is null.
                licences.add(RL03126000.Licence(cert.licenceCode, response?.id))

            }

            override fun onResponseError(head: CommonBaseResp<*>.Head) {
                dismissLoading()
                uploadFailed(cert)
            }

            override fun onError() {
                dismissLoading()
                uploadFailed(cert)
            }
        })
    }

    private fun uploadFailed(cert: Db3025) {
        // Returns when the fragment has no view, so an upload failing after the view is gone
        // changes nothing, since setData and updateSubmitBtn use the view's widgets.
        view ?: return
        // Removes the first card equal to cert; any Licence was never added for it, as only
        // success adds one.
        listData.remove(cert)
        setData()
        updateSubmitBtn()
        showToast("证照上传失败")
    }

    /**
     * 批量递交
     */
    fun do3065Req() {
        // Name and phone are both required before the licence check.
        if (TextUtils.isEmpty(etName.text.toString())) {
            showToast("请输入名称")
            return
        }
        if (TextUtils.isEmpty(etPhone.text.toString())) {
            showToast("请输入手机号码")
            return
        }
        // Submission is gated on licences rather than listData, so cards whose upload is still
        // running are not sent.
        if (licences == null || licences.size == 0) {
            showToast("证照未选择")
            return
        }
        val req = RL03065000.Req()
        req.mobile = etPhone.text.toString()
        req.userNameCn = etName.text.toString()
        HttpRequestUtil.doPost(RL03065000(req), RL03065000.Res::class.java, object : IResponseListener<RL03065000.Res> {
            override fun onNetworkSuccess(response: RL03065000.Res?) {
                // The transfer runs only when exist is "true" and authFlag is "1"; any other
                // answer shows the share dialog instead, and a null response throws here.
                if ("true".equals(response!!.exist) && "1".equals(response!!.authFlag)) {
                    doRL03126000(response!!.accountCd)
                } else {
                    showShareDialog()
                }

            }


            override fun onError() {
                ToastUtils.showShort("递交失败")
            }

            override fun onResponseError(head: CommonBaseResp<*>.Head) {
                ToastUtils.showShort("递交失败")
            }
        })

    }

    //调用递交rest接口
    fun doRL03126000(accountCd: String) {
        val req = RL03126000.Req()
        req.givenTo = accountCd
        req.reason = "1111"
        // The request carries licences as it stands at this call, so uploads finishing later are
        // not included.
        req.licences = licences
        HttpRequestUtil.doPost(RL03126000(req), RL03126000.Res::class.java, object : IResponseListener<RL03126000.Res> {
            override fun onNetworkSuccess(response: RL03126000.Res?) {
                CustomerDialogWithIcon(context).apply {
                    iconView.setImageResource(R.mipmap.ic_success_dialog)
                    contentView.setText("批量提交成功")
                    // Confirming the success dialog closes it and returns to MainFragment.
                    sureView.setOnClickListener {
                        dismiss()
                        popTo(MainFragment::class.java, false)

                    }
                    show()
                }
            }


            // Failures only show a toast; listData and licences are kept, so the user can submit
            // again.
            override fun onError() {
                ToastUtils.showShort("递交失败")
            }

            override fun onResponseError(head: CommonBaseResp<*>.Head) {
                ToastUtils.showShort("递交失败")
            }
        })
    }

}
