package com.dravator.basic.common.service;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * Texts that the site configuration sets for permission requests.
 */
public interface ConfigService extends IProvider {

    String getLocationPermissionRationale();

    String getStoragePermissionRationale();
}
