/*
 * Shows SignData as images: each row loads the item's url into iv_sign and a close icon into
 * iv_close, whose taps reach the adapter's item-child click listener.
 */
package com.melletro.app.module.account.Adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.melletro.app.R
import com.melletro.app.module.account.model.SignData

class SignListAdapter @JvmOverloads constructor(layoutResId: Int = R.layout.account_item_sign) :
        BaseQuickAdapter<SignData, BaseViewHolder>(layoutResId) {

    override fun convert(viewHolder: BaseViewHolder, item: SignData) {
        viewHolder.addOnClickListener(R.id.iv_close)
        Glide.with(mContext)
                .load(R.drawable.close)
                .into(viewHolder.getView<ImageView>(R.id.iv_close))
        val path = item.url
        Glide.with(mContext)
                .load(if (path.isEmpty()) R.drawable.aaa else path)
                .into(viewHolder.getView<ImageView>(R.id.iv_sign))
    }
}
