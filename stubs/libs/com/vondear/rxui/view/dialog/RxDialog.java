// Stand-in for RxTool's RxUI (com.vondear.rxui), written for this project.
package com.vondear.rxui.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.view.WindowManager;

/** A title-less Dialog with a transparent window background; subclasses set their content. */
public class RxDialog extends Dialog {

    public RxDialog(Context context, int themeResId) {
        super(context, themeResId);
        initView();
    }

    public RxDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initView();
    }

    public RxDialog(Context context) {
        super(context);
        initView();
    }

    public RxDialog(Activity context) {
        super(context);
        initView();
    }

    /** As in RxTool: window alpha and gravity (the app names them widthScale and heightDimenRes). */
    public RxDialog(Context context, float alpha, int gravity) {
        super(context);
        initView();
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.alpha = alpha;
            lp.gravity = gravity;
            window.setAttributes(lp);
        }
    }

    private void initView() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        if (window != null) window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
