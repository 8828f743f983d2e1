package com.dravator.basic.common.service;

import android.app.Activity;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * The banner ad of a screen.
 */
public interface PangleService extends IProvider {

    void init(Activity activity);

    void loadAd();

    void showAd();
}
