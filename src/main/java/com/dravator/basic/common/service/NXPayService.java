package com.dravator.basic.common.service;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * The bank's payment (/paynx/PayNXService).
 */
public interface NXPayService extends IProvider {
}
