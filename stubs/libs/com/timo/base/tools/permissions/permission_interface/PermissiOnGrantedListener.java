// Stand-in for the timo base permissions helper (com.timo.base.tools.permissions), written for this project.
package com.timo.base.tools.permissions.permission_interface;

public interface PermissiOnGrantedListener {
    void onGranted();

    void onDenied();
}
