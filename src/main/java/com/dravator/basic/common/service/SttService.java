package com.dravator.basic.common.service;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Speech to text: a dialog that listens and hands the recognised text to the callback.
 */
public interface SttService extends IProvider {

    void showTtsDialog(Context context, Function1<String, Unit> onResult);

    void pauseTtsDialog();

    void releaseTtsDialog();
}
