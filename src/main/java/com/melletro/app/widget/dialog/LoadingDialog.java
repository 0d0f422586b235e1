/*
 * Shows a progress bar with a status message as a modal RxDialog. Each constructor calls the
 * superclass and then initView, which turns off cancellation, sizes the window to 90% of the
 * screen width and inflates the progress and message layout. The dialog stays until code dismisses
 * it, unless setCanCancel has turned cancelling back on.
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
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melletro.app.R;
import com.vondear.rxui.view.dialog.RxDialog;

public class LoadingDialog extends RxDialog {
    private TextView mTvContent;
    private ProgressBar loading;

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
        this.initView();
    }

    public LoadingDialog(Context context, boolean canCancel, DialogInterface.OnCancelListener cancelListener) {
        super(context, canCancel, cancelListener);
        this.initView();
    }

    public LoadingDialog(Context context) {
        super(context);
        this.initView();
    }

    public LoadingDialog(Activity activity) {
        super(activity);
        this.initView();
    }

    public LoadingDialog(Context context, float widthScale, int heightDimenRes) {
        super(context, widthScale, heightDimenRes);
        this.initView();
    }

    public void setContent(String content) {
        this.mTvContent.setText(content);
    }

    /**
     * Reverses the setCancelable(false) from initView so the back key can cancel. Call it after
     * construction, since each constructor ends in initView.
     */
    public void setCanCancel() {
        this.setCancelable(true);
    }

    private void initView() {
        // This runs after super, so it overrides a true canCancel passed to that constructor.
        this.setCancelable(false);
        this.setWindowWidth();
        View view = LayoutInflater.from(this.getContext()).inflate(R.layout.dialog_loading, null);
        this.loading = view.findViewById(R.id.pb_loading);
        this.mTvContent = view.findViewById(com.melletro.lib.R.id.tv_content);
        this.mTvContent.setTextIsSelectable(true);
        this.setContentView(view);
    }

    private void setWindowWidth() {
        Window dialogWindow = this.getWindow();
        Display d = dialogWindow.getWindowManager().getDefaultDisplay();
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        // For example, a 1080 px display gives (int)(1080 * 0.9) = 972 px.
        p.width = (int) (d.getWidth() * 0.9);
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(p);
    }
}
