/*
 * A TLS context initialised with null key managers, trust managers and random source uses the
 * platform defaults; if it cannot be made, the error is logged and null returned.
 */
package com.brinevik.http;

import java.security.GeneralSecurityException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

/**
 * TLS sockets that trust the platform's certificate authorities.
 */
public class YTSSLSocketFactory {

    public static SSLSocketFactory getDefaultSSLFactory() {
        try {
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, null, null);
            return context.getSocketFactory();
        } catch (GeneralSecurityException e) {
            AsyncLogUtil.e("YTSSLSocketFactory", e.getMessage(), e);
            return null;
        }
    }
}
