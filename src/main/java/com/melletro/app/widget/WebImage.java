package com.melletro.app.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/** An image view that shows the picture at a URL, kept in the caches when useCache is set. */
public class WebImage extends AppCompatImageView {
    private boolean useCache;

    public WebImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isUseCache() {
        return useCache;
    }

    public void setUseCache(boolean useCache) {
        this.useCache = useCache;
    }

    public void setImageURL(String url) {
        Glide.with(getContext().getApplicationContext()).load(url)
                .diskCacheStrategy(useCache ? DiskCacheStrategy.ALL : DiskCacheStrategy.NONE)
                .skipMemoryCache(!useCache)
                .into(this);
    }
}
