/*
 * Builds one request's parameters and headers for RequestSpec. Parameters keep insertion order,
 * and a single File is stored wrapped in a one-element array. getBuilder adds the app's standard
 * headers, plus user headers when UserManager has a user, and then builds. getSigned puts a
 * timestamp parameter into the map and joins the parameters in key order.
 */
package com.torvovio.newhiyou.app.network.request;

import com.squareup.okhttp.Headers;

import com.torvovio.newhiyou.app.main.HiyouApplication;
import com.torvovio.newhiyou.app.user.UserManager;
import com.torvovio.newhiyou.app.util.Util;

import app.net.RequestSpec;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MReqeust extends RequestSpec {

    public LinkedHashMap<String, Object> requestParameter = new LinkedHashMap<>();

    public Headers.Builder builder = new Headers.Builder();

    /**
     * Wraps the file as File[1], so the stored value is an array even for one file; an argument
     * typed as File picks this overload over the Object one.
     */
    public void addParam(String key, File file) {
        File[] fs = new File[1];
        fs[0] = file;
        requestParameter.put(key, fs);
    }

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
        // Headers.Builder.add appends and never replaces, and the builder is kept between calls,
        // so a second call to getBuilder sends every default header twice; build once per request.
        setAddHeader("version", Util.getAppVersionName());
        setAddHeader("channel-code", HiyouApplication.the().getChannel());
        setAddHeader("app-package-name", HiyouApplication.the().getPackageName());
        setAddHeader("lang", Util.getLanguage2());

        // User headers go out only when UserManager has a user; the numeric fields become text
        // through + "".
        if (UserManager.getInstance().getUser() != null) {
            setAddHeader("user-id", UserManager.getInstance().getUser().getUser_id());
            setAddHeader("is-zhubo", UserManager.getInstance().getUser().getIs_zhubo() + "");
            setAddHeader("is-vip", UserManager.getInstance().getUser().getIs_vip() + "");
            setAddHeader("sex",  UserManager.getInstance().getUser().getSex() + "");
        }
        setAddHeader("platform", "android");

        return builder.build();
    }

    @Override
    public LinkedHashMap<String, Object> getRequestParameter() {

        return requestParameter;
    }

    public long getUserId() {
        return 0;
    }

    public String getSessionId() {
        return "";
    }

    public String getTicket() {
        return "";
    }

    /**
     * 加入时间戳参数并按键名排序拼接参数，结果字符串不返回
     */
    public String getSigned(String cookie) {
        // Seconds since the epoch; putting it into requestParameter replaces any earlier
        // timestamp, so the parameters sent afterwards include it.
        long timestamp = System.currentTimeMillis() / 1000;
        requestParameter.put("timestamp", timestamp);
        StringBuffer sb = new StringBuffer();
        sb.append(cookie);

        //排序部分参数
        Set<Map.Entry<String, Object>> set = requestParameter.entrySet();
        List<Map.Entry<String, Object>> list = new ArrayList<Map.Entry<String, Object>>(set);
        // String.compareTo compares char values, so uppercase sorts before lowercase: keys "b",
        // "A", "timestamp" order as A, b, timestamp.
        Collections.sort(list, new Comparator<Map.Entry<String, Object>>() {
            @Override
            public int compare(Map.Entry<String, Object> o1, Map.Entry<String, Object> o2) {
                return o1.getKey().compareTo(o2.getKey());
            }
        });
        //拼成字符串
        for (int i = 0; i < list.size(); i++) {
            Map.Entry entry = (Map.Entry) list.get(i);
            if (i != 0) {
                sb.append("&");
            }
            sb.append(entry.getKey());
            sb.append("=");
            sb.append(entry.getValue());
        }
        sb.append(timestamp);
        return "";
    }
}
