package com.brinevik.mobile.network.process;

/**
 * Turns a request body into what the gateway receives, and the gateway's body back into text.
 */
public interface IDataProcessor {

    String encrypt(String data);

    String decrypt(String data);
}
