package com.dravator.basic.core.service;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * The short-video SDK's set-up (/al/BasicSdkService).
 */
public interface AliVideoBasicService extends IProvider {

    /** True when the SDK's licence was accepted. */
    boolean isSdkInitSuccess();
}
