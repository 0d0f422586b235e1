/*
 * Builds an RxDialog holding a layout with two selectable message views and sure and cancel text
 * buttons, sized to 80% of the display width. The back key and outside taps cannot close it. Each
 * constructor hands its arguments to RxDialog and then runs initView, which creates the views
 * before any setter or getter can touch them. All view ids here, including both content views,
 * come from the app's own R class.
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
public class CustomerDialogTwoLine extends RxDialog {
    //内容
    private TextView mTvContent1;
    private TextView mTvContent2;
    //确定
    private TextView mTvSure;
    //取消
    private TextView mTvCancel;

    public CustomerDialogTwoLine(Context context, int themeResId) {
        super(context, themeResId);
        initView();
    }

    public CustomerDialogTwoLine(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initView();
    }

    public CustomerDialogTwoLine(Context context) {
        super(context);
        initView();
    }

    public CustomerDialogTwoLine(Activity context) {
        super(context);
        initView();
    }

    public CustomerDialogTwoLine(Context context, float widthPercent, int heightPercent) {
        super(context, widthPercent, heightPercent);
        initView();
    }

    /**
     * Forces the first line visible on every call, so the layout's own visibility for it applies
     * only until this is called; setContent2 leaves visibility untouched.
     */
    public void setContent1(String content) {
        mTvContent1.setVisibility(View.VISIBLE);
        mTvContent1.setText(content);
    }

    public TextView getContentView1() {
        return mTvContent1;
    }

    /**
     * Only the text changes here; to hide or show the second line, use getContentView2.
     */
    public void setContent2(String content) {
        mTvContent2.setText(content);
    }

    public TextView getContentView2() {
        return mTvContent2;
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
        // Not cancelable: back and outside taps leave the dialog open.
        setCancelable(false);
        // Sizing runs before the content view is set; it only changes window attributes, so it
        // does not depend on the inflated layout.
        setWindowWidth();
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.dialog_customer_two_line, null);
        mTvSure = inflate.findViewById(R.id.tv_sure);
        mTvCancel = inflate.findViewById(R.id.tv_cancel);
        mTvContent1 = inflate.findViewById(R.id.tv_content1);
        // Both message views allow the user to select and copy their text.
        mTvContent1.setTextIsSelectable(true);
        mTvContent2 = inflate.findViewById(R.id.tv_content2);
        mTvContent2.setTextIsSelectable(true);
        setContentView(inflate);
    }

    /**
     * The width is 80% of the display width, truncated to an int, so a 720-pixel display gives
     * 576; the height wraps the content.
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
