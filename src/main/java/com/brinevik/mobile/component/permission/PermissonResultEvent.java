package com.brinevik.mobile.component.permission;

/**
 * PermissionActivity's answer, posted on EventBus: the request code, the result
 * (PermissionActivity's success or failure code) and the hash of the object that asked.
 */
public class PermissonResultEvent {

    public int mRequsetCode;
    public int mResutCode;
    public int mHashcode;

    public PermissonResultEvent(int requestCode, int resultCode, int hashcode) {
        this.mRequsetCode = requestCode;
        this.mResutCode = resultCode;
        this.mHashcode = hashcode;
    }
}
