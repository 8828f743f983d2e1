/*
 * Stand-in for the short-video SDK's HTTP setup (com.aliyun.common, not served): sets up the
 * client the SDK downloads its resources with.
 */
package com.aliyun.common.httpfinal;

import okhttp3.OkHttpClient;

public class QupaiHttpFinal {

    private static final QupaiHttpFinal INSTANCE = new QupaiHttpFinal();
    private OkHttpClient client;

    public static QupaiHttpFinal getInstance() {
        return INSTANCE;
    }

    public void initOkHttpFinal() {
        if (client == null) {
            client = new OkHttpClient();
        }
    }

    public OkHttpClient getClient() {
        return client;
    }
}
