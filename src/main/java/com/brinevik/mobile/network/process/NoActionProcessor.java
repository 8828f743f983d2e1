package com.brinevik.mobile.network.process;

/**
 * Encryption "NULL": bodies go as they are.
 */
public class NoActionProcessor implements IDataProcessor {

    @Override
    public String encrypt(String data) {
        return data;
    }

    @Override
    public String decrypt(String data) {
        return data;
    }
}
