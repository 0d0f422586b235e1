/*
 * Shows one tab's list of Db3018 certificates using CertSummaryFragment's ItemDragAdapter, or an
 * empty-state block when the list is empty. The host builds each instance through getInstance,
 * which copies the list and stores the callbacks. Taps go back to the host through showListOrInfo,
 * and the pin or unpin action goes through topCard, which is handed straight to the adapter.
 */
package com.melletro.app.module.cert

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.melletro.app.R
import com.melletro.app.bean.Db3018

class MyFragment : Fragment() {
    private var certList = arrayListOf<Db3018>()
    private var tag: Int = 0
    internal var showListOrInfo: ((db: Db3018) -> Unit)? = null
    private var topCard: ((db: Db3018, isTop: Boolean) -> Unit)? = null
    private var move: (() -> Unit)? = null

    companion object {

        /**
         * The list is copied into the fragment's own ArrayList, and the callbacks are kept in
         * fields, not in fragment arguments.
         */
        fun getInstance(certList: List<Db3018>, tag: Int, topCard: (db: Db3018, isTop: Boolean) -> Unit, showListOrInfo: (db: Db3018) -> Unit, move: () -> Unit): MyFragment {
            var fragment = MyFragment()
            fragment.certList.addAll(certList)
            fragment.tag = tag
            fragment.showListOrInfo = showListOrInfo
            fragment.topCard = topCard
            fragment.move = move
            return fragment
        }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        var view: View = inflater.inflate(R.layout.fr_cert_list, null)
        var recyclerView = view.findViewById<RecyclerView>(R.id.certListRecyclerView)

        recyclerView?.layoutManager = LinearLayoutManager(activity)
        var adapter = CertSummaryFragment.ItemDragAdapter(certList)
        // A tap forwards the tapped row only when both the callback and the item at that position
        // are non-null.
        adapter.setOnItemClickListener { _, _, position ->
            showListOrInfo?.let { function ->
                adapter.getItem(position)?.let { function(it) }
            }
        }
        adapter.topCard = topCard
        recyclerView?.adapter = adapter

        // Empty input shows summaryTagEmpty in place of the RecyclerView, and a non-empty list
        // shows the reverse.
        if(certList.isEmpty()){
            view.findViewById<LinearLayout>(R.id.summaryTagEmpty).visibility = View.VISIBLE
            view.findViewById<RecyclerView>(R.id.certListRecyclerView).visibility = View.GONE
        }else{
            view.findViewById<LinearLayout>(R.id.summaryTagEmpty).visibility = View.GONE
            view.findViewById<RecyclerView>(R.id.certListRecyclerView).visibility = View.VISIBLE
        }

        return view
    }

}
