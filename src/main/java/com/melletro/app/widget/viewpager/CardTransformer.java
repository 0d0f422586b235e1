/*
 * Scales ViewPager pages so the centred page is largest and its neighbours shrink back toward
 * normal size, nudging side pages a few pixels inward.
 */
package com.melletro.app.widget.viewpager;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class CardTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 1f;
    private static final float MAX_SCALE = 1.2f;

    @Override
    public void transformPage(View page, float position) {
        if (position <= 1) { // [-Infinity,1]
            // 越靠近中间的页面放大越多
            float currScale = MIN_SCALE + (1 - Math.abs(position)) * (MAX_SCALE - MIN_SCALE);
            page.setScaleX(currScale);
            if (position > 0) {
                // Right-hand pages shift left and left-hand pages shift right by twice the scale
                // in pixels; at exactly 0 the previous translation is kept.
                page.setTranslationX(-currScale * 2);
            } else if (position < 0) {
                page.setTranslationX(currScale * 2);
            }
            page.setScaleY(currScale);
        } else {//其余把缩放都置为初始值
            // Only the scale is reset for pages beyond 1; their translation stays as last set.
            page.setScaleX(1);
            page.setScaleY(1);
        }
    }
}
