/*
 * Wraps one FastSharedPreferences store, opened under FSP_ID, for saving Serializable objects and
 * ints. Writes go through apply(). Reads fall back to null for objects and -1 for ints when a key
 * is missing.
 */
package com.melletro.app.manager;

import com.jeremy.fastsharedpreferences.FastSharedPreferences;

import java.io.Serializable;

/**
 * 描述：sharedPreferences
 *
 */
public class FastSharedPreferencesManager {


    private static final String FSP_ID = "sanxin";

    /**
     * AccountManagerInstance saves and loads the account under this key.
     */
    public final static String KEY_USERIFO = "accountinfo";

    public static void writeObject(String key, Serializable value) {
        FastSharedPreferences.get(FSP_ID).edit().putSerializable(key, value).apply();
    }

    public static Object readObject(String key) {
        return FastSharedPreferences.get(FSP_ID).getSerializable(key, null);
    }

    public static void writeInt(String key, int value) {
        FastSharedPreferences.get(FSP_ID).edit().putInt(key, value).apply();
    }

    public static int readInt(String key) {
        return FastSharedPreferences.get(FSP_ID).getInt(key, -1);
    }
}
