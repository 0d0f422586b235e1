package com.melletro.app.utils;

import com.bumptech.glide.request.RequestOptions;

public class GlideUtils {

    /** Shows the placeholder while loading and when the picture cannot be had. */
    public static RequestOptions getOption(int placeholder) {
        return new RequestOptions().placeholder(placeholder).error(placeholder).fallback(placeholder);
    }
}
