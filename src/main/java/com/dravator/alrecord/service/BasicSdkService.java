/*
 * Service exposed through an ARouter path. init stores a Context, and isSdkInitSuccess passes that
 * Context to AlivcSdkCore.register and returns its result. init must run first.
 */
package com.dravator.alrecord.service;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.aliyun.svideosdk.AlivcSdkCore;
import com.dravator.basic.core.service.AliVideoBasicService;

@Route(path = "/al/BasicSdkService")
public class BasicSdkService implements AliVideoBasicService {
    private Context context;

    @Override
    public void init(Context context) {
        this.context = context;
    }

    @Override
    public boolean isSdkInitSuccess() {
        // Registration runs again on every call rather than being cached.
        return AlivcSdkCore.register(context);
    }
}
