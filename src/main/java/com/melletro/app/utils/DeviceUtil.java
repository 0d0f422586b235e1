package com.melletro.app.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import com.melletro.app.App;

import java.util.UUID;

/** The device code the server binds an account to (macCode). */
public class DeviceUtil {

    public static String getDeviceID() {
        Context context = App.Companion.getCONTEXT();
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        // No system id: one made here once and kept
        SharedPreferences sp = context.getSharedPreferences("sanxin_device", Context.MODE_PRIVATE);
        id = sp.getString("deviceId", "");
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("deviceId", id).apply();
        }
        return id;
    }
}
