/*
 * Builds the message screen: it hides the back arrow, sets the header text and puts an
 * OperateMessageFragment and a SystemMessageFragment into a swipeable pager with tabs. Each time
 * the fragment is shown again after being hidden, it posts on the "OnMessageShow" channel, which
 * OperateMessageFragment observes to reload its first page.
 */
package com.melletro.app.module.message

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.flyco.tablayout.SlidingTabLayout
import com.jeremyliao.liveeventbus.LiveEventBus
import com.melletro.app.R
import com.melletro.app.base.BaseVMFragment
import com.melletro.app.module.main.model.HomeViewModel

import java.util.ArrayList

class MessageFragment : BaseVMFragment<HomeViewModel>() {

    /**
     * Tab labels are matched to mFragments by index, so the order of the two add calls in initView
     * must follow this array.
     */
    private val mTitles = arrayOf("操作类消息", "系统通知")
    private val mFragments: ArrayList<Fragment> = ArrayList()

    ///////////////////////////////////////////////////////////////////////////
    // MVVM
    ///////////////////////////////////////////////////////////////////////////

    override fun providerVMClass(): Class<HomeViewModel> {
        return HomeViewModel::class.java
    }

    /**
     * This runs only when a fragment transaction shows or hides the fragment, not on first
     * creation. The posted empty string is just a signal, and the shown listener ignores its
     * value.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            LiveEventBus.get<Any>("OnMessageShow").post("")
        }
    }

    override fun initView() {
        requireView().findViewById<ImageView>(R.id.iv_back).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tv_title).text="消息"
        mFragments.add(OperateMessageFragment())
        mFragments.add(SystemMessageFragment())
        // This is the child fragment manager, so the pager's pages belong to this fragment and go
        // away with it.
        val manager = childFragmentManager
        val myPagerAdapter =
                MyPagerAdapter(manager, mFragments)
        requireView().findViewById<ViewPager>(R.id.vp).adapter = myPagerAdapter
        requireView().findViewById<SlidingTabLayout>(R.id.stl_message)
                .setViewPager(requireView().findViewById(R.id.vp), mTitles)
    }

    override fun initData() {
    }

    override fun getLayoutResId(): Int {
        return R.layout.message_fragment
    }

}
