/*
 * Builds an OkHttp client whose TLS certificate checks go through a wrapper around the platform's
 * default X509 trust manager, and whose hostname checks go through the default HttpsURLConnection
 * verifier. getUnsafeOkHttpClient creates both wrappers, installs the trust manager into a fresh
 * TLS SSLContext, and gives that context's socket factory and the verifier to a new OkHttpClient.
 * platformTrustManager is looked up again on every certificate check, so no trust state is kept
 * between calls.
 */
package com.torvovio.newhiyou.app.common.glide;

import com.squareup.okhttp.OkHttpClient;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * The OkHttp client Glide loads images with: its trust manager and hostname verifier below.
 */
public class UnsafeOkHttpClient {

    public static OkHttpClient getUnsafeOkHttpClient() {
        X509TrustManager trustManager = new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] chain,
                                           String authType) throws CertificateException {
                // Each check fetches the platform manager anew; if none can be found, the
                // CertificateException thrown here fails the handshake.
                platformTrustManager().checkClientTrusted(chain, authType);
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain,
                                           String authType) throws CertificateException {
                platformTrustManager().checkServerTrusted(chain, authType);
            }

            @Override
            public java.security.cert.X509Certificate[] getAcceptedIssuers() {
                return new java.security.cert.X509Certificate[]{};
            }
        };
        HostnameVerifier hostnameVerifier = new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                // A null hostname is rejected before the default verifier sees it; otherwise the
                // default verifier's answer decides.
                return hostname != null && HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
            }
        };
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // Null key managers and a null SecureRandom leave those parts to the provider
            // defaults; only the trust manager is replaced.
            sslContext.init(null, new TrustManager[]{trustManager}, null);
            OkHttpClient client = new OkHttpClient();
            client.setSslSocketFactory(sslContext.getSocketFactory());
            client.setHostnameVerifier(hostnameVerifier);
            return client;
        } catch (GeneralSecurityException e) {
            // Checked setup failures, such as TLS being unavailable, are rethrown unchecked, so
            // callers like the Glide module need no try block.
            throw new RuntimeException(e);
        }
    }

    // Validation is delegated to the system's default trust store
    private static X509TrustManager platformTrustManager() throws CertificateException {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory load the system's default trust store.
            factory.init((KeyStore) null);
            // Only the first X509TrustManager the factory returns is used; any later ones are
            // ignored.
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            throw new CertificateException(e);
        }
        throw new CertificateException("No X509TrustManager available");
    }
}
