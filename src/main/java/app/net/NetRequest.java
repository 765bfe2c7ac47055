/*
 * Sends one HTTP request with OkHttp and delivers its outcome on the main thread. execute reads
 * parameters and headers from a RequestSpec. For GET it puts the parameters into the URL; for POST
 * it builds a JSON or multipart form body. It then enqueues the call on a lazily created shared
 * client, with this object as the callback. onResponse and onFailure both end in handleResponse,
 * which fills a ResponseData and posts it to the main looper. There notifyCallback chooses
 * onSuccess or onError and then calls onFinshed. Errors while building inside execute take the
 * same no-response path.
 */
package app.net;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.api.ApiRequest;
import app.net.result.ErrorCode;
import app.net.result.ResponseData;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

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

public class NetRequest implements Callback {

    /**
     * Content type for JSON POST bodies; multipart bodies carry their own.
     */
    public final MediaType jsonMediaType = MediaType.parse("application/json; charset=utf-8");
    public static OkHttpClient client;
    /**
     * Bound to the main looper, so callbacks run on the UI thread whichever thread OkHttp reports
     * on.
     */
    public static Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Shared serializer that turns the parameter map into the JSON POST body.
     */
    public static Gson gson = (new GsonBuilder()).create();
    public RequestSpec params;
    public HttpMethod method;
    public MCallback callback;
    public String url;
    /**
     * Set at construction; for POST it selects buildMultipartBody over a JSON body, and GET
     * ignores it.
     */
    public boolean multipart;

    @Override
    public void onFailure(Request request, IOException e) {
        final ResponseData responseData = new ResponseData();
        // A socket timeout and an interrupted read whose message is exactly timeout both count as
        // timeouts, which later picks NETTIMEOUT; any other IOException ends up with NORMAL.
        if (e instanceof SocketTimeoutException) {
            responseData.timeout = true;
        } else if (e instanceof InterruptedIOException && TextUtils.equals(e.getMessage(), "timeout")) {
            responseData.timeout = true;
        }
        handleResponse(responseData, null);

    }

    @Override
    public void onResponse(Response response) {
        handleResponse(new ResponseData(), response);
    }

    public final void handleResponse(final ResponseData responseData, Response response) {
        // Any response means the server answered, so failed is false even for non-2xx codes, and
        // success tells them apart. Example: a 404 gives failed false and success false, and the
        // callback gets onError(404, message).
        if (response != null) {//response has data
            responseData.failed = false;
            responseData.code = response.code();
            responseData.message = response.message();
            responseData.success = response.code() >= 200 && response.code() < 300;
            String result = "";
            // If reading the body fails, data stays the empty string and the status fields set
            // above still stand.
            try {
                result = response.body().string();
            } catch (IOException e) {
                NetLog.log("cnet_e", e.toString());
            }
            responseData.data = result;
            Headers headers = response.headers();
        } else {//response has no data
            responseData.failed = true;
            if (responseData.timeout) {
                responseData.code = ErrorCode.NETTIMEOUT.code;
                responseData.message = ErrorCode.NETTIMEOUT.message;
            } else {
                responseData.code = ErrorCode.NORMAL.code;
                responseData.message = ErrorCode.NORMAL.message;
            }
        }
        // This runs on OkHttp's thread or the caller's, so the result is handed to the main thread
        // before any callback runs.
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
     * Runs on the main thread; with a null callback it only logs.
     */
    public final void notifyCallback(ResponseData responseData) {
        int code = responseData.code;
        String message = responseData.message;
        // failed covers transport errors and success covers HTTP status; both error paths log and
        // call onError in the same way.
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
        // Called after either onSuccess or onError, so it marks the end of every outcome.
        if (callback != null) {
            callback.onFinshed();
        }
    }

    public static OkHttpClient getClient() {
        // Created on first use under the class lock and then reused by every request, with 10
        // seconds to connect, 30 to write and 30 to read.
        if (client == null) {
            synchronized (NetRequest.class) {
                if (client == null) {
                    client = new OkHttpClient();
                    client.setConnectTimeout(10L, TimeUnit.SECONDS);
                    client.setWriteTimeout(30L,TimeUnit.SECONDS);
                    client.setReadTimeout(30L, TimeUnit.SECONDS);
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
     * Any exception while building or sending is logged and reported to the callback as a failure
     * with no response.
     */
    public final void execute() {
        Request.Builder requestBuilder = new Request.Builder();
        try {
            // 拼装请求报文
            LinkedHashMap<String, Object> object = params.getRequestParameter();
            // The same map feeds the GET query, the JSON body or the multipart parts, depending on
            // method and multipart.
            switch (method) {
                case GET: {
                    // GET sends no body; the parameters travel in the url field, which is
                    // rewritten here.
                    url = ApiRequest.buildUrl(url, object, false);
                    NetLog.log("cnet_d", "Get:URL=" + url);
                    requestBuilder.method(HttpMethod.GET.name(), null);
                }
                break;
                case POST: {
                    // The JSON string is built and logged even when multipart is chosen, but only
                    // the JSON path sends it.
                    String requestData = gson.toJson(object);
                    NetLog.log("cnet_d", "Post:URL=" + url);
                    NetLog.log("cnet_d", "Post:requestData=" + requestData);
                    requestBuilder.method(HttpMethod.POST.name(), multipart ? buildMultipartBody(object) : RequestBody.create(jsonMediaType, requestData));
                }
                break;
            }
            // Headers come from the spec and replace any already set on the builder; they are
            // logged before sending.
            Headers builder = params.getBuilder();
            NetLog.log("cnet_d", builder.toString());
            requestBuilder.headers(builder);
            requestBuilder.url(url);
            Request request = requestBuilder.build();
            // The request is sent with this object as the callback, so failures arrive in
            // onFailure and responses in onResponse.
            getClient().newCall(request).enqueue(this);
        } catch (Exception e) {
            // A failure before enqueue, such as a bad URL or an error in the spec, is reported
            // with the NORMAL code, still on the main thread.
            NetLog.log("cnet_e", e.toString());
            handleResponse(new ResponseData(), null);
        }
    }

    /**
     * Turns the parameter map into a form-data body. Each File in a File[] becomes a file part
     * under its key, null values are skipped, and any other value becomes a text part from
     * toString().
     */
    public final RequestBody buildMultipartBody(LinkedHashMap<String, Object> params) {
        MultipartBuilder multipartBodyBuilder = new MultipartBuilder();
        // Use the form-data multipart type
        multipartBodyBuilder.type(MultipartBuilder.FORM);
        Set<String> set = params.keySet();
        Iterator<String> iterator = set.iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            Object o = params.get(key);
            if (o instanceof File[]) {
                File[] array = (File[]) o;
                for (File file : array) {
                    // Guesses the part's type from the file name; when the name gives no type,
                    // application/octet-stream is used.
                    String contentType = URLConnection.getFileNameMap().getContentTypeFor(file.getAbsolutePath());
                    if (contentType == null) {
                        contentType = "application/octet-stream";
                    }
                    // The file's name, without its directory, is sent as the part's filename.
                    String filename = file.getName();
                    MediaType mediaType = MediaType.parse(contentType);
                    multipartBodyBuilder.addFormDataPart(key, filename, RequestBody.create(mediaType, file));
                }
            } else if (o == null) {

            } else {
                multipartBodyBuilder.addFormDataPart(key, null, RequestBody.create(null,params.get(key).toString()));
            }
        }

        // With no keys at all, one empty part is added so that build() finds a part.
        if(set.size() < 1){
            multipartBodyBuilder.addFormDataPart("", null, RequestBody.create(null,""));
        }

        // build() throws when every value was null or every File[] was empty.
        RequestBody body = multipartBodyBuilder.build();
        return body;
    }
}
