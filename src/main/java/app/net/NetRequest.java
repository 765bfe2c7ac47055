package app.net;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.api.ApiRequest;
import app.net.result.ErrorCode;
import app.net.result.ResponseData;

import c.q.a.e_2;
import c.q.a.o;
import c.q.a.r;
import c.q.a.s;
import c.q.a.t;
import c.q.a.v;
import c.q.a.x;
import c.q.a.y;
import c.q.a.z;

import com.torvovio.newhiyou.app.network.request.MCallback;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.SocketTimeoutException;
import java.net.URLConnection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Builds one HTTP request from a RequestSpec, sends it, and reports the outcome to the callback on
 * the main thread.
 */
public class NetRequest implements e_2 {

    public final r jsonMediaType = r.a("application/json; charset=utf-8");
    public static t client;
    public static Handler mainHandler = new Handler(Looper.getMainLooper());
    public static Gson gson = (new GsonBuilder()).create();
    public RequestSpec params;
    public HttpMethod method;
    public MCallback callback;
    public String url;
    public boolean multipart;

    /**
     * No response exists on this path, so only the timeout flag is worked out. Both
     * SocketTimeoutException and an InterruptedIOException whose message is exactly "timeout"
     * count as timeouts.
     */
    public void a(v request, IOException e) {
        final ResponseData responseData = new ResponseData();
        if (e instanceof SocketTimeoutException) {
            responseData.timeout = true;
        } else if (e instanceof InterruptedIOException && TextUtils.equals(e.getMessage(), "timeout")) {
            responseData.timeout = true;
        }
        handleResponse(responseData, null);

    }

    /**
     * With a response, success means a status from 200 to 299: 204 succeeds, 304 does not.
     */
    public final void handleResponse(final ResponseData responseData, z response) {
        if (response != null) {//response has data
            responseData.failed = false;
            responseData.code = response.c_4;
            responseData.message = response.d;
            responseData.success = response.c_4 >= 200 && response.c_4 < 300;
            String result = "";
            // A body read error is only logged, and data is left as "".
            try {
                result = response.g.q();
            } catch (IOException e) {
                NetLog.log("cnet_e", e.toString());
            }
            responseData.data = result;
            o headers = response.f;
        } else {//response has no data
            // With no response, code and message come from ErrorCode: 10002 for a timeout, 10000
            // otherwise.
            responseData.failed = true;
            if (responseData.timeout) {
                responseData.code = ErrorCode.NETTIMEOUT.code;
                responseData.message = ErrorCode.NETTIMEOUT.message;
            } else {
                responseData.code = ErrorCode.NORMAL.code;
                responseData.message = ErrorCode.NORMAL.message;
            }
        }
        // Callbacks always run on the main looper, whatever thread produced the result.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                deliver(NetRequest.this, responseData);
            }
        });

    }

    public static void deliver(NetRequest request, ResponseData responseData) {
        request.notifyCallback(responseData);
    }

    /**
     * Exactly one of onSuccess or onError runs, then onFinshed, each only when a callback is set.
     */
    public final void notifyCallback(ResponseData responseData) {
        int code = responseData.code;
        String message = responseData.message;
        if (!responseData.failed) {//data effective
            if (responseData.success) {
                String data = responseData.data;
                NetLog.log("cnet_d", "SuccessData:" + data);
                if (callback != null) {
                    callback.onSuccess(data);
                }
            } else {
                NetLog.log("cnet_e", "response Error  Code=" + code + "  Msg=" + message);
                if (callback != null) {
                    callback.onError(code, message);
                }
            }
        } else {
            NetLog.log("cnet_e", "response Error  Code=" + code + "  Msg=" + message);
            if (callback != null) {
                callback.onError(code, message);
            }
        }
        if (callback != null) {
            callback.onFinshed();
        }
    }

    /**
     * Created once on first use. The three timeout setters receive 10, 30 and 30 seconds.
     */
    public static t getClient() {
        if (client == null) {
            synchronized (NetRequest.class) {
                if (client == null) {
                    client = new t();
                    client.a(10L, TimeUnit.SECONDS);
                    client.c(30L,TimeUnit.SECONDS);
                    client.b(30L, TimeUnit.SECONDS);
                }
            }
        }
        return client;
    }

    public NetRequest(HttpMethod method, String url, RequestSpec params, MCallback callback, boolean multipart) {
        this.method = method;
        this.url = url;
        this.params = params;
        this.callback = callback;
        this.multipart = multipart;
    }

    /**
     * Any exception while building or sending is only logged, so the callback never hears about
     * this request.
     */
    public final void execute() {
        v.b_2 requestBuilder = new v.b_2();
        try {
            // 拼装请求报文
            LinkedHashMap<String, Object> object = params.getRequestParameter();
            switch (method) {
                case GET: {
                    // url is overwritten with the built URL, so a later execute on the same object
                    // starts from it.
                    url = ApiRequest.buildUrl(url, object, false);
                    NetLog.log("cnet_d", "Get:URL=" + url);
                    requestBuilder.a(HttpMethod.GET.name(), null);
                }
                break;
                case POST: {
                    String requestData = gson.toJson(object);
                    NetLog.log("cnet_d", "Post:URL=" + url);
                    NetLog.log("cnet_d", "Post:requestData=" + requestData);
                    // POST sends the map as JSON unless multipart is set, in which case
                    // buildMultipartBody makes the body.
                    requestBuilder.a(HttpMethod.POST.name(), multipart ? buildMultipartBody(object) : y.a(jsonMediaType, requestData));
                }
                break;
            }
            o builder = params.getBuilder();
            NetLog.log("cnet_d", builder.toString());
            requestBuilder.c_4 = builder.a();
            requestBuilder.a(url);
            v request = requestBuilder.a();
            // The request is sent with this object as the callback, so failures arrive in a(v,
            // IOException).
            getClient().a(request).a(this, false);
        } catch (Exception e) {
            NetLog.log("cnet_e", e.toString());
        }
    }

    /**
     * Each File[] entry becomes a file part; null values are skipped; any other value is sent as
     * its toString().
     */
    public final y buildMultipartBody(LinkedHashMap<String, Object> params) {
        s multipartBodyBuilder = new s();
        // Use the form-data multipart type
        r formType = s.f;
        if (formType == null) {
            throw new NullPointerException("type == null");
        }
        if (!formType.b.equals("multipart")) {
            throw new IllegalArgumentException("multipart != " + formType);
        }
        multipartBodyBuilder.b = formType;
        Set<String> set = params.keySet();
        Iterator<String> iterator = set.iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            Object o = params.get(key);
            if (o instanceof File[]) {
                File[] array = (File[]) o;
                for (File file : array) {
                    // getContentTypeFor returns null when the file name has no known extension.
                    String contentType = URLConnection.getFileNameMap().getContentTypeFor(file.getAbsolutePath());
                    String filename = file.getName();
                    r mediaType = r.a(contentType);
                    multipartBodyBuilder.a(key, filename, new x(mediaType, file));
                }
            } else if (o == null) {

            } else {
                multipartBodyBuilder.a(key, null, y.a(null,params.get(key).toString()));
            }
        }

        // With no keys at all, one empty part is added so that the check below passes.
        if(set.size() < 1){
            multipartBodyBuilder.a("", null, y.a(null,""));
        }

        // Still reached when every value was null or every File[] was empty.
        if (multipartBodyBuilder.c_4.isEmpty()) {
            throw new IllegalStateException("Multipart body must have at least one part.");
        }
        y body = new s.a_2(multipartBodyBuilder.b, multipartBodyBuilder.a, multipartBodyBuilder.c_4, multipartBodyBuilder.d);
        return body;
    }
}
