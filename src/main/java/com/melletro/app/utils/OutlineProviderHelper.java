package com.melletro.app.utils;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

/** Rounded outlines for views that clip to their outline. */
public class OutlineProviderHelper {

    /** Corners of the given radius (px). */
    public static ViewOutlineProvider getOutlineProvider(final float radius) {
        return new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        };
    }

    /** Corners of half the view's height: a pill. */
    public static ViewOutlineProvider getOutlineProviderHalfHeight() {
        return new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), view.getHeight() / 2f);
            }
        };
    }
}
