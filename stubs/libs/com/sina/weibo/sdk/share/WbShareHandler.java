// Stand-in for the Weibo SDK 4.x (com.sina.weibo.sdk), written for this project: sharing to another
// app is not rebuilt, so a share says that Weibo is not installed.
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.widget.Toast;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class WbShareHandler {
    private final Activity activity;

    public WbShareHandler(Activity activity) {
        this.activity = activity;
    }

    public boolean registerApp() {
        return true;
    }

    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        Toast.makeText(activity, "未安装微博", Toast.LENGTH_SHORT).show();
    }
}
