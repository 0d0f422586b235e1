/*
 * Routes runtime permission requests through PermissionUtils and reports the outcome to one stored
 * listener. toGetPermissions saves the listener, then either requests the missing permissions or
 * calls onGranted at once when all are already held. Later, when the platform delivers the grant
 * result, onRequestPermissionsResult passes it with that same stored listener to PermissionUtils.
 * Each call replaces the stored listener, so a second request made before the first result arrives
 * redirects that result to the newer listener.
 */
package com.melletro.app.base;

import com.timo.base.tools.permissions.PermissionUtils;
import com.timo.base.tools.permissions.permission_interface.PermissiOnGrantedListener;

import me.yokeyword.fragmentation.SupportActivity;

/**
 * 授权基类
 */
public class BasePermissionActivity extends SupportActivity {

    private PermissiOnGrantedListener mListener;

    @Override
    public void onRequestPermissionsResult(int requestCode, final String[] permissions, final int[] grantResults) {
        // The superclass handler runs first so its own result handling is kept before this class
        // forwards the result.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Uses whatever listener was stored last by toGetPermissions or setPermissionListener,
        // which may be null if neither was called.
        PermissionUtils.onRequestPermissionsResult(getPermissionlistener(), permissions, grantResults);
    }

    //授权回调
    public void setPermissionListener(PermissiOnGrantedListener listener) {
        mListener = listener;
    }

    private PermissiOnGrantedListener getPermissionlistener() {
        return mListener;
    }

    /**
     * 授权的统一入口
     */
    public void toGetPermissions(final PermissiOnGrantedListener listener, final String... permissions) {
        // Must be stored before requesting, because the asynchronous result reaches the listener
        // only through this field in onRequestPermissionsResult.
        setPermissionListener(listener);
        if (!PermissionUtils.hasPermissions(this, permissions)) {
            // The message passed here says the feature is missing required permissions; the actual
            // grant is reported later through onRequestPermissionsResult, not from this call.
            PermissionUtils.requestPermissions(this, "缺少功能所需权限", permissions);
        } else if (listener != null) {
            listener.onGranted();
        }
    }

}
