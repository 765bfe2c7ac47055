package com.torvovio.newhiyou.app.network.request;

import c.q.a.o;

import network.core.BaseRequest;

import java.util.LinkedHashMap;

public class ARequest extends BaseRequest {

    public LinkedHashMap<String, Object> requestParameter = new LinkedHashMap<>();
    public o.b_2 builder = new o.b_2();

    @Override
    public void addParam(String key, Object obj) {
        requestParameter.put(key, obj);
    }

    @Override
    public void setAddHeader(String key, String value) {
        builder.a(key, value);
    }

    @Override
    public o getBuilder() {
        return builder.a();
    }

    @Override
    public LinkedHashMap<String, Object> getRequestParameter() {
        return requestParameter;
    }
}
