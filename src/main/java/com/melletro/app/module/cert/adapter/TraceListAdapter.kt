/*
 * Shows the usage trail of a licence from RL03026000 as a list, with one key-value row for each
 * Trace. The left cell gets the operation time. The right cell joins the operation name and the
 * other account's name with a space. The list is read as given, so the caller decides its order
 * and size.
 */
package com.melletro.app.module.cert.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melletro.app.R
import com.melletro.app.server.RL03026000

/** The usage trail of a licence: one row a use, its time and what was done with whom. */
class TraceListAdapter(private val context: Context, private val traces: List<RL03026000.Trace>) :
    RecyclerView.Adapter<TraceListAdapter.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val time: TextView = view.findViewById(R.id.itemKey)
        val what: TextView = view.findViewById(R.id.itemValue)
    }

    /**
     * The row is inflated against parent with attachToRoot false, because RecyclerView attaches
     * the row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(context).inflate(R.layout.item_cardinfo_key_value, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val t = traces[position]
        holder.time.text = t.operateTime
        // Kotlin string concatenation writes a null field as the text null: operateName "A" with a
        // null userNameCn shows "A null".
        holder.what.text = t.operateName + " " + t.userNameCn
    }

    override fun getItemCount() = traces.size
}
