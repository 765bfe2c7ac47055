/*
 * Abstract source of a request's parameters and headers; NetRequest.execute reads the parameter
 * map for the URL or body and getBuilder for the headers.
 */
package app.net;

import com.squareup.okhttp.Headers;

import java.util.LinkedHashMap;

public abstract class RequestSpec {

    public abstract void addParam(String k, Object v);

    public abstract void setAddHeader(String k, String v);

    public abstract Headers getBuilder();

    public abstract LinkedHashMap<String, Object> getRequestParameter();

}
