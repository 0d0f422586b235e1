// Stand-in for RxTool (com.vondear.rxtool), written for this project.
package com.vondear.rxtool;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/** Collects permissions and asks for those not yet granted. */
public class RxPermissionsTool {

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    public static class Builder {
        private final Activity activity;
        private final List<String> permissions = new ArrayList<>();

        private Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder addPermission(String permission) {
            if (!permissions.contains(permission)) permissions.add(permission);
            return this;
        }

        /** Requests (request code 1) the permissions not yet granted; returns those. */
        public List<String> initPermission() {
            List<String> missing = new ArrayList<>();
            for (String p : permissions) {
                if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) missing.add(p);
            }
            if (!missing.isEmpty()) {
                ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), 1);
            }
            return missing;
        }
    }
}
