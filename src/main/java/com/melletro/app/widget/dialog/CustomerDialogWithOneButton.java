/*
 * Shows a message with one confirm button on top of RxDialog. Each constructor passes its
 * arguments to the superclass and then runs initView, which turns off cancellation, sizes the
 * window and inflates the layout that holds the message and confirm text views. Callers then set
 * the texts and the confirm listener, and the getters hand out the same views for extra styling.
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

public class CustomerDialogWithOneButton extends RxDialog {
    private TextView mTvContent;
    private TextView mTvSure;

    public CustomerDialogWithOneButton(Context context, int theme) {
        super(context, theme);
        this.initView();
    }

    /**
     * initView runs after super, so its setCancelable(false) wins even when canCancel is true.
     */
    public CustomerDialogWithOneButton(Context context, boolean canCancel, DialogInterface.OnCancelListener cancelListener) {
        super(context, canCancel, cancelListener);
        this.initView();
    }

    public CustomerDialogWithOneButton(Context context) {
        super(context);
        this.initView();
    }

    public CustomerDialogWithOneButton(Activity activity) {
        super(activity);
        this.initView();
    }

    public CustomerDialogWithOneButton(Context context, float widthScale, int heightDimenRes) {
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

    /**
     * Replaces any earlier listener on the confirm view. Nothing here dismisses the dialog on
     * click, and with cancellation off the listener must call dismiss itself.
     */
    public void setSureListener(View.OnClickListener listener) {
        this.mTvSure.setOnClickListener(listener);
    }

    private void initView() {
        this.setCancelable(false);
        this.setWindowWidth();
        View view = LayoutInflater.from(this.getContext()).inflate(R.layout.dialog_customer_one_button, null);
        this.mTvSure = view.findViewById(R.id.tv_sure);
        this.mTvContent = view.findViewById(com.melletro.lib.R.id.tv_content);
        // Lets the user long-press to select and copy the message.
        this.mTvContent.setTextIsSelectable(true);
        this.setContentView(view);
    }

    private void setWindowWidth() {
        Window dialogWindow = this.getWindow();
        Display d = dialogWindow.getWindowManager().getDefaultDisplay();
        // Zero decor padding lets the width below apply to the content without the window's
        // default inset.
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        // 80% of the display width, truncated: a 1080 px display gives 864 px.
        p.width = (int) (d.getWidth() * 0.8);
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(p);
    }
}
