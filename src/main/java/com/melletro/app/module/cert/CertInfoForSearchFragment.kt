/*
 * Shows one licence record (Db3025) held by the CardInfoManager singleton as an image banner, a
 * key-value list, a grant or given person section and a set of action areas, all switched by the
 * global SanxinConstant.currentType. initView picks the record, preferring the cached one matched
 * by choose3017's licenceCode, closes the page when it has no licence number, builds the banner
 * and rebuilds it on each "downloadFor3070Success" event. initData then runs chooseType and
 * refreshUI, which fill the buttons, the person section and the list. showBanner sets the
 * FileUtils download directory that its click handler and the file check in initView read
 * afterwards.
 */
package com.melletro.app.module.cert

import android.graphics.BitmapFactory
import android.graphics.Color
import android.text.TextUtils
import android.util.Base64
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ToastUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import com.melletro.app.PdfViewActivity
import com.melletro.app.R
import com.melletro.app.SanxinConstant
import com.melletro.app.adapter.ItemAdapter
import com.melletro.app.adapter.KeyValue
import com.melletro.app.base.BackFragment
import com.melletro.app.bean.Db3025
import com.melletro.app.manager.CardInfoManager
import com.melletro.app.module.cert.adapter.ImageNetAdapter
import com.melletro.app.module.cert.model.CardInfoViewModel
import com.melletro.app.utils.FileDownUtils
import com.melletro.app.utils.FileUtils
import com.melletro.app.utils.StringUtils
import com.youth.banner.indicator.CircleIndicator
import kotlinx.android.synthetic.main.fragment_cert_info.*

class CertInfoForSearchFragment: BackFragment<CardInfoViewModel>() {

    // Paths of the banner images, at most ten. Each showBanner call refills this same list and
    // wraps it in a new adapter.
    var imgList: MutableList<String>
    // Set only by chooseType, and confirmType returns 0, so the check on type == 2 in btnShow
    // never shows othersDelete.
    var type = 0

    // Read from the manager when the fragment is built. initView replaces it when choose3017
    // points at a cached record.
    var cert: Db3025 = CardInfoManager.instance().choose3025

    init {
        imgList = arrayListOf()
    }

    override fun providerVMClass(): Class<CardInfoViewModel>? = CardInfoViewModel::class.java

    override fun getLayoutResId() = R.layout.fragment_cert_info

    override fun initView() {
        layoutBack.setOnClickListener {
            pop()
        }
        // If choose3017 is set but its code has no cached record, a toast is shown and the page
        // stays open without a banner or event observer.
        if (CardInfoManager.instance().choose3017!=null && CardInfoManager.instance().find3025ById(CardInfoManager.instance().choose3017!!.licenceCode)==null){
            ToastUtils.showLong("本地缓存没有该证件照")
            return
        }else if (CardInfoManager.instance().choose3017!=null){
            cert = CardInfoManager.instance().find3025ById(CardInfoManager.instance().choose3017!!.licenceCode)
        }
        if (cert == null || cert.licenceNumber == null) {
            pop()
            return
        }
        layoutBtn.visibility = View.GONE
        // mock is force-unwrapped, so a record without mock throws here.
        layoutTitle.text = cert.mock!!.name
        // The observer is bound to this fragment's lifecycle. Events that arrive while the
        // fragment is hidden are dropped and do not queue a rebuild.
        LiveEventBus.get<Any>("downloadFor3070Success").observe(this){
            if (isHidden){
                return@observe
            }
            showBanner()
        }
        showBanner()
        // The path joins the download directory set by showBanner just above, the licence code and
        // the extension from getFileTypeByname. updateImg runs only when that file exists.
        if (com.blankj.utilcode.util.FileUtils.isFileExists("${FileUtils.getDownUrl()}${cert.licenceCode}.${FileUtils.getFileTypeByname(FileUtils.getDownUrl(),cert.licenceCode)}")){
            FileDownUtils.updateImg(cert.licenceCode)
        }

    }


    fun showBanner(){
        // Types 1 to 5 use downZhengbenPdfPath and all others use notePath, so type 6 gives
        // notePath. This global setting is what later getDownUrl calls in this class return.
        if(SanxinConstant.currentType <= 5){
            FileUtils.setDownUrl(FileUtils.downZhengbenPdfPath)
        }else{
            FileUtils.setDownUrl(FileUtils.notePath)
        }
        // Images are always looked up in FileUtils.img, whatever the type.
        val imgDir =  FileUtils.img
        if (cert ==null || TextUtils.isEmpty(cert!!.licenceCode)){
            return
        }
        var imgData = FileUtils.getFilesNameByCode(imgDir,cert!!.licenceCode)
        // With no matching files the method returns before touching bannerImg, so its visibility
        // and any earlier adapter stay as they were.
        if (imgData ==null || imgData!!.size<=0){
            return
        }
        // With 14 files only the first 10 are kept. With exactly 10 the sublist is the whole list.
        if (imgData!!.size>=10){
            imgData = imgData!!.subList(0,10)
        }
        // Rebuilt on every call, so earlier entries must not be kept
        imgList.clear()
        for(path in imgData) {
            imgList.add(path)
        }


        val imgBannerAdapter = ImageNetAdapter(imgList)
        bannerImg.visibility = View.VISIBLE
        (bannerImg as com.youth.banner.Banner<String, ImageNetAdapter>?)?.let {
            it.setIndicator(CircleIndicator(context))
            it.setBannerRound(20f)
            it.setBannerGalleryEffect(18, 10)
            it.setAdapter(imgBannerAdapter)
        }
        // data and position are ignored, so every page opens the same licence file.
        bannerImg.setOnBannerListener { data, position ->
            SanxinConstant.pdfUrl = FileUtils.getDownUrl()
            // This overwrites the previous line: types up to 5 read FileUtils.tmp and the others
            // read the download directory set above.
            SanxinConstant.pdfUrl = if (SanxinConstant.currentType<=5) FileUtils.tmp else FileUtils.getDownUrl()
            // The viewer opens only if a .pdf or .ofd named by the licence code exists. The viewer
            // reads the code from the manager's choose3025, so the licence shown here is chosen.
            CardInfoManager.instance().choose3025 = cert
            if (!com.blankj.utilcode.util.FileUtils.isFileExists(SanxinConstant.pdfUrl+CardInfoManager.instance().choose3025.licenceCode+".pdf") && !com.blankj.utilcode.util.FileUtils.isFileExists(SanxinConstant.pdfUrl+CardInfoManager.instance().choose3025.licenceCode+".ofd")){
                showToast("文件不存在")
                return@setOnBannerListener
            }
            goActivity(PdfViewActivity::class.java);
        }
    }

    override fun initData() {
        // type must be set before refreshUI, because btnShow reads it.
        chooseType()
        if (cert != null) {
            refreshUI()
        }
    }

    private fun chooseType() {
        type = confirmType(cert)
    }

    // The order is title, buttons, person section and then the list. The list is rebuilt with a
    // new adapter on each call.
    private fun refreshUI() {
        updateTitlt()
        btnShow()
        showAuthInfoAndSendInfo()
        cardInfoRecycler.layoutManager = LinearLayoutManager(cardInfoRecycler.context)
        cardInfoRecycler.adapter = ItemAdapter(getData())

    }

    private fun updateTitlt() {
        // For type 3 the button row is hidden unless the status is "2". Type 5 always hides it.
        // initView has already hidden it, so these branches only keep it hidden.
        if (SanxinConstant.currentType==3 && !cert.attribute.getLicenceStatus().equals("2")){
            layoutBtn.visibility = View.GONE
            return
        }
        if (SanxinConstant.currentType==5 ){
            layoutBtn.visibility = View.GONE
            return
        }
    }

    private fun showAuthInfoAndSendInfo() {
        // A record without grant shows no section, except for types 8, 10, 13 and 14, which show
        // only given. Types 2, 3, 5 and 9 also force-unwrap handSign, so a null signature throws here.
        if (cert == null || cert!!.grant == null && SanxinConstant.currentType !in arrayOf(8, 10, 13, 14))return
        // Old rows are cleared first, so calling this again does not duplicate them.
        cardTypeInfoLayout.removeAllViews()
        val firstGroup = arrayListOf<View>()
        val secondGroup = arrayListOf<View>()
        var isShow = false
        // Each type matches at most one of these blocks, so the title is set only once. Rows in
        // secondGroup go below the divider.
        if (SanxinConstant.currentType==2){
            cardTypeTitle.text = "被授权人信息"
            firstGroup.add(createView("姓名", cert!!.grant?.accountName))
            firstGroup.add(createView("手机号", cert!!.grant?.accountMobile))
            secondGroup.add(createView("有效期", cert!!.grant?.grantTimeTo))
            secondGroup.add(createView("用途", cert!!.grant?.useFor))
            secondGroup.add(createViewWithImg("签名", cert!!.grant?.handSign!!))

            isShow = true
        }
        if (SanxinConstant.currentType==5 || SanxinConstant.currentType==9 || SanxinConstant.currentType==3){
            cardTypeTitle.text = "授权人信息"
            firstGroup.add(createView("姓名", cert!!.grant?.accountName))
            firstGroup.add(createView("手机号", cert!!.grant?.accountMobile))
            secondGroup.add(createView("有效期", cert!!.grant?.grantTimeTo))
            secondGroup.add(createView("用途", cert!!.grant?.useFor))
            secondGroup.add(createViewWithImg("签名", cert!!.grant?.handSign!!))
            isShow = true
        }
        // Type 7 reads grant but shows only name and mobile, so it adds no divider and no
        // signature.
        if (SanxinConstant.currentType==7){
            cardTypeTitle.text = "被授权人信息"
            firstGroup.add(createView("姓名", cert!!.grant?.accountName))
            firstGroup.add(createView("手机号", cert!!.grant?.accountMobile))
            isShow = true
        }
        // Types 8, 10, 13 and 14 read given instead of grant. A null given gives null values,
        // which leave the row values empty.
        if (SanxinConstant.currentType==8 || SanxinConstant.currentType==13){
            cardTypeTitle.text = "被授权人信息"
            firstGroup.add(createView("姓名", cert!!.given?.accountName))
            firstGroup.add(createView("手机号", cert!!.given?.accountMobile))
            isShow = true
        }
        if (SanxinConstant.currentType==10 ||SanxinConstant.currentType==14){
            cardTypeTitle.text = "递交人信息"
            firstGroup.add(createView("姓名", cert!!.given?.accountName))
            firstGroup.add(createView("手机号", cert!!.given?.accountMobile))
            isShow = true


        }
        if (firstGroup.size>0){
            firstGroup.forEach {temp->
                cardTypeInfoLayout.addView(temp)
            }
        }
        // The 10dp #F8F8F8 divider is added only when there are rows below it, which happens for
        // types 2, 3, 5 and 9.
        if (secondGroup.size>0){
            val view = View(context)
            view.setBackgroundColor(Color.parseColor("#F8F8F8"))
            cardTypeInfoLayout.addView(view,LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,context!!.resources.getDimensionPixelSize(R.dimen.dp_10)))
            secondGroup.forEach {temp->
                cardTypeInfoLayout.addView(temp)
            }
        }
        // For a type that matches no block, such as 1, isShow stays false and the whole section is
        // hidden.
        cardTypeRoot.visibility = if (isShow) View.VISIBLE else View.GONE
        cardTypeTitle.visibility = if (isShow) View.VISIBLE else View.GONE
        cardTypeInfoLayout.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    /**
     * 查看证照信息
     * @return 证照信息集合
     */
    private fun getData(): MutableList<KeyValue> {
        val data: MutableList<KeyValue> = ArrayList<KeyValue>()
        // With no mock the list is empty. Otherwise attribute, the first entry of members and
        // issueDept are force-unwrapped, so a record missing any of these throws.
        if (cert == null || cert!!.mock == null) return data
        data.add(KeyValue("证照名称", cert!!.mock!!.name, null))
        data.add(KeyValue("证照编号", cert!!.licenceNumber, null))
        data.add(KeyValue("证照类型", StringUtils.getLicenceAttrName(cert!!.attribute!!.licenceAttr), null))
        data.add(KeyValue("持证者名称", cert!!.members!![0]!!.nameCn, null))
        data.add(KeyValue("颁证单位", cert!!.issueDept!!.name, null))
        data.add(KeyValue("颁证日期", cert!!.issueDate, null))
        data.add(KeyValue("有效期", cert!!.endDate, null))
        // Types 6, 7, 8, 10, 12, 13 and 14 add two rows from copy. The signature row passes
        // handSign as the third KeyValue field and an empty value.
        if (SanxinConstant.currentType==6||SanxinConstant.currentType==7||SanxinConstant.currentType==8||SanxinConstant.currentType==10||SanxinConstant.currentType==12||SanxinConstant.currentType==13||SanxinConstant.currentType==14){
            data.add(KeyValue("用途", cert!!.copy!!.useFor, null))
            data.add(KeyValue("签名", "", cert!!.copy!!.handSign))
        }
        return data

    }


    /**
     * 判断界面按钮是否显示
     */
    private fun btnShow() {
        if (cert == null || cert!!.attribute == null) return
        // isVisible is Fragment's check, so while the fragment is hidden or detached no visibility
        // here changes.
        if (!isVisible())return
        // qr_root is only ever set VISIBLE here, never hidden, so it keeps its layout default for
        // other types.
        if (SanxinConstant.currentType==1){
            qr_root.visibility = View.VISIBLE
        }
        if (SanxinConstant.currentType==3 && cert!!.attribute.getLicenceStatus().equals("2")){
            qr_root.visibility = View.VISIBLE
        }
        type1.visibility =if (SanxinConstant.currentType==1) View.VISIBLE else View.GONE

        type2.visibility = if (SanxinConstant.currentType==2 || SanxinConstant.currentType==7) View.VISIBLE else View.GONE

        type3.visibility = if (SanxinConstant.currentType == 3) View.VISIBLE else View.GONE
        // Status "4" shows receive and back, and status "2" shows add and back. These three depend
        // on status alone, not on type.
        othersReceive.visibility = if (cert!!.attribute.getLicenceStatus().equals("4")) View.VISIBLE else View.GONE
        othersAdd.visibility = if (cert!!.attribute.getLicenceStatus().equals("2")) View.VISIBLE else View.GONE
        othersDelete.visibility = if (type==2) View.VISIBLE else View.GONE
        othersBack.visibility = if (cert!!.attribute.getLicenceStatus().equals("2") || cert!!.attribute.getLicenceStatus().equals("4")) View.VISIBLE else View.GONE
        // For types 3 and 9, a status other than "4" or "2" leaves cardAddType's text unchanged.
        if (SanxinConstant.currentType==3 || SanxinConstant.currentType==9){
            cardAddTypeRoot.visibility = View.VISIBLE
            if (cert!!.attribute.getLicenceStatus().equals("4")){
                cardAddType.text = "未接受"
            }else if (cert!!.attribute.getLicenceStatus().equals("2")){
                cardAddType.text = "已接受"
            }
        }

        type4.visibility = if (SanxinConstant.currentType==4||SanxinConstant.currentType==5||SanxinConstant.currentType==12||SanxinConstant.currentType==13||SanxinConstant.currentType==14) View.VISIBLE else View.GONE
        type5.visibility = if (SanxinConstant.currentType==6) View.VISIBLE else View.GONE
        // For type 9 with status "4" this overrides the settings above: type3, receive and back
        // are shown, while add and delete are hidden. With status "2", type6 replaces type3. type6
        // is set only in these branches.
        if (SanxinConstant.currentType==9 && cert!!.attribute.getLicenceStatus().equals("4")) {
            type3.visibility = View.VISIBLE
            type6.visibility = View.GONE
            othersReceive.visibility = View.VISIBLE
            othersAdd.visibility = View.GONE
            othersDelete.visibility = View.GONE
            othersBack.visibility = View.VISIBLE
        }else if (SanxinConstant.currentType==9 && cert!!.attribute.getLicenceStatus().equals("2")) {
            type3.visibility = View.GONE
            type6.visibility = View.VISIBLE
        }
        type7.visibility = if (SanxinConstant.currentType==10) View.VISIBLE else View.GONE
        type8.visibility = if (SanxinConstant.currentType==11) View.VISIBLE else View.GONE

    }


    /**
     * 创建显示下一信息
     * @param key 键
     * @param value 值
     * @return key-value的view
     */
    private fun createView(key: String?, value: String?): View {
        // The row is inflated with no parent, so its height of 41dp and side margins of 40dp are
        // set here as LinearLayout params for cardTypeInfoLayout.
        val view = View.inflate(context, R.layout.item_cardinfo_key_value, null)
        view.findViewById<TextView>(R.id.itemKey).text = key
        view.findViewById<TextView>(R.id.itemValue).text = value
        val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, context!!.resources.getDimensionPixelSize(R.dimen.dp_41))
        params.marginStart = context!!.resources.getDimensionPixelSize(R.dimen.dp_40)
        params.marginEnd = context!!.resources.getDimensionPixelSize(R.dimen.dp_40)
        view.layoutParams = params
        return view
    }

    /**
     * 创建签名
     * @param key 键
     * @param imageBase64 值
     * @return key-value的view
     */
    private fun createViewWithImg(key: String?, imageBase64: String): View {
        val view = View.inflate(context, R.layout.item_cardinfo_key_value, null)
        view.findViewById<TextView>(R.id.itemKey).text = key
        // Base64.decode throws IllegalArgumentException on malformed input. If the bytes are not
        // an image, decodeByteArray returns null and the ImageView is left empty.
        val bytes = Base64.decode(imageBase64, Base64.DEFAULT)
        val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        view.findViewById<ImageView>(R.id.itemImage).setImageBitmap(bitmap)
        val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, context!!.resources.getDimensionPixelSize(R.dimen.dp_41))
        params.marginStart = context!!.resources.getDimensionPixelSize(R.dimen.dp_40)
        params.marginEnd = context!!.resources.getDimensionPixelSize(R.dimen.dp_40)
        view.layoutParams = params
        return view
    }

    // cert is ignored and every record gets type 0.
    private fun confirmType(cert: Db3025?): Int {
        return 0
    }
}
