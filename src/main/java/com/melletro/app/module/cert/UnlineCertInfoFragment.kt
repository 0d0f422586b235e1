/*
 * Shows the details of the licence record held in CardInfoManager.choose3025, as a key-value list
 * and, when image files exist for its licenceCode, as a photo banner. The record is read once,
 * when the fragment is constructed, so choose3025 has to be set before this fragment is created.
 * The list screen does this. initView fills the list from getData and wires back navigation. The
 * action button pushes UnlineCertInfoSubmitFragment, which reads the same shared record.
 */
package com.melletro.app.module.cert

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.melletro.app.R
import com.melletro.app.adapter.ItemAdapter
import com.melletro.app.adapter.KeyValue
import com.melletro.app.base.BackFragment
import com.melletro.app.base.BaseViewModel
import com.melletro.app.bean.Db3025
import com.melletro.app.manager.CardInfoManager
import com.melletro.app.module.cert.adapter.ImageNetAdapter
import com.melletro.app.utils.ClickUtils
import com.melletro.app.utils.FileUtils
import com.melletro.app.utils.StringUtils
import com.youth.banner.Banner
import com.youth.banner.indicator.CircleIndicator

class UnlineCertInfoFragment : BackFragment<BaseViewModel>() {

    /**
     * Captured in the field initializer, so later changes to choose3025 do not reach an instance
     * that already exists.
     */
    val cert: Db3025 = CardInfoManager.instance().choose3025

    override fun providerVMClass(): Class<BaseViewModel> {
        return BaseViewModel::class.java
    }

    override fun initView() {
        requireView().findViewById<TextView>(R.id.layoutBtn).visibility = View.GONE
        // Navigation goes ahead only when ClickUtils.isFastClick() returns true; otherwise the
        // listener returns without starting the next screen.
        requireView().findViewById<Button>(R.id.cardValid).setOnClickListener {
            if (!ClickUtils.isFastClick()) {
                return@setOnClickListener
            }
            start(UnlineCertInfoSubmitFragment())
        }
        requireView().findViewById<TextView>(R.id.layoutTitle).text = cert.mock.name
        requireView().findViewById<ImageView>(R.id.layoutBack).setOnClickListener { pop() }
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.cardInfoRecycler)
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        val adapter = ItemAdapter(getData())
        recyclerView.adapter = adapter

        //照片展示
        val path: List<String>? = FileUtils.getFilesNameByCode(
            FileUtils.leaveNotePathImg,
            cert.licenceCode
        )
        val imgs = ArrayList<String>()
        // A null or empty file list skips the whole banner block, leaving the banner in whatever
        // visibility the layout gives it.
        if (path != null && path.size > 0) {
            // Caps the photos at ten: 14 file names give indices 0 to 9, while 3 file names are
            // all kept.
            var pathNet: List<String> = if (path.size >= 10) {
                path.subList(0, 10)
            } else {
                path
            }
            for (value in pathNet) {
                imgs.add(value)
            }
            var adapter = ImageNetAdapter(imgs)

            val banner: Banner<String,ImageNetAdapter> = requireView().findViewById<Banner<String,ImageNetAdapter>>(
                R.id.banner
            )
            banner.visibility = View.VISIBLE
            // The banner is looked up again here and configured with a circle indicator, rounded
            // corners, a gallery effect and the image adapter.
            requireView().findViewById<Banner<String,ImageNetAdapter>>(R.id.banner)?.let {
                it.setIndicator(CircleIndicator(context))
                    .setBannerRound(20f)
                    .setBannerGalleryEffect(18, 10)
                    .setAdapter(adapter)
            }
        }
    }

    /**
     * Builds seven label/value rows in a fixed order. The !! and [0] accesses throw if attribute,
     * members or issueDept is null or if members is empty, so the record must carry all of them.
     * endDate is shown whole here, while the submit screen cuts it to ten characters.
     */
    private fun getData(): MutableList<KeyValue> {
        val items = mutableListOf<KeyValue>()
        items.add(KeyValue("证照名称", cert.mock.name, null))
        items.add(KeyValue("证照编号", cert.licenceNumber, null))
        items.add(
            KeyValue(
                "证照类型",
                StringUtils.getLicenceAttrName(cert.attribute!!.licenceAttr),
                null
            )
        )
        items.add(KeyValue("持证者名称", cert.members!![0].nameCn, null))
        items.add(KeyValue("颁证单位", cert.issueDept!!.name, null))
        items.add(KeyValue("颁证日期", cert.issueDate, null))
        items.add(KeyValue("有效期", cert.endDate, null))

        return items
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_cert_info_unline
    }

    override fun initData() {

    }
}
