package com.brinevik.mobile.network.process;

import com.brinevik.mbank.util.security.CryptoUtil;
import com.brinevik.mobile.framework.app.application.YTBaseApplication;

/**
 * Encryption "SM_V1": a body is sent as "SM2(key)|SM4(key, body)" with the request's own random
 * key, and the reply body is SM4 under the same key.
 */
public class V1DataProcessor implements IDataProcessor {

    private final String randomKey;

    public V1DataProcessor(String randomKey) {
        this.randomKey = randomKey;
    }

    @Override
    public String encrypt(String data) {
        return CryptoUtil.sm2Encrypt(YTBaseApplication.getInstance(), randomKey) + "|" + CryptoUtil.sm4Encrypt(randomKey, data);
    }

    @Override
    public String decrypt(String data) {
        return CryptoUtil.sm4Decrypt(randomKey, data);
    }
}
