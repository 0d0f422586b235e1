package com.melletro.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.melletro.app.App;

/**
 * Small string settings of the app (last login, cached message lists, first-run flag). An unset
 * key reads as "".
 */
public class FastSharedPreferencesUtils {

    public static final String FSD_mobile = "FSD_mobile";
    public static final String FSD_pwd = "FSD_pwd";
    public static final String FSD_OPER_MSG = "FSD_OPER_MSG";
    public static final String FSD_SYS_MSG = "FSD_SYS_MSG";
    public static final String FSD_CURRENT_3025 = "FSD_CURRENT_3025";

    private static SharedPreferences sp() {
        return App.Companion.getCONTEXT().getSharedPreferences("sanxin_settings", Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        return sp().getString(key, "");
    }

    public static void setString(String key, String value) {
        sp().edit().putString(key, value).apply();
    }
}
