/*
 * Carries the token string only, with no expiry or channel stored beside it.
 */
package com.torvovio.newhiyou.app.network.request.vos;

/**
 * The Agora RTC token for one channel.
 */
public class RTCTokenVos {

    public String token;

    public String getToken() {
        return token;
    }
}
