package com.melletro.app.utils;

import android.app.Activity;
import android.content.Intent;

import com.melletro.app.module.login.view.LoginActivity;

/** Screen changes shared by several screens. */
public class ActivityUtils {

    /** Back to the login screen, closing every other screen of the app. */
    public static void goLogin(Activity activity) {
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }
}
