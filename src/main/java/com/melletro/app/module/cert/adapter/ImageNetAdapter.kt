/*
 * Fills a banner carousel with one full-size image page for each string in the list. Glide loads
 * each string, and it accepts a local path or a URL alike. The holders are plain ImageViews built
 * in code, so no layout file is inflated.
 */
package com.melletro.app.module.cert.adapter

import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.youth.banner.adapter.BannerAdapter

/** Banner pages of a licence: one picture each, from a local path or URL. */
class ImageNetAdapter(images: List<String>) : BannerAdapter<String, ImageNetAdapter.Holder>(images) {

    class Holder(val imageView: ImageView) : RecyclerView.ViewHolder(imageView)

    /**
     * MATCH_PARENT on both sides fills the banner page, and FIT_CENTER scales the whole picture to
     * fit inside it without cropping.
     */
    override fun onCreateHolder(parent: ViewGroup, viewType: Int): Holder {
        val imageView = ImageView(parent.context)
        imageView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        imageView.scaleType = ImageView.ScaleType.FIT_CENTER
        return Holder(imageView)
    }

    override fun onBindView(holder: Holder, data: String, position: Int, size: Int) {
        // into() replaces any earlier request on the same ImageView, so a recycled holder shows
        // only its new page's picture.
        Glide.with(holder.imageView).load(data).into(holder.imageView)
    }
}
