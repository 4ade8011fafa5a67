/*
 * Stand-in for OnPermissionCallback (com.hjq.permissions), which no registry here serves: the
 * answer of an XXPermissions request, the granted permissions and the denied ones.
 */
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {

    void onGranted(List<String> permissions, boolean allGranted);

    /**
     * never is true when the permissions are denied for good, so only the settings page can grant them.
     */
    void onDenied(List<String> permissions, boolean never);
}
