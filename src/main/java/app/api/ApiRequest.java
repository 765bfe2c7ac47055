/*
 * Routes the app's HTTP calls through NetRequest and builds query URLs. Both paths pass each URL
 * through withBase, so one system property can redirect all traffic while the path and query stay
 * as they were. post chooses JSON or multipart by scanning the parameter values, then builds a
 * NetRequest and runs it at once. buildUrl appends the parameters in the map's insertion order.
 */
package app.api;

import app.net.HttpMethod;
import app.net.NetRequest;
import app.net.RequestSpec;

import com.torvovio.newhiyou.app.network.request.MCallback;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The one entry point for the app's requests. The system property hiyou.api.base (for example
 * http://127.0.0.1:8080), when set, replaces scheme, host and port of every URL; path and query
 * stay.
 */
public class ApiRequest {

    /**
     * Sends params as JSON, or as multipart when a value holds files (MReqeust.addParam(String,
     * File)). callback may be null.
     */
    public static void post(String url, RequestSpec params, MCallback callback) {
        // Any single File[] value switches the whole body to multipart. The loop does not stop
        // early, so the result is the same whichever value holds the files.
        boolean multipart = false;
        for (Object value : params.getRequestParameter().values()) {
            if (value instanceof File[]) {
                multipart = true;
            }
        }
        new NetRequest(HttpMethod.POST, withBase(url), params, callback, multipart).execute();
    }

    /**
     * Appends params to url as a query, k=v joined by &, each value as String.valueOf, URL-encoded
     * when encode is set.
     */
    public static String buildUrl(String url, LinkedHashMap<String, Object> params, boolean encode) {
        StringBuilder sb = new StringBuilder(withBase(url));
        char separator = url.indexOf('?') < 0 ? '?' : '&';
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            // A null value becomes the text "null" through String.valueOf.
            String value = String.valueOf(entry.getValue());
            if (encode) {
                try {
                    value = URLEncoder.encode(value, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    // Every JVM must support UTF-8, so this only wraps a checked exception that
                    // the method signature forces.
                    throw new IllegalStateException(e);
                }
            }
            sb.append(separator).append(entry.getKey()).append('=').append(value);
            separator = '&';
        }
        return sb.toString();
    }

    private static String withBase(String url) {
        String base = System.getProperty("hiyou.api.base");
        int scheme = url.indexOf("://");
        // An unset property or a relative URL (one with no "://") leaves the url unchanged.
        if (base == null || scheme < 0) {
            return url;
        }
        int path = url.indexOf('/', scheme + 3);
        return base + (path < 0 ? "" : url.substring(path));
    }
}
