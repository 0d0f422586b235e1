/*
 * Shows an RxDialog with an input field and sure and cancel text buttons, sized to 80% of the
 * display width and not closable by back or outside taps. Each constructor runs initView after
 * RxDialog's constructor, so the three views exist before use. The sure listener passed in is
 * wrapped so that it runs only when the field holds text at the moment of the tap. Callers read
 * the entered text through getmTvContent.
 */
package com.melletro.app.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.melletro.app.App;
import com.melletro.app.R;
import com.vondear.rxui.view.dialog.RxDialog;

/**
 * 对话框封装
 */
public class CustomerDialogWithEdit extends RxDialog {
    //内容
    private EditText mTvContent;
    //确定
    private TextView mTvSure;
    //取消
    private TextView mTvCancel;

    public CustomerDialogWithEdit(Context context, int themeResId) {
        super(context, themeResId);
        initView();
    }

    public CustomerDialogWithEdit(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initView();
    }

    public CustomerDialogWithEdit(Context context) {
        super(context);
        initView();
    }

    public CustomerDialogWithEdit(Activity context) {
        super(context);
        initView();
    }

    public CustomerDialogWithEdit(Context context, float widthPercent, int heightPercent) {
        super(context, widthPercent, heightPercent);
        initView();
    }

    public EditText getmTvContent() {
        return mTvContent;
    }

    /**
     * Replaces only the field reference, not the view in the layout. Because the sure check reads
     * this field at tap time, a replacement EditText becomes the one checked for empty input.
     */
    public void setmTvContent(EditText mTvContent) {
        this.mTvContent = mTvContent;
    }

    public void setSure(String sure) {
        mTvSure.setText(sure);
    }

    public TextView getSureView() {
        return mTvSure;
    }

    public void setCancel(String sure) {
        mTvCancel.setText(sure);
    }

    public TextView getCancelView() {
        return mTvCancel;
    }

    public void setSureListener(View.OnClickListener onClickListener) {
        // The field is checked on each tap: while it is empty, a toast is shown and the listener
        // is not called.
        mTvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TextUtils.isEmpty treats null and zero-length text alike, so a field holding
                // only spaces passes the check.
                if (TextUtils.isEmpty(mTvContent.getText())) {
                    App.Companion.toast("请输入文件名");
                    return;
                }
                // The caller's listener receives the tapped view itself, as if it had been set on
                // the button directly.
                onClickListener.onClick(v);
            }
        });
    }

    /**
     * No check here: cancel taps go straight to the given listener.
     */
    public void setCancelListener(View.OnClickListener onClickListener) {
        mTvCancel.setOnClickListener(onClickListener);
    }

    private void initView() {
        setCancelable(false);
        setWindowWidth();
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.dialog_customer_edit, null);
        mTvSure = inflate.findViewById(R.id.tv_sure);
        mTvCancel = inflate.findViewById(R.id.tv_cancel);
        // The input field's id comes from com.melletro.lib.R while the buttons use the app's R, so
        // the layout must declare that library id. Unlike the message views in the other dialogs,
        // this field is not made text-selectable.
        mTvContent = inflate.findViewById(com.melletro.lib.R.id.tv_content);
        setContentView(inflate);
    }

    /**
     * The width is 80% of the display width, truncated, so 1080 pixels give 864; the height wraps
     * the content.
     */
    private void setWindowWidth() {
        Window window = getWindow();
        Display display = window.getWindowManager().getDefaultDisplay();
        //美化
        window.getDecorView().setPadding(0, 0, 0, 0);
        //重要
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = (int) (display.getWidth() * 0.8); // 宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
        window.setAttributes(lp);
    }
}
