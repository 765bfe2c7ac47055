/*
 * Collects a request's parameters and headers for RequestSpec, adding no default headers of its
 * own, so the built Headers hold only what setAddHeader was given.
 */
package com.torvovio.newhiyou.app.network.request;

import com.squareup.okhttp.Headers;

import app.net.RequestSpec;

import java.util.LinkedHashMap;

public class ARequest extends RequestSpec {

    /**
     * LinkedHashMap keeps put order, so parameters come back in the order added; a repeated key
     * replaces the value but keeps its first position.
     */
    public LinkedHashMap<String, Object> requestParameter = new LinkedHashMap<>();
    public Headers.Builder builder = new Headers.Builder();

    @Override
    public void addParam(String key, Object obj) {
        requestParameter.put(key, obj);
    }

    @Override
    public void setAddHeader(String key, String value) {
        builder.add(key, value);
    }

    @Override
    public Headers getBuilder() {
        return builder.build();
    }

    @Override
    public LinkedHashMap<String, Object> getRequestParameter() {
        return requestParameter;
    }
}
