package com.melletro.app.utils;

import android.content.Context;
import android.content.Intent;

import com.melletro.app.module.login.view.LoginActivity;

public class ActivityUtils {

    /** Opens the login screen as the only screen left: the screens below it are closed. */
    public static void goLogin(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }
}
