// Stand-in for the timo base permissions helper (com.timo.base.tools.permissions), written for this project.
package com.timo.base.tools.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.timo.base.tools.permissions.permission_interface.PermissiOnGrantedListener;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {
    /** Request code used by requestPermissions. */
    public static final int REQUEST_CODE = 1024;

    /** True when every permission is granted (also for none). */
    public static boolean hasPermissions(Context context, String... perms) {
        for (String p : perms) {
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }

    /**
     * Asks (request code 1024) for those of perms not yet granted, or for all of them when all are
     * granted, so the activity's onRequestPermissionsResult always follows. The rationale is not shown.
     */
    public static void requestPermissions(Activity activity, String rationale, String... perms) {
        if (perms == null || perms.length == 0) return;
        List<String> missing = new ArrayList<>();
        for (String p : perms) {
            if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) missing.add(p);
        }
        String[] ask = missing.isEmpty() ? perms : missing.toArray(new String[0]);
        ActivityCompat.requestPermissions(activity, ask, REQUEST_CODE);
    }

    /** onGranted when every result is granted, else onDenied (also for an empty, cancelled result); a null listener is ignored. */
    public static void onRequestPermissionsResult(PermissiOnGrantedListener listener, String[] permissions, int[] grantResults) {
        if (listener == null) return;
        boolean granted = grantResults != null && grantResults.length > 0;
        if (granted) {
            for (int r : grantResults) {
                if (r != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
            }
        }
        if (granted) listener.onGranted();
        else listener.onDenied();
    }
}
