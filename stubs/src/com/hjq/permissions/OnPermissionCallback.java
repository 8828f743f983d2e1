/*
 * Stand-in for XXPermissions (com.hjq.permissions, not served): the result of a request.
 */
package com.hjq.permissions;

import java.util.ArrayList;

public interface OnPermissionCallback {

    void onGranted(ArrayList permissions, boolean allGranted);

    default void onDenied(ArrayList permissions) {
    }
}
