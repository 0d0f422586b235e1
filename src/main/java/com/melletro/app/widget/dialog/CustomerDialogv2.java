/*
 * Shows a message with confirm and cancel buttons on top of RxDialog. Each constructor calls the
 * superclass and then initView, which turns off cancellation, makes the window 80% of the screen
 * width and inflates the layout holding the message, confirm and cancel text views. Callers set
 * the three texts and give each button its own click listener, and the getters expose the views
 * for further styling.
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
import android.widget.TextView;

import com.melletro.app.R;
import com.vondear.rxui.view.dialog.RxDialog;

public class CustomerDialogv2 extends RxDialog {
    private TextView mTvCancel;
    private TextView mTvContent;
    private TextView mTvSure;

    public CustomerDialogv2(Context context, int theme) {
        super(context, theme);
        this.initView();
    }

    /**
     * initView runs last, so setCancelable(false) there overrides a true canCancel passed to the
     * superclass.
     */
    public CustomerDialogv2(Context context, boolean canCancel, DialogInterface.OnCancelListener cancelListener) {
        super(context, canCancel, cancelListener);
        this.initView();
    }

    public CustomerDialogv2(Context context) {
        super(context);
        this.initView();
    }

    public CustomerDialogv2(Activity activity) {
        super(activity);
        this.initView();
    }

    public CustomerDialogv2(Context context, float widthScale, int heightDimenRes) {
        super(context, widthScale, heightDimenRes);
        this.initView();
    }

    public void setContent(String content) {
        this.mTvContent.setText(content);
    }

    public TextView getContentView() {
        return this.mTvContent;
    }

    public void setSure(String sure) {
        this.mTvSure.setText(sure);
    }

    public TextView getSureView() {
        return this.mTvSure;
    }

    public void setCancel(String cancel) {
        this.mTvCancel.setText(cancel);
    }

    public TextView getCancelView() {
        return this.mTvCancel;
    }

    /**
     * Each listener replaces the previous one on its view. Neither button dismisses the dialog by
     * itself, and because the back key cannot cancel it, the listeners have to call dismiss.
     */
    public void setSureListener(View.OnClickListener listener) {
        this.mTvSure.setOnClickListener(listener);
    }

    public void setCancelListener(View.OnClickListener listener) {
        this.mTvCancel.setOnClickListener(listener);
    }

    private void initView() {
        this.setCancelable(false);
        this.setWindowWidth();
        View view = LayoutInflater.from(this.getContext()).inflate(R.layout.dialog_customerv2, null);
        this.mTvSure = view.findViewById(R.id.tv_sure);
        this.mTvCancel = view.findViewById(R.id.tv_cancel);
        // The message id is looked up through the lib module's R class, unlike the two button ids.
        this.mTvContent = view.findViewById(com.melletro.lib.R.id.tv_content);
        this.mTvContent.setTextIsSelectable(true);
        this.setContentView(view);
    }

    private void setWindowWidth() {
        Window dialogWindow = this.getWindow();
        Display d = dialogWindow.getWindowManager().getDefaultDisplay();
        // Zero decor padding removes the window's default inset so the width set below reaches the
        // content.
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        // 80% of the display width: 1080 px gives 864 px. The height wraps the content.
        p.width = (int) (d.getWidth() * 0.8);
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(p);
    }
}
