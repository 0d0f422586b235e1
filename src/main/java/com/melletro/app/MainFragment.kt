/*
 * One equal-width text tab is built for each entry of tabs, and tabs are switched in a single
 * child-fragment transaction. Each tab's fragment is created the first time it is selected. After
 * that it is found again by its tag, so switching tabs only shows and hides fragments.
 */
package com.melletro.app

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.melletro.app.module.account.AccountFragment
import com.melletro.app.module.main.HomeAddFragment
import com.melletro.app.module.main.HomeFragment
import com.melletro.app.module.main.ScanFragment
import com.melletro.app.module.message.MessageFragment
import me.yokeyword.fragmentation.SupportFragment

/**
 * Root of the fragment stack: the bottom tabs, each a fragment that is shown or hidden in place.
 */
class MainFragment : SupportFragment() {

    /** The tabs in order: title and the fragment that shows it. */
    private val tabs: List<Pair<String, () -> SupportFragment>> = listOf(
        "正本" to { HomeFragment() },
        "加注本" to { HomeAddFragment() },
        "扫一扫" to { ScanFragment() },
        "消息" to { MessageFragment() },
        "我的" to { AccountFragment() },
    )

    /**
     * Kept in the same order as tabs; showTab colours them by index.
     */
    private val tabViews = ArrayList<TextView>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_main, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val bar = view.findViewById<LinearLayout>(R.id.ll_tabs)
        // Width 0 with weight 1 splits the bar evenly, so five tabs get a fifth each.
        tabs.forEachIndexed { index, tab ->
            val tv = TextView(context)
            tv.text = tab.first
            tv.gravity = Gravity.CENTER
            tv.setOnClickListener { showTab(index) }
            bar.addView(tv, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f))
            tabViews.add(tv)
        }
        // After recreation the child manager already holds the tagged fragments, so showTab(0)
        // finds them instead of adding duplicates.
        if (tabs.isNotEmpty()) showTab(0)
    }

    private fun showTab(index: Int) {
        val fm = childFragmentManager
        val tx = fm.beginTransaction()
        tabs.forEachIndexed { i, tab ->
            val tag = "tab$i"
            val f = fm.findFragmentByTag(tag)
            if (i == index) {
                // The factory lambda runs only when no fragment has this tag yet.
                if (f == null) tx.add(R.id.fl_tab_container, tab.second(), tag) else tx.show(f)
            } else if (f != null) {
                tx.hide(f)
            }
            // The selected tab gets color_3B88FD; all others get color_999999.
            tabViews[i].setTextColor(ContextCompat.getColor(requireContext(), if (i == index) R.color.color_3B88FD else R.color.color_999999))
        }
        tx.commit()
    }
}
