/*
 * Holds the H5 SDK's display and integration settings as one lazily created, process-wide
 * instance. Callers reach it through getInstance, set values such as the third-party scheme, title
 * bar background resource, back and close icon visibility, SDK version and the string icon
 * setting, and read them later from the same object. Until set, the scheme is empty, the resource
 * id is -1, both icons are shown, and the version and icon setting are null.
 */
package com.brinevik.mobile.biz.h5.sdk;

import android.app.Activity;

public class ZjnxConfig {
    private static ZjnxConfig shareInstance;
    private String SDKVERSION;
    private Activity activity;
    private String thirdScheme = "";
    /**
     * Stays -1 until setTitleBarBgResId is called, so readers can tell no resource was given.
     */
    private int titleBarBgResId = -1;
    private boolean isShowBackIcon = true;
    private boolean isShowCloseIcon = true;
    private String yesOrNo;

    private ZjnxConfig() {
    }

    /**
     * Synchronized so concurrent first calls still create just one instance.
     */
    public static synchronized ZjnxConfig getInstance() {
        if (shareInstance == null) {
            shareInstance = new ZjnxConfig();
        }
        return shareInstance;
    }

    /**
     * A free-form string kept apart from the two boolean icon flags; nothing here relates them.
     */
    public void setIconConfig(String yesOrNo) {
        this.yesOrNo = yesOrNo;
    }

    public String getIconConfig() {
        return this.yesOrNo;
    }

    public String getSDKVERSION() {
        return SDKVERSION;
    }

    public void setSDKVERSION(String SDKVERSION) {
        this.SDKVERSION = SDKVERSION;
    }

    public String getThirdScheme() {
        return thirdScheme;
    }

    public void setThirdScheme(String thirdScheme) {
        this.thirdScheme = thirdScheme;
    }

    public void setShowBackIcon(boolean showBackIcon) {
        isShowBackIcon = showBackIcon;
    }

    public boolean isShowBackIcon() {
        return isShowBackIcon;
    }

    public void setShowCloseIcon(boolean showCloseIcon) {
        isShowCloseIcon = showCloseIcon;
    }

    public boolean isShowCloseIcon() {
        return isShowCloseIcon;
    }

    public void setTitleBarBgResId(int titleBarBgResId) {
        this.titleBarBgResId = titleBarBgResId;
    }

    public int getTitleBarBgResId() {
        return titleBarBgResId;
    }
}
