// Stand-in for the JPush SDK (cn.jpush.android.api), written for this project. No push service:
// it only remembers the alias.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    private static volatile String alias;

    public static void setAlias(Context context, int sequence, String alias) {
        JPushInterface.alias = alias;
    }

    public static void deleteAlias(Context context, int sequence) {
        alias = null;
    }

    /** Not in the real SDK: the alias set last, null after deleteAlias or before any setAlias. */
    public static String getCurrentAlias() {
        return alias;
    }
}
