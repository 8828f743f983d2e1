package com.brinevik.mobile.network.process;

import com.brinevik.mbank.util.security.CryptoUtil;

/**
 * Encryption "SM_V2": the key agreed in the handshake. A body is sent as "token|SM4(key, body)";
 * the reply body is SM4 under the same key.
 */
public class V2DataProcessor implements IDataProcessor {

    private final String randomKey;
    private final String token;

    public V2DataProcessor(String randomKey, String token) {
        this.randomKey = randomKey;
        this.token = token;
    }

    @Override
    public String encrypt(String data) {
        return token + "|" + CryptoUtil.sm4Encrypt(randomKey, data);
    }

    @Override
    public String decrypt(String data) {
        return CryptoUtil.sm4Decrypt(randomKey, data);
    }
}
