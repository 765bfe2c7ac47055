package com.torvovio.newhiyou.app.common.glide;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * Hostname verifier that hands every check to the JDK's default verifier.
 */
public final class UnsafeOkHttpClient$2 implements HostnameVerifier {

	@Override
	public boolean verify(String hostname, SSLSession session) {
		// A null hostname is rejected before the default verifier is called.
		return hostname != null && HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
	}
}
