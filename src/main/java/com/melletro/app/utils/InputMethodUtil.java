package com.melletro.app.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/** The soft keyboard of an activity. */
public class InputMethodUtil {
    private final Activity activity;

    public InputMethodUtil(Activity activity) {
        this.activity = activity;
    }

    /** Hides the keyboard if the activity still has a focused view. */
    public void hideInput() {
        View focus = activity == null ? null : activity.getCurrentFocus();
        if (focus != null) {
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }
}
