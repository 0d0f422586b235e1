/*
 * Shows an RxDialog with an icon, a selectable message and a single sure button, sized to 90% of
 * the display width and not closable by back or outside taps. Each constructor runs initView after
 * RxDialog's constructor, so the views exist before the setters and getters use them. No click
 * listener is attached in this class, so callers reach the button through getSureView and the
 * image through getIconView.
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

/**
 * 对话框封装
 */
public class CustomerDialogWithIcon extends RxDialog {
    //内容
    private TextView mTvContent;
    //确定
    private TextView mTvSure;
    //图标
    private ImageView iv_icon;

    public CustomerDialogWithIcon(Context context, int themeResId) {
        super(context, themeResId);
        initView();
    }

    public CustomerDialogWithIcon(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initView();
    }

    public CustomerDialogWithIcon(Context context) {
        super(context);
        initView();
    }

    public CustomerDialogWithIcon(Activity context) {
        super(context);
        initView();
    }

    public CustomerDialogWithIcon(Context context, float widthPercent, int heightPercent) {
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

    /**
     * Returns the icon view so callers can set its image; this class has no setter for it.
     */
    public ImageView getIconView() {
        return iv_icon;
    }


    private void initView() {
        // Back and outside taps do not close this dialog.
        setCancelable(false);
        setWindowWidth();
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.dialog_customer_with_icon, null);
        mTvSure = inflate.findViewById(R.id.tv_sure);
        iv_icon = inflate.findViewById(R.id.iv_icon);
        // The content id comes from com.melletro.lib.R, so the layout must use that library id.
        mTvContent = inflate.findViewById(com.melletro.lib.R.id.tv_content);
        // Lets the user select and copy the message.
        mTvContent.setTextIsSelectable(true);
        setContentView(inflate);
    }

    /**
     * This dialog is wider than the others: 90% of the display width, truncated, so 1080 pixels
     * give 972; the height wraps the content.
     */
    private void setWindowWidth() {
        Window window = getWindow();
        Display display = window.getWindowManager().getDefaultDisplay();
        //美化
        window.getDecorView().setPadding(0, 0, 0, 0);
        //重要
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = (int) (display.getWidth() * 0.9); // 宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
        window.setAttributes(lp);
    }
}
