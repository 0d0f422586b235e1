/*
 * Shows the same shared licence record as a read-only key-value list under a fixed title. Its
 * action button opens BtClientActivity. cert is read from CardInfoManager.choose3025 when the
 * fragment is built, so it follows the record that was chosen before UnlineCertInfoFragment pushed
 * this screen. Unlike the detail screen, it shows no photo banner.
 */
package com.melletro.app.module.cert

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bluetooth.bt.BtClientActivity
import com.melletro.app.R
import com.melletro.app.adapter.ItemAdapter
import com.melletro.app.adapter.KeyValue
import com.melletro.app.base.BackFragment
import com.melletro.app.base.BaseViewModel
import com.melletro.app.bean.Db3025
import com.melletro.app.manager.CardInfoManager
import com.melletro.app.utils.ClickUtils
import com.melletro.app.utils.StringUtils

class UnlineCertInfoSubmitFragment : BackFragment<BaseViewModel>() {

    val cert: Db3025 = CardInfoManager.instance().choose3025

    override fun providerVMClass(): Class<BaseViewModel> {
        return BaseViewModel::class.java
    }

    override fun initView() {
        requireView().findViewById<TextView>(R.id.layoutBtn).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.layoutTitle).text = "离线提交"
        requireView().findViewById<ImageView>(R.id.layoutBack).setOnClickListener { pop() }
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.cardInfoRecycler)
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        val adapter = ItemAdapter(getData())
        recyclerView.adapter = adapter
        // As on the detail screen, the activity is opened only when isFastClick() returns true.
        requireView().findViewById<Button>(R.id.cardValid).setOnClickListener {
            if (!ClickUtils.isFastClick()) {
                return@setOnClickListener
            }
            goActivity(BtClientActivity::class.java)
        }
    }

    /**
     * Builds the same rows as the detail screen, with the same throwing accesses on a null
     * attribute, issueDept or members, or an empty members list.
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
        // Keeps the first ten characters of endDate. An endDate shorter than ten characters makes
        // substring throw StringIndexOutOfBoundsException.
        items.add(KeyValue("有效期", cert.endDate.substring(0, 10), null))
        return items
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_cert_info_submit_unline
    }

    override fun initData() {

    }
}
