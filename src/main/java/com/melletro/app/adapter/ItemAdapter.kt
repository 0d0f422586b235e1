/*
 * Binds each KeyValue into one item_cardinfo_key_value row: the key is always set as text, and the
 * row then shows either the value text or an image built from imageUrl. The choice depends only on
 * whether imageUrl is null or empty.
 */
package com.melletro.app.adapter

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.melletro.app.R

class ItemAdapter(data: List<KeyValue>) : BaseQuickAdapter<KeyValue, BaseViewHolder>(R.layout.item_cardinfo_key_value,data) {
    override fun convert(helper: BaseViewHolder, item: KeyValue) {
        helper.setText(R.id.itemKey,item.key)
                .setText(R.id.itemValue,item.value)
                .setGone(R.id.itemValue,item.imageUrl.isNullOrEmpty())
                .setGone(R.id.itemImage,!item.imageUrl.isNullOrEmpty())
        val imageUrl=item.imageUrl
        if (!imageUrl.isNullOrEmpty()) {
            // imageUrl holds Base64-encoded image data
            val decode = Base64.decode(item.imageUrl, Base64.DEFAULT)
            val bitmap: Bitmap =
                    BitmapFactory.decodeByteArray(decode, 0, decode.size)
            Glide.with(mContext).load(bitmap).into(helper.getView<ImageView>(R.id.itemImage))
        }
    }
}
