/*
 * Shows a list of SignData rows, each with the item's url as its file name and a fixed icon in
 * iv_close.
 */
package com.melletro.app.module.account.Adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.melletro.app.R
import com.melletro.app.module.account.model.SignData

class FileListAdapter @JvmOverloads constructor(layoutResId: Int = R.layout.account_item_file) :
        BaseQuickAdapter<SignData, BaseViewHolder>(layoutResId) {

    override fun convert(viewHolder: BaseViewHolder, item: SignData) {
        // Taps on iv_close go to the adapter's item-child click listener, not to the row's own
        // click listener.
        viewHolder.addOnClickListener(R.id.iv_close)
        Glide.with(mContext)
                .load(R.drawable.file_more)
                .into(viewHolder.getView<ImageView>(R.id.iv_close))

        viewHolder
                .setText(R.id.tv_file_name, item.url)
    }
}
