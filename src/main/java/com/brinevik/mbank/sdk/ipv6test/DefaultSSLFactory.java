/*
 * Builds a TLS socket factory that trusts the platform's default certificate authorities. The
 * trust manager is looked up once when the class loads and shared through ttsManager, while
 * defaultSocketFactory makes a new context around it on each call. Both steps log a failure and
 * yield null instead of throwing.
 */
package com.brinevik.mbank.sdk.ipv6test;

import com.brinevik.mobile.component.logging.Logs;

import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * TLS with the platform's trusted certificate authorities, for clients that were given no factory.
 */
public class DefaultSSLFactory {

    /**
     * Null when no X509 trust manager could be obtained.
     */
    public static X509TrustManager ttsManager = platformTrustManager();

    public static SSLSocketFactory defaultSocketFactory() {
        try {
            SSLContext context = SSLContext.getInstance("TLS");
            // No key managers are given, so no client certificate is offered; a null SecureRandom
            // leaves the default source in place.
            context.init(null, new TrustManager[]{ttsManager}, null);
            return context.getSocketFactory();
        } catch (GeneralSecurityException e) {
            Logs.e("DefaultSSLFactory", e.getMessage(), e);
            return null;
        }
    }

    private static X509TrustManager platformTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory load the platform's default trust store.
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            Logs.e("DefaultSSLFactory", e.getMessage(), e);
        }
        return null;
    }
}
