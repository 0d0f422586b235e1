/*
 * Shows an upgrade prompt on top of RxDialog with a title, release notes, and confirm and cancel
 * buttons. Each constructor calls the superclass and then initView, which turns off cancellation,
 * sets the window size and inflates the layout holding the four text views. Callers fill the title
 * through setTv_title, the notes through setContent and the button texts, then attach a listener
 * to each button.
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

public class UpgradeDialog extends RxDialog {
    private TextView mTvCancel;
    private TextView mTvContent;
    private TextView mTvSure;
    private TextView tv_title;

    public UpgradeDialog(Context context, int theme) {
        super(context, theme);
        this.initView();
    }

    /**
     * initView runs after super, so its setCancelable(false) overrides a true canCancel.
     */
    public UpgradeDialog(Context context, boolean canCancel, DialogInterface.OnCancelListener cancelListener) {
        super(context, canCancel, cancelListener);
        this.initView();
    }

    public UpgradeDialog(Context context) {
        super(context);
        this.initView();
    }

    public UpgradeDialog(Activity activity) {
        super(activity);
        this.initView();
    }

    public UpgradeDialog(Context context, float widthScale, int heightDimenRes) {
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
     * Replaces any earlier listener. The dialog does not dismiss itself on click, and since the
     * back key cannot cancel it, each listener must call dismiss when the prompt should close.
     */
    public void setSureListener(View.OnClickListener listener) {
        this.mTvSure.setOnClickListener(listener);
    }

    public void setCancelListener(View.OnClickListener listener) {
        this.mTvCancel.setOnClickListener(listener);
    }

    /**
     * Appends a fixed sentence to the given name. For example, "abc" becomes "abc" followed by
     * that sentence, and null becomes "null" followed by it, as Java string concatenation does.
     */
    public void setTv_title(String version_name) {
        this.tv_title.setText(version_name + "版本闪亮登场，请下载体验。");
    }

    private void initView() {
        this.setCancelable(false);
        this.setWindowWidth();
        View view = LayoutInflater.from(this.getContext()).inflate(R.layout.dialog_upgrade, null);
        this.mTvSure = view.findViewById(R.id.tv_sure);
        this.mTvCancel = view.findViewById(R.id.tv_cancel);
        this.mTvContent = view.findViewById(com.melletro.lib.R.id.tv_content);
        // Both the content and title ids come from the lib module's R class, while the button ids
        // come from the app's.
        this.tv_title = view.findViewById(com.melletro.lib.R.id.tv_title);
        this.mTvContent.setTextIsSelectable(true);
        this.setContentView(view);
    }

    private void setWindowWidth() {
        Window dialogWindow = this.getWindow();
        Display d = dialogWindow.getWindowManager().getDefaultDisplay();
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        p.width = (int) (d.getWidth() * 0.9);
        // Unlike the other dialogs, the height is MATCH_PARENT, so the window takes the full
        // available height. The width stays at 90%, for example 972 px on a 1080 px display.
        p.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(p);
    }
}
