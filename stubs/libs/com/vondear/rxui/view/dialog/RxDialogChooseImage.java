// Stand-in for RxTool's RxUI (com.vondear.rxui), written for this project.
package com.vondear.rxui.view.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vondear.rxtool.RxPhotoTool;

/** Bottom sheet offering 拍照 (RxPhotoTool.openCameraImage) or 从相册选择 (RxPhotoTool.openLocalImage). */
public class RxDialogChooseImage extends RxDialog {

    public enum LayoutType { TITLE, NO_TITLE }

    public RxDialogChooseImage(final Activity activity, LayoutType layoutType) {
        super(activity);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        if (layoutType == LayoutType.TITLE) root.addView(row(activity, "选择图片", Color.GRAY));
        TextView fromCamera = row(activity, "拍照", Color.BLACK);
        TextView fromFile = row(activity, "从相册选择", Color.BLACK);
        TextView cancel = row(activity, "取消", Color.BLACK);
        root.addView(fromCamera);
        root.addView(fromFile);
        root.addView(cancel);
        setContentView(root);
        fromCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RxPhotoTool.openCameraImage(activity);
                dismiss();
            }
        });
        fromFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RxPhotoTool.openLocalImage(activity);
                dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.gravity = Gravity.BOTTOM;
            window.setAttributes(lp);
        }
    }

    private static TextView row(Activity activity, String text, int color) {
        TextView tv = new TextView(activity);
        tv.setText(text);
        tv.setTextColor(color);
        tv.setTextSize(16);
        tv.setGravity(Gravity.CENTER);
        int pad = (int) (14 * activity.getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad, pad, pad);
        return tv;
    }
}
