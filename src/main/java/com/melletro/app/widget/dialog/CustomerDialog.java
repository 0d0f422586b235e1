/*
 * Wraps a layout holding a selectable message and sure and cancel text buttons in an RxDialog that
 * is sized to 80% of the display width. The dialog cannot be closed by the back key or outside
 * taps. Every constructor passes its arguments to RxDialog and then runs initView, so the text
 * views exist before any setter or getter is called. Callers set the texts and attach click
 * listeners through the setters here.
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

/**
 * 对话框封装
 */
public class CustomerDialog extends RxDialog {
    //内容
    private TextView mTvContent;
    //确定
    private TextView mTvSure;
    //取消
    private TextView mTvCancel;

    public CustomerDialog(Context context, int themeResId) {
        super(context, themeResId);
        initView();
    }

    public CustomerDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initView();
    }

    public CustomerDialog(Context context) {
        super(context);
        initView();
    }

    public CustomerDialog(Activity context) {
        super(context);
        initView();
    }

    public CustomerDialog(Context context, float widthPercent, int heightPercent) {
        super(context, widthPercent, heightPercent);
        initView();
    }

    public void setContent(String content) {
        mTvContent.setText(content);
    }

    public TextView getContentView() {
        return mTvContent;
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
        mTvSure.setOnClickListener(onClickListener);
    }

    public void setCancelListener(View.OnClickListener onClickListener) {
        mTvCancel.setOnClickListener(onClickListener);
    }

    private void initView() {
        // With this off, the back key and outside taps do not close the dialog, so closing it is
        // left to code such as the button listeners.
        setCancelable(false);
        setWindowWidth();
        // The layout is inflated with a null parent because the view becomes the dialog's whole
        // content through setContentView below.
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.dialog_customer, null);
        mTvSure = inflate.findViewById(R.id.tv_sure);
        mTvCancel = inflate.findViewById(R.id.tv_cancel);
        // The content id comes from com.melletro.lib.R, so the layout must use that library id.
        mTvContent = inflate.findViewById(com.melletro.lib.R.id.tv_content);
        // Lets the user select and copy the message text.
        mTvContent.setTextIsSelectable(true);
        setContentView(inflate);
    }

    /**
     * Sizes the window from the display. The width is 80% of the display width in pixels,
     * truncated, so 1080 gives 864, and the height follows the content.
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
