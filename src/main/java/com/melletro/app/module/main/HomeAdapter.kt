/*
 * Binds each HomeUiData row to item_home: its title, a read/total count line taken from the shared
 * SanxinConstant.mCardReadStatusMan for the row's categoryCd, and a Glide-loaded picture clipped
 * to a rounded outline.
 */
package com.melletro.app.module.main

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.melletro.app.R
import com.melletro.app.SanxinConstant
import com.melletro.app.module.main.model.HomeUiData
import com.melletro.app.utils.OutlineProviderHelper

class HomeAdapter(layoutResId: Int = R.layout.item_home) :
    BaseQuickAdapter<HomeUiData, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder, item: HomeUiData) {
        // Both counts are read at bind time from the state that get3011 updates; for example, 3
        // read of 10 renders 全部（3/10）.
        val readCount: Int =
            SanxinConstant.mCardReadStatusMan.getCategoryReadCount(item.categoryCd)
        val totalCount: Int = SanxinConstant.mCardReadStatusMan.getTotalCount(item.categoryCd)
        helper.setText(R.id.title, item.title)
            .setText(R.id.num, "全部（$readCount/$totalCount）")
        // A zero imageUrl falls back to R.drawable.aaa.
        Glide.with(mContext).load(if (item.imageUrl != 0) item.imageUrl else R.drawable.aaa)
            .into(helper.getView<ImageView>(R.id.pic))
        val imageView: ImageView = helper.getView<ImageView>(R.id.pic)
        // Without clipToOutline the view would not honour the 20f outline below.
        imageView.clipToOutline = true
        imageView.outlineProvider = OutlineProviderHelper.getOutlineProvider(20f)
    }
}
