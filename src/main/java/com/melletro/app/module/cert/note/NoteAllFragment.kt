/*
 * Lets the user pick up to ten downloaded licence files, stamps each with an annotation, and
 * reports the batch to the server. initData fills addCards with candidates, and the picker and the
 * list's remove button move cards between addCards and listData. doLicenceCopy stamps every chosen
 * file, PDF through MuPDF and OFD through signatureSign, and builds licences, then calls
 * doAddServer. On success the stamped files are copied from FileUtils.tmp into notePath, the temp
 * folders are emptied and a dialog leads on. The reason, time, URI and type all come from
 * SanxinConstant.
 */
package com.melletro.app.module.cert.note

import android.app.Activity
import android.util.Base64
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.artifex.mupdf.fitz.Document
import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.melletro.app.App
import com.melletro.app.R
import com.melletro.app.SanxinConstant
import com.melletro.app.base.BackFragment
import com.melletro.app.base.BaseViewModel
import com.melletro.app.bean.Db3025
import com.melletro.app.manager.AccountManagerInstance
import com.melletro.app.manager.CardInfoManager
import com.melletro.app.module.cert.CertInfoFragment
import com.melletro.app.module.cert.CertSummaryFragment
import com.melletro.app.module.cert.auth.AuthAllFragment
import com.melletro.app.network.CommonBaseResp
import com.melletro.app.network.HttpRequestUtil
import com.melletro.app.network.IResponseListener
import com.melletro.app.server.RL03146000
import com.melletro.app.utils.FileUtils
import com.melletro.app.utils.OptionPickerUtilsV2
import com.melletro.app.utils.SignUtils
import com.melletro.app.utils.StringUtils
import com.melletro.app.widget.LinearSpacesItemDecoration
import com.melletro.app.widget.dialog.CustomerDialogWithIcon
import com.melletro.common.ext.dp2px
import kotlinx.android.synthetic.main.fragment_note_all_card.*
import java.io.File
import java.util.Date

class NoteAllFragment : BackFragment<BaseViewModel>() {


    /**
     * Chosen cards, also handed to the adapter by setData; a card is never in this list and in
     * addCards at the same time.
     */
    var listData: MutableList<Db3025> = ArrayList()

    /**
     * Cards the picker can still offer; addData takes them out and the remove button puts them
     * back at the end.
     */
    private var addCards: MutableList<Db3025> = ArrayList()

    /**
     * Request entries for RL03146000, cleared and rebuilt on each doLicenceCopy run.
     */
    var licences: MutableList<RL03146000.Licence> = ArrayList()

    private val chosenAdapter by lazy { AuthAllFragment.ItemAdapter() }
    override fun providerVMClass(): Class<BaseViewModel> {

        return BaseViewModel::class.java
    }

    override fun getLayoutResId(): Int {

        return R.layout.fragment_note_all_card

    }

    override fun initView() {
        layoutBack.setOnClickListener {
            pop()
        }
        layoutTitle.text="批量加注"
        // Both temp folders start empty; the stamping calls read files from FileUtils.tmp, and the
        // server step finds their type there.
        com.blankj.utilcode.util.FileUtils.deleteAllInDir(FileUtils.tmp)
        com.blankj.utilcode.util.FileUtils.deleteAllInDir(FileUtils.tmp2)


        updateSubmitBtn()
        initAdapter()
        btnAll.setOnClickListener {
            doLicenceCopy()
        }


        ivRightIcon.visibility=View.VISIBLE
        ivRightIcon.setOnClickListener {
            // The limit of ten is checked only here, before the picker opens, and not in addData.
            if(listData.size>=10){
                showToast("最多只支持10张批量加注")
                return@setOnClickListener
            }
            // The three picker indexes pick a text from options3Items1, and codeMap turns it into
            // a licence code; an unknown text adds nothing.
            var pvOptions = OptionPickerUtilsV2.createPicker(context) { options1, options2, options3, v ->
                val tx =
                    (OptionPickerUtilsV2.options3Items1[options1])[options2][options3]
                var id = OptionPickerUtilsV2.codeMap[tx]

                id?.let { it1 -> addData(it1) }

            }

            // When every candidate has already been chosen or none was found, no picker is shown.
            if(addCards.size==0){
                showToast("本地暂无下载的证照文件")
                return@setOnClickListener
            }
            OptionPickerUtilsV2.fillCardData(pvOptions, addCards)
            pvOptions.show()
        }

        // The same chosen time is sent as endTime in the XML and as validateTo in the request.
        authTime.text=SanxinConstant.chooseTime
        authTime.setOnClickListener{
        }


    }

    private fun initAdapter() {
        // Removing position 1 from [A, B, C] drops B's entries from licences, appends B to
        // addCards and leaves [A, C].
        chosenAdapter.setOnItemChildClickListener{ adapter: BaseQuickAdapter<*, *>, view: View?, position: Int ->
            var itr=licences?.iterator()
            while (itr!!.hasNext()){
                if(itr.next()!!.licenceCode.equals(listData!!.get(position).licenceCode)){
                    itr!!.remove()
                }
            }

            addCards!!.add(listData!!.get(position))
            listData!!.removeAt(position)
            setData()
            updateSubmitBtn()
        }

        mRecyclerView.adapter = chosenAdapter
        mRecyclerView.layoutManager = LinearLayoutManager(mRecyclerView.context)
        mRecyclerView.addItemDecoration(LinearSpacesItemDecoration(dp2px(mRecyclerView, 2)))
    }




    private fun updateSubmitBtn() {
        if (listData!!.size == 0) {
            btnAll.text = "批量加注"
        } else {
            // batch_note is filled with the count, so the button shows how many files a tap will
            // stamp.
            btnAll.text = String.format(getString(R.string.batch_note), listData!!.size)
        }
    }


    /**
     * Checks run in order: the card exists, its file is in the download folder, it is not chosen
     * yet and, for currentType 5 or lower, it decrypts; only then is it added. For code X of type
     * pdf, the file checked is getDownUrl() + "X.pdf".
     */
    fun addData(licenceCode: String) {

        //根据id找证照
        val card = CardInfoManager.instance().find3025ById(licenceCode);
        if(card==null){
            showToast("数据不存在")
            return
        }
        var type= FileUtils.getFileTypeByname(FileUtils.getDownUrl(),card.licenceCode)
        var full=card.licenceCode+"."+type
        if (!com.blankj.utilcode.util.FileUtils.isFileExists(FileUtils.getDownUrl()+full)) {
            showToast("文件不存在")
            return
        }

        for (chosen in listData){
            if(chosen.licenceCode.equals(card.licenceCode)){
                showToast("不可重复选择")
                return@addData
            }
        }

        if(SanxinConstant.currentType<=5){
            if(!SignUtils.doDecrypt(card.licenceCode)){
                App.toast("文件解密失败")
                return
            }
        }

        listData.add(card)
        setData()
        if(addCards!=null&&addCards!!.size>0){
            var itr = addCards!!.iterator()
            while (itr.hasNext()){
                if(itr.next().licenceCode.equals(card.licenceCode)){
                    itr.remove()
                }
            }
        }

        updateSubmitBtn()

    }

    private fun setData() {
        chosenAdapter.setNewData(listData)
    }

    /**
     * Candidates come from categoryCd with "2", minus the card open in choose3025, so a licence
     * cannot be stamped onto itself.
     */
    override fun initData() {
        //可选列表中排除当前选中的证照
        addCards = CardInfoManager.instance().find3025Exact(SanxinConstant.categoryCd,"2");
        if(addCards!=null&&addCards!!.size>0){
            var itr = addCards!!.iterator()
            while (itr.hasNext()){
                if(itr.next().licenceCode.equals(CardInfoManager.instance().choose3025.licenceCode)){
                    itr.remove()
                }
            }
        }

    }



    fun doLicenceCopy(){
        // Loading is shown first, so every early return below dismisses it.
        showLoading()
        licences.clear()
        if(listData==null||listData!!.size==0){
            dismissLoading()
            showDialogForError("无法进行批量加注")
            return
        }
        var manager = AccountManagerInstance.getInstance()
        val reason = SanxinConstant.reason
        var endTime = SanxinConstant.chooseTime
        var uri = SanxinConstant.uri

        //获取时间戳
        var generateTime = TimeUtils.millis2String(Date().time)
        for( card in listData){
            if(SanxinConstant.currentType<=5) {
                SignUtils.doDecrypt(card.licenceCode)
            }
            // Each card gets its own copy code; it goes into the XML, into the request, and its
            // returned value names the note file.
            val copyCode=XmlUtils.getCode()
            val certXml: String = XmlUtils.genXml(copyCode, generateTime, reason, endTime, uri)
            var type= FileUtils.getFileTypeByname(FileUtils.getDownUrl(),card.licenceCode)
            if(("pdf"==type)){
                //生成签名值
                var alg="8"
                var sm2="_SM2"

                // The signer string joins the algorithm and the account hash, e.g. hash "abc"
                // gives "8|abc_SM2". A nonzero result stops the whole batch, and nothing is sent
                // for the cards already stamped.
                var result =Document.deriveByModify(alg+"|"+manager.accountInfo.accountHash+sm2,FileUtils.tmp +  card.licenceCode + "." + type, reason, certXml, "#000000", 0.15f, 0)
                if(result!=0){
                    dismissLoading()
                    showDialogForError("加注失败,错误 "+result)
                    return
                }
            }else if("ofd" ==type ){
                //签名
                val  doc=com.dorvador.ofdview.document.Document.open(File(FileUtils.tmp +  card.licenceCode + "." + type),null)
                val srcBytes=certXml.toByteArray(Charsets.UTF_8)
                // The OFD signer takes the XML as Base64 of its UTF-8 bytes.
                val encodedtoString=Base64.encodeToString(srcBytes,Base64.DEFAULT)

                val result= doc.signatureSign("Center","Center",reason, null, "#000000", 15,encodedtoString,SanxinConstant.ofdOes,SanxinConstant.ofdKey,SanxinConstant.ofdPassword)
                if(!result){
                    dismissLoading()
                    showDialogForError("加注失败")
                    return
                }
            }
            // Types other than pdf and ofd get no stamp but are still added. The hash sent is the
            // hex of the file under the download folder.
            licences!!.add(RL03146000.Licence(card.licenceCode, copyCode,StringUtils.byteArrayToHexString(FileUtils.genDataWithFile(FileUtils.getDownUrl()+ card.licenceCode + "." + type ))))
        }
        doAddServer()
    }

    fun doAddServer(){
        var req = RL03146000.Req()
        req.licences=licences
        req.validateTo=SanxinConstant.chooseTime
        HttpRequestUtil.doPost(RL03146000(req),RL03146000.Res::class.java,object :
            IResponseListener<RL03146000.Res> {
            override fun onNetworkSuccess(response: RL03146000.Res?) {
                //将加注后的文件复制到加注目录
                if(response!=null&&response.licences!=null&&response.licences.size>0){
                    for(licence in response.licences){
                        var type= FileUtils.getFileTypeByname(FileUtils.tmp,licence.licenceCode)
                        com.blankj.utilcode.util.FileUtils.copy(FileUtils.tmp + licence?.licenceCode + "." + type, FileUtils.notePath+licence?.licenceCopyCode+"."+type)
                    }
                }

                dismissLoading()
                // the answer can come after the screen has gone
                view ?: return
                showDialog()
            }

            // Errors only dismiss loading; no message is shown and the temp files stay until the
            // screen reopens.
            override fun onResponseError(head: CommonBaseResp<*>.Head?) {
                dismissLoading()

            }

            override fun onError() {
                dismissLoading()

            }

        })
    }


    private fun showDialog() {
        // The temp folders are cleared only after the copies above have been made.
        com.blankj.utilcode.util.FileUtils.deleteAllInDir(FileUtils.tmp)
        com.blankj.utilcode.util.FileUtils.deleteAllInDir(FileUtils.tmp2)

        val dialog = CustomerDialogWithIcon(activity as Activity)
        dialog.setContent("批量提交成功")

        dialog.getSureView().setOnClickListener {
            dialog.cancel()
            // Type 1 opens CertInfoFragment as a new task; any other type returns to
            // CertSummaryFragment and keeps it on the stack.
            if(SanxinConstant.currentType==1){
                startNewTaskFragment(CertInfoFragment())
            }else{
                popTo(CertSummaryFragment::class.java, false)
            }
        }
        dialog.show()

    }
}
