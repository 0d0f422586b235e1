/*
 * Shows a handwriting pad with save and cancel buttons as an RxDialog. Each constructor calls the
 * superclass and then initView, which makes the window the full screen width and inflates the
 * layout holding the pad and the two buttons. Callers attach listeners to the buttons and work
 * with the drawing through the view that getHandWriteView returns.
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
import android.widget.Button;

import com.melletro.app.R;
import com.garretec.handwrite.view.HandWriteView;
import com.vondear.rxui.view.dialog.RxDialog;

public class SignDialog extends RxDialog {
    private HandWriteView handWriteView;
    private Button btn_save;
    private Button btn_cancel;

    public SignDialog(Context context, int theme) {
        super(context, theme);
        this.initView();
    }

    public SignDialog(Context context, boolean canCancel, DialogInterface.OnCancelListener cancelListener) {
        super(context, canCancel, cancelListener);
        this.initView();
    }

    public SignDialog(Context context) {
        super(context);
        this.initView();
    }

    public SignDialog(Activity activity) {
        super(activity);
        this.initView();
    }

    public SignDialog(Context context, float widthScale, int heightDimenRes) {
        super(context, widthScale, heightDimenRes);
        this.initView();
    }

    public HandWriteView getHandWriteView() {
        return handWriteView;
    }

    /**
     * This is the save button's listener. Nothing here closes the dialog, so the listener decides
     * whether to dismiss it after using the drawing.
     */
    public void setSureListener(View.OnClickListener listener) {
        this.btn_save.setOnClickListener(listener);
    }

    public void setCancelListener(View.OnClickListener listener) {
        this.btn_cancel.setOnClickListener(listener);
    }

    private void initView() {
        // No setCancelable call is made, so cancelling follows whatever the superclass constructor
        // set.
        this.setWindowWidth();
        View view = LayoutInflater.from(this.getContext()).inflate(R.layout.dialog_sign, null);
        this.btn_save = view.findViewById(R.id.btn_save);
        this.btn_cancel = view.findViewById(R.id.btn_cancel);
        this.handWriteView=view.findViewById(R.id.handWriteView);
        this.setContentView(view);
    }

    private void setWindowWidth() {
        Window dialogWindow = this.getWindow();
        Display d = dialogWindow.getWindowManager().getDefaultDisplay();
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        // No scaling here: the window spans the whole display width, so a 1080 px display gives
        // 1080 px and the pad gets the most room.
        p.width = d.getWidth();
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(p);
    }
}
