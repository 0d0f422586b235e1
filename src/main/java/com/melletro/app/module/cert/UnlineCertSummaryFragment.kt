/*
 * Shows a back-navigable screen with three tabbed pages of Db3018 records, taken from the summary
 * that CertSummaryViewModel loads. initView wires three tag views and a ViewPager so that tapping
 * a tag and swiping a page both go through chooseTag. initData asks the view model for the
 * summary. The observer then rebuilds one child page per list, and each page gets its own move
 * callback plus the shared topCard and showListOrInfo lambdas. The title button opens
 * BtServerActivity.
 */
package com.melletro.app.module.cert

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager

import com.bluetooth.bt.BtServerActivity
import com.melletro.app.R
import com.melletro.app.base.BackFragment
import com.melletro.app.bean.Db3018
import com.melletro.app.bean.Db3025
import com.melletro.app.manager.CardInfoManager
import com.melletro.app.module.cert.model.CertSummaryViewModel
import com.melletro.app.utils.ClickUtils

class UnlineCertSummaryFragment : BackFragment<CertSummaryViewModel>() {
    override fun providerVMClass(): Class<CertSummaryViewModel> = CertSummaryViewModel::class.java

    override fun initView() {
        requireView().findViewById<TextView>(R.id.layoutTitle).text = "自有离线加注本"

        requireView().findViewById<TextView>(R.id.layoutBtn).apply {
            visibility = View.VISIBLE
            text = "接受离线加注本"
        }

        requireView().findViewById<ImageView>(R.id.layoutBack).setOnClickListener { pop() }
        requireView().findViewById<TextView>(R.id.layoutBtn).setOnClickListener {
            // The tap is dropped whenever ClickUtils.isFastClick() returns false, so only taps
            // that pass that check start the activity.
            if (!ClickUtils.isFastClick()) return@setOnClickListener
            goActivity(BtServerActivity::class.java)
        }

        requireView().findViewById<TextView>(R.id.tagOne).setOnClickListener { chooseTag(0) }
        requireView().findViewById<TextView>(R.id.tagTwo).setOnClickListener { chooseTag(1) }
        requireView().findViewById<TextView>(R.id.tagThree).setOnClickListener { chooseTag(2) }

        // Highlights the first tag at startup. This runs before any adapter is attached, which the
        // observer only sets once data arrives.
        chooseTag(0)

        requireView().findViewById<ViewPager>(R.id.vp).addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageSelected(position: Int) {
                // Swipes report the new page index here, so the highlighted tag follows the page
                // as well as the taps.
                chooseTag(position)
            }
        })
    }

    /**
     * 选择
     */
    private fun chooseTag(index:Int){
        // Exactly one tag, the one matching index, gets white text and the cert_summary_tag_bg2
        // background; the other two turn gray. For example, index 1 highlights tagTwo only. An
        // index outside 0..2 leaves all three unhighlighted.
        requireView().findViewById<TextView>(R.id.tagOne).setTextColor(if (index==0) Color.parseColor("#FFFFFF") else Color.parseColor("#666666"))
        requireView().findViewById<TextView>(R.id.tagTwo).setTextColor(if (index==1) Color.parseColor("#FFFFFF") else Color.parseColor("#666666"))
        requireView().findViewById<TextView>(R.id.tagThree).setTextColor(if (index==2) Color.parseColor("#FFFFFF") else Color.parseColor("#666666"))

        requireView().findViewById<TextView>(R.id.tagOne).setBackgroundResource(if (index==0) R.drawable.cert_summary_tag_bg2 else R.drawable.cert_summary_tag_bg)
        requireView().findViewById<TextView>(R.id.tagTwo).setBackgroundResource(if (index==1) R.drawable.cert_summary_tag_bg2 else R.drawable.cert_summary_tag_bg)
        requireView().findViewById<TextView>(R.id.tagThree).setBackgroundResource(if (index==2) R.drawable.cert_summary_tag_bg2 else R.drawable.cert_summary_tag_bg)

        requireView().findViewById<ViewPager>(R.id.vp).setCurrentItem(index)
    }


    override fun initData() {
        mViewModel.getCertSummary()
    }

    override fun startObserve() {
        super.startObserve()

        // A null emission is ignored and keeps the current pages. Every non-null emission clears
        // mFragments and rebuilds it in a fixed order: person, legal, card. That order makes page
        // positions 0, 1 and 2 match the tag indexes used by chooseTag.
        mViewModel.certSummaryDate.observe(this, Observer { certSummaryData ->
            if (certSummaryData != null) {
                mFragments.clear()
                mFragments.add(MyFragment.getInstance(certSummaryData.personList, 0,topCard,showListOrInfo) {
                    mViewModel.moveCert(certSummaryData.personList, 0)
                })
                mFragments.add(MyFragment.getInstance(certSummaryData.legalList, 1,topCard,showListOrInfo) {
                    mViewModel.moveCert(certSummaryData.legalList, 1)
                })
                mFragments.add(MyFragment.getInstance(certSummaryData.cardList, 2,topCard,showListOrInfo) {
                    mViewModel.moveCert(certSummaryData.cardList, 2)
                })

                // A fresh adapter is set on every emission, so the pager shows the newly built
                // fragments instead of the previous ones.
                requireView().findViewById<ViewPager>(R.id.vp).adapter = MyPagerAdapter(childFragmentManager, mFragments)
            }
        })
    }

    /**
     * Returns the prebuilt instances from the list rather than creating fragments on demand, so
     * getCount always equals the list size.
     */
    class MyPagerAdapter(fm: FragmentManager, private val fragments: ArrayList<Fragment>) :
        FragmentStatePagerAdapter(fm) {

        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        override fun getCount(): Int {
            return fragments.size
        }
    }

    /**
     * The adapter is handed this same list, which the observer clears and refills.
     */
    private val mFragments = ArrayList<Fragment>()



    override fun getLayoutResId(): Int = R.layout.fragment_unline_certsummary

    /**
     * Passed to every page so that a page can ask the view model to change a record's top state.
     */
    private var topCard:(Db3018,Boolean) ->Unit ={ it1, top ->
        mViewModel.topCard(it1,top)
    }

    /**
     * Stores the tapped record in CardInfoManager and looks up its entries by mockCode and a fixed
     * category code. If that lookup is null or empty, a toast is shown.
     */
    private var showListOrInfo:(Db3018) ->Unit ={ it1 ->
        CardInfoManager.instance().choose3018 = it1
        val db3025List : MutableList<Db3025> = ArrayList()
        val list = CardInfoManager.instance().findUnline3017list(CardInfoManager.instance().choose3018.mockCode, "CAT0000001")
        if (list != null && list.size>0){
            // With entries present, more than one licence opens the list screen. Exactly one
            // licence resolves the first entry's licenceCode and, if found, stores both selections
            // before opening the detail screen. A count of zero or less does nothing.
            if (it1.licenceNums.toInt() > 1) {
                startNewTaskFragment(UnlineCertListFragment())
            }else if (it1.licenceNums.toInt() == 1){
                val licence = CardInfoManager.instance().find3025ById(list.get(0).licenceCode)
                if (licence != null) {
                    CardInfoManager.instance().choose3017 = list.get(0)
                    CardInfoManager.instance().setChoose3025(licence)
                    startNewTaskFragment(UnlineCertInfoFragment())
                }else{
                    showToast("当前本地暂无相关正本")
                }
            }
        }else{
            showToast("当前本地暂无相关正本")
        }
    }
}
