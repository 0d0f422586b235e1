/*
 * Shows a centred agreement prompt as soon as the object is constructed, and reports the user's
 * choices through OnCkListener. The constructor first builds and shows the dialog, which assigns
 * tvContent. Only then does it fill that view with styled text, so the two private steps must stay
 * in this order. Agreeing calls onSureListener and closes the dialog, and declining ends the app's
 * process. Tapping either of the two linked passages in the text calls the matching listener
 * method while the dialog stays open.
 */
package com.melletro.app.widget.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Process;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.melletro.app.R;

/**
 * @Description: 用户协议
 */
public class AgreementDialog {

    private Dialog dialog;
    private TextView tvContent;
    private Activity mActivity;
    /**
     * Never null-checked: each button and link tap calls it directly, so the constructor must
     * receive a non-null listener.
     */
    private OnCkListener mListener = null;

    public interface OnCkListener {
        void onSureListener();

        void onRegisterAgreementListener();

        void onPrivacyAgreementListener();
    }

    /**
     * Constructing the object already shows the dialog, and the dialog field has no getter, so
     * callers cannot show or dismiss it themselves; only the agree button dismisses it.
     */
    public AgreementDialog(Activity mActivity, OnCkListener canceledListener) {
        this.mActivity = mActivity;
        this.mListener = canceledListener;
        inputTitleDialog();
        initContent();
    }

    private void inputTitleDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        @SuppressLint("InflateParams") View view = LayoutInflater.from(mActivity).inflate(R.layout.alert_dialog_agreement, null);
        tvContent = view.findViewById(com.melletro.lib.R.id.tv_content);
        Button btnSure = view.findViewById(R.id.dialog_btn_sure);
        Button btnCancel = view.findViewById(R.id.dialog_btn_cancel);

        // show() runs before the window's content is replaced, because AlertDialog installs its
        // own layout when it is first shown; calling setContentView afterwards swaps in the
        // inflated view.
        dialog = builder.create();
        dialog.show();
        dialog.getWindow().setContentView(view);
        dialog.getWindow().setGravity(Gravity.CENTER);
        // Clearing both flags lets the window take focus and work with the soft keyboard, which
        // the next line asks to show.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 处理同意按钮对话框事件
                mListener.onSureListener();
                dialog.dismiss();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 处理不同意按钮对话框事件，退出等
                Process.killProcess(Process.myPid());
                System.exit(0);
            }
        });

    }

    private void initContent() {
        SpannableStringBuilder spanStr = new SpannableStringBuilder();
        spanStr.append("        欢迎使用三信证照APP，在您使用时，需要连接数据网络或者WIFI，产生的流量请咨询当地运营商。三信证照非常重视您的隐私保护和个人信息保护，在使用三信证照APP服务前，请认真阅读《用户注册协议》及《隐私协议》全部条款，您同意并接受全部条款后开始使用我们的服务。");

        //处理点击事件
        ClickableSpan clickableSpanAgreement = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                mListener.onRegisterAgreementListener();
            }
        };
        ClickableSpan clickableSpanPrivacy = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                mListener.onPrivacyAgreementListener();
            }
        };
        // Both ranges are fixed character offsets into the text appended above, with the end
        // excluded, so any edit to that text means recounting these numbers and those of the
        // colour spans below.
        spanStr.setSpan(clickableSpanAgreement, 96, 104, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanStr.setSpan(clickableSpanPrivacy, 105, 111, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvContent.setText(spanStr);
        //设置前景色
        ForegroundColorSpan foreUser = new ForegroundColorSpan(mActivity.getResources().getColor(R.color.color_3B88FD));
        ForegroundColorSpan foreSecret = new ForegroundColorSpan(mActivity.getResources().getColor(R.color.color_3B88FD));
        // The colour spans use the same offsets as the click spans, so each link is coloured over
        // exactly the range that responds to taps.
        spanStr.setSpan(foreUser, 96, 104, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanStr.setSpan(foreSecret, 105, 111, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        //点击事件必须设置LinkMovementMethod控件才会有反应
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        // The text is set again so the TextView gets the builder with all four spans after the
        // movement method is in place; the earlier call happened before the colour spans were
        // added.
        tvContent.setText(spanStr);
    }
}
