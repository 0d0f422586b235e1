/*
 * Shows a message with an icon and no buttons on top of RxDialog. Every constructor calls the
 * superclass and then initView, which sizes the window to 90% of the screen width and inflates the
 * layout holding the icon and message views. Callers set the text with setContent and reach the
 * icon through getIconView to load an image into it.
 */
package com.melletro.app.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.melletro.app.R;
import com.vondear.rxui.view.dialog.RxDialog;

public class CustomerDialogWithoutButton extends RxDialog {
    private TextView mTvContent;
    private ImageView iv_icon;
    public CustomerDialogWithoutButton(Context context, int theme) {
        super(context, theme);
        this.initView();
    }

    public CustomerDialogWithoutButton(Context context, boolean canCancel, DialogInterface.OnCancelListener cancelListener) {
        super(context, canCancel, cancelListener);
        this.initView();
    }

    public CustomerDialogWithoutButton(Context context) {
        super(context);
        this.initView();
    }

    public CustomerDialogWithoutButton(Activity activity) {
        super(activity);
        this.initView();
    }

    public CustomerDialogWithoutButton(Context context, float widthScale, int heightDimenRes) {
        super(context, widthScale, heightDimenRes);
        this.initView();
    }

    public void setContent(String content) {
        this.mTvContent.setText(content);
    }

    public TextView getContentView() {
        return this.mTvContent;
    }

    public ImageView getIconView(){
        return this.iv_icon;
    }


    private void initView() {
        // No setCancelable call is made here, so whether the back key closes the dialog is left to
        // the superclass. With no button, closing it otherwise needs a dismiss call from the
        // caller.
        this.setWindowWidth();
        View view = LayoutInflater.from(this.getContext()).inflate(R.layout.dialog_customer_without_button, null);
        this.iv_icon = view.findViewById(R.id.iv_icon);
        // The message id comes from the lib module's R class, while the icon id comes from the
        // app's own R.
        this.mTvContent = view.findViewById(com.melletro.lib.R.id.tv_content);
        this.mTvContent.setTextIsSelectable(true);
        this.setContentView(view);
    }

    /**
     * 设置窗口大小
     */
    private void setWindowWidth() {
        Window dialogWindow = this.getWindow();
        Display d = dialogWindow.getWindowManager().getDefaultDisplay();
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        // Truncated to int: a 1080 px wide display gives 972 px.
        p.width = (int) (d.getWidth() * 0.9);
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(p);
    }
}
