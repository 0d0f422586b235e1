/*
 * Shows a sheet that shares one fixed download link to WeChat, QQ or Weibo. The constructor sets
 * up the Weibo SDK and the QQ instance up front. The WeChat API object is built only when its
 * button is tapped, and initSend then uses it. QQ and Weibo sharing cast mContext to Activity, so
 * the popup must be built from an Activity. QQ results come back through BaseUiListener, while
 * WeChat results arrive in a separate entry activity. showSharePop places the sheet by its
 * vertical offset from the top of the screen.
 */
package com.melletro.app.widget.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.melletro.app.R;
import com.melletro.app.SanxinConstant;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.UUID;

import org.json.JSONObject;

import razerdp.basepopup.BasePopupWindow;

public class SharePopupWindow extends BasePopupWindow implements View.OnClickListener {

    /** The download page, shared to WeChat, QQ and Weibo. */
    private final String downUrl = SanxinConstant.HOST_res + "document/html/20200616104459.html";

    private final ImageView ivClose;
    private final TextView tvShareWX;
    private final TextView tvShareQQ;
    private final TextView tvShareWB;

    private final Context mContext;
    /**
     * Null until the WeChat button is tapped; initSend depends on onClick assigning it first.
     */
    private IWXAPI api;

    public SharePopupWindow(Context context) {
        super(context);
        this.mContext = context;
        //微博分享
        WbSdk.install(context, new AuthInfo(context, "YOUR_WEIBO_APP_KEY", SanxinConstant.REDIRECT_URL, SanxinConstant.SCOPE));
        //QQ分享
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", context.getApplicationContext());

        ivClose = findViewById(R.id.ivClose);
        tvShareWX = findViewById(R.id.tvShareWX);
        tvShareQQ = findViewById(R.id.tvShareQQ);
        tvShareWB = findViewById(R.id.tvShareWB);
        setViewClickListener(this, ivClose, tvShareWX, tvShareWB, tvShareQQ);
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.fragment_share);
    }

    /**
     * Assigned in the constructor and used only by shareToQQ, so it is set before any click can
     * reach it even though it is declared down here.
     */
    Tencent mTencent;

    public void shareToQQ() {

        Bundle params = new Bundle();
        // A req_type of 1 together with a title and a targetUrl describes a link share; the
        // Activity cast below throws ClassCastException if mContext is not an Activity.
        params.putInt("req_type", 1);
        params.putString("title", "下载链接");//标题
        params.putString("targetUrl", downUrl);//内容地址
        mTencent.shareToQQ((Activity) mContext, params, new BaseUiListener());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivClose:
                dismiss();
                break;
            case R.id.tvShareWX:
                //分享到微信
                dismiss();
                // The popup is dismissed before the API object is built, so it closes even if the
                // send fails.
                api = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID", false);
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = downUrl;
                initSend(webpage);
                break;
            case R.id.tvShareQQ:
                //分享到QQ
                dismiss();
                shareToQQ();
                break;
            case R.id.tvShareWB:
                //分享到微博
                Toast.makeText(getContext(), "微博分享", Toast.LENGTH_SHORT).show();
                // Unlike the other two share buttons, this path shows a toast and does not dismiss
                // the popup, so the sheet stays open.
                shareToWb();
                break;
        }
    }

    /**
     * 分享到微博
     */
    private void shareToWb() {

        WbShareHandler shareHandler = new WbShareHandler((Activity) mContext);
        shareHandler.registerApp();

        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

        WebpageObject mediaObject = new WebpageObject();
        // A random UUID gives each share its own identify value.
        mediaObject.identify = UUID.randomUUID().toString();
        mediaObject.title = "三信证照下载地址";
        mediaObject.description = "";
        // 设置 Bitmap 类型的缩略图到网页对象里
        Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher);
        // The launcher icon is compressed to JPEG at quality 85 to form the thumbnail. If that
        // throws, thumbData stays unset and the share still goes ahead without it. Closing the
        // stream in finally has no real effect for a ByteArrayOutputStream.
        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, baos);
            mediaObject.thumbData = baos.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        mediaObject.actionUrl = downUrl;
        mediaObject.defaultText = "下载地址：";
        weiboMessage.mediaObject = mediaObject;
        shareHandler.shareMessage(weiboMessage, false);
    }

    /**
     * Pairs a short label with the download link as a Weibo text object.
     */
    private TextObject getTextObject() {
        TextObject textObject = new TextObject();
        textObject.text = "下载地址";
        textObject.actionUrl = downUrl;
        return textObject;
    }

    private void initSend(WXMediaMessage.IMediaObject webpage) {
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = webpage;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        // WXSceneSession sends the link into a chat rather than to Moments or Favorites.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    // 生成唯一的请求标识
    private String buildTransaction(final String type) {
        // For "webpage" this yields "webpage" followed by the current millisecond count; a null
        // type yields only the digits. Two calls within the same millisecond produce the same
        // value.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    private class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object response) {

            // The response is cast to JSONObject, but its content is ignored; doComplete only
            // shows a success toast.
            doComplete((JSONObject) response);
        }

        protected void doComplete(JSONObject values) {
            Toast.makeText(mContext, "分享成功", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(UiError e) {
            // errorDetail can be null, so a fixed fallback text is shown in its place.
            if (e.errorDetail == null) {
                Toast.makeText(mContext, "unknown error", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(mContext, e.errorDetail, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onCancel() {
            Toast.makeText(mContext, "取消分享", Toast.LENGTH_SHORT).show();
        }
    }

    public void showSharePop() {
        // y is the screen height minus the share_height dimension. For example, with a 1920 px
        // screen and 600 px, y is 1920 − 600 = 1320, so the sheet's top sits that far down at x 0.
        showPopupWindow(0, getScreenHeight() - getContext().getResources().getDimensionPixelOffset(R.dimen.share_height));
    }
}
