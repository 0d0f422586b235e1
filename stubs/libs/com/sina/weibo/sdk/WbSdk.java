// Stand-in for the Weibo SDK 4.x (com.sina.weibo.sdk), written for this project: sharing to another
// app is not rebuilt, so installing registers nothing.
package com.sina.weibo.sdk;

import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;

public class WbSdk {
    public static void install(Context context, AuthInfo info) {
    }
}
