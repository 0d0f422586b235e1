package com.melletro.app.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/** An image view that shows the picture at a URL, kept in Glide's caches when useCache is set. */
public class WebImage extends AppCompatImageView {
    private final Drawable own;
    private boolean useCache;

    public WebImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        own = getDrawable();
    }

    public boolean isUseCache() {
        return useCache;
    }

    public void setUseCache(boolean useCache) {
        this.useCache = useCache;
    }

    /** Shows the picture at url; the layout's picture stands until it loads, and if it cannot. */
    public void setImageURL(String url) {
        Glide.with(getContext().getApplicationContext()).load(url).placeholder(own).error(own)
                .diskCacheStrategy(useCache ? DiskCacheStrategy.ALL : DiskCacheStrategy.NONE)
                .skipMemoryCache(!useCache)
                .into(this);
    }
}
