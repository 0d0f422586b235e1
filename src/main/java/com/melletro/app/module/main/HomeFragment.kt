/*
 * Shows the home category list for one type, using data from HomeViewModel. Each time the fragment
 * becomes visible, it asks CardInfoManager for cards of that type and reloads mHomeList. The
 * observer of mHomeList pushes each non-null list into HomeAdapter. Search and item taps write
 * their selection into the shared CardInfoManager before opening the next fragment. initData also
 * calls get3011 so the adapter's read counts get filled.
 */
package com.melletro.app.module.main

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.melletro.app.R
import com.melletro.app.SanxinConstant
import com.melletro.app.base.BaseVMFragment
import com.melletro.app.manager.AccountManagerInstance
import com.melletro.app.manager.CardInfoManager
import com.melletro.app.module.cert.CardSearchFragment
import com.melletro.app.module.cert.CertSummaryFragment
import com.melletro.app.module.main.model.HomeViewModel
import com.melletro.app.module.realname.RealNameActivity
import com.melletro.app.utils.ClickUtils
import com.melletro.app.widget.LinearSpacesItemDecoration
import com.melletro.common.ext.dp2px
import kotlinx.android.synthetic.main.fragment_home.*

/**
 * @Description:首页
 */
open class HomeFragment : BaseVMFragment<HomeViewModel>() {
    // Defaults to 1. Subclasses change it in initData before calling super, because the title, the
    // requests and the CardInfoManager writes all read it.
    var type = 1

    override fun getLayoutResId(): Int {
        return R.layout.fragment_home
    }

    override fun providerVMClass(): Class<HomeViewModel> {
        return HomeViewModel::class.java
    }


    // Runs on every return to visibility, not only once, so the data is requested again each time.
    override fun onSupportVisible() {
        super.onSupportVisible()
        CardInfoManager.instance().findCardBytype(type)
        mViewModel.getHomeDate(type)
    }

    override fun initView() {
        mSearch.setOnClickListener {
            if (!ClickUtils.isFastClick()) return@setOnClickListener
            // Search is refused while SanxinConstant.isLeaveLogin is set.
            if (SanxinConstant.isLeaveLogin) {
                showToast("当前为离线状态，无法使用此功能")
            } else {
                CardInfoManager.instance().type = type
                startNewTaskFragment(CardSearchFragment())
            }

        }
        mRecyclerView.layoutManager = LinearLayoutManager(activity)
        val space = mRecyclerView.dp2px(10)
        mRecyclerView.addItemDecoration(LinearSpacesItemDecoration(space))

        refreshLayout.setOnRefreshListener {
            mViewModel.getHomeDate(type)
            get3011()
            // The indicator closes after a fixed 2000 ms, not when the data arrives.
            it.finishRefresh(2000)
        }
        // Load-more requests the same whole list again rather than a further page.
        refreshLayout.setOnLoadMoreListener {
            mViewModel.getHomeDate(type)
            it.finishLoadMore(2000)
        }
    }


    override fun initData() {
        if (type == 1) {
            homeTitle.text = "正本"
        } else {
            homeTitle.text = "加注本"
        }
        initAdapter()
        get3011()
    }

    // Lazy, so initAdapter and the observer share one instance.
    private val homeAdapter by lazy { HomeAdapter() }
    private fun initAdapter() {
        homeAdapter.setOnItemClickListener { adapter, view, position ->
            val accountInfo = AccountManagerInstance.getInstance().getAccountInfo()
            // An authFlag of "0" opens RealNameActivity instead of the summary.
            if ("0" == accountInfo.authFlag) {
                goActivity(RealNameActivity::class.java)
                return@setOnItemClickListener
            }

            CardInfoManager.instance().type = type
            // The row position is stored as the selected state.
            CardInfoManager.instance().state = position
            CardInfoManager.instance().title = homeAdapter.getItem(position)?.title
            startNewTaskFragment(CertSummaryFragment())
        }
        mRecyclerView.adapter = homeAdapter
    }


    override fun startObserve() {
        super.startObserve()
        mViewModel.mHomeList.observe(this, Observer {

            val homeList = it
            // A null emission leaves the current rows in place.
            if (homeList != null) {
                homeAdapter.setNewData(homeList)
            }
        })

    }


}
