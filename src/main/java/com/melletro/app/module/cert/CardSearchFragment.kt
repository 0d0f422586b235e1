/*
 * Lets the user search stored certificates by name and open one. A search from the icon or the
 * keyboard passes the trimmed text to update, which asks CardInfoManager.find3017ByName and swaps
 * the results into the lazily built adapter. Tapping a result stores it as choose3017, sets
 * SanxinConstant.currentType to -1 and opens CertInfoForSearchFragment, so that screen can read
 * the chosen certificate from the manager.
 */
package com.melletro.app.module.cert

import android.text.TextUtils
import android.view.View
import android.view.inputmethod.EditorInfo

import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.KeyboardUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.melletro.app.R
import com.melletro.app.SanxinConstant
import com.melletro.app.base.BackFragment
import com.melletro.app.base.BaseViewModel
import com.melletro.app.bean.Db3017
import com.melletro.app.manager.CardInfoManager
import com.melletro.app.utils.OutlineProviderHelper
import com.melletro.app.utils.StringUtils
import com.melletro.app.widget.LinearSpacesItemDecoration
import com.melletro.common.ext.dp2px
import kotlinx.android.synthetic.main.fr_card_search.*

class CardSearchFragment : BackFragment<BaseViewModel>() {

    override fun providerVMClass(): Class<BaseViewModel> {
        return BaseViewModel::class.java
    }

    override fun initView() {

        layoutBack.setOnClickListener {
            // Hides the keyboard before leaving so it does not stay open over the previous screen.
            KeyboardUtils.hideSoftInput(mSearch)
            pop()
        }

        flSearch.clipToOutline = true
        flSearch.outlineProvider = OutlineProviderHelper.getOutlineProviderHalfHeight()
    }

    override fun initData() {
        mRecyclerView.layoutManager = LinearLayoutManager(mRecyclerView.context)
        mRecyclerView.addItemDecoration(LinearSpacesItemDecoration(dp2px(mRecyclerView, 10)))
        mRecyclerView.adapter = itemAdapter
        itemAdapter.setOnItemClickListener { _, _, position ->

            CardInfoManager.instance().choose3017 = itemAdapter.getItem(position)

            // The next screen is opened only when an item was found at the tapped position.
            if (CardInfoManager.instance().choose3017 != null) {
                SanxinConstant.currentType = -1
                startNewTaskFragment(
                    CertInfoForSearchFragment()
                    )
            }
        }
        img_search.setOnClickListener(View.OnClickListener {
            // Empty or whitespace-only input is ignored, so the current results stay.
            if (TextUtils.isEmpty(mSearch.text.trim().toString())) {
                return@OnClickListener
            }
            update(mSearch.text.trim().toString())

        })

        mSearch.setOnEditorActionListener { _, i, _ ->
            if (i == EditorInfo.IME_ACTION_SEARCH || i == EditorInfo.IME_ACTION_DONE || i == EditorInfo.IME_ACTION_GO || i == EditorInfo.IME_ACTION_NEXT) {
                if (!TextUtils.isEmpty(mSearch.text.trim().toString())) {
                    update(mSearch.text.trim().toString())
                    KeyboardUtils.hideSoftInput(mSearch)
                }
            }
            // Returning false leaves the action unconsumed, so the editor's default handling still
            // runs.
            false
        }
    }

    var listData: List<Db3017> = ArrayList<Db3017>()
    // Starts empty and is attached in initData; update later replaces its data.
    val itemAdapter: ItemAdapter by lazy { ItemAdapter(ArrayList<Db3017>()) }

    private fun update(s: String) {
        listData = CardInfoManager.instance().find3017ByName(s)
        itemAdapter.setNewData(listData)
    }

    override fun getLayoutResId(): Int {
        return R.layout.fr_card_search
    }


    class ItemAdapter(data: List<Db3017>) :
        BaseQuickAdapter<Db3017, BaseViewHolder>(R.layout.item_cert_summary_banner, data) {
        override fun convert(helper: BaseViewHolder, item: Db3017) {
            helper.addOnClickListener(R.id.iv_delete)
            // Masks the licence number to its first three and last four characters, so
            // ABC1234567890 shows as ABC***7890; a number shorter than four characters makes
            // substring throw.
            helper
                .setText(
                    R.id.certBannerNum,
                    item.licenceNumber.substring(0, 3) + "***" + item.licenceNumber.substring(
                        item.licenceNumber.length - 4,
                        item.licenceNumber.length
                    )
                )
                .setText(R.id.certBannerType, item.licenceTitle)
                .setText(R.id.certBannerDepartment, "颁证单位：${item.issueDept}")
                .setText(R.id.certBannerTime, "有效日期：${StringUtils.left(item.endDate, 10)}")

        }
    }
}
