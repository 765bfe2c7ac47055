/*
 * Reads a JSON value as a string and maps an empty string or the text null to the empty string, so
 * this path never returns null.
 */
package app.net.json;

import android.text.TextUtils;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

/**
 * 字符串反序列化
 */
public class StringDeserializer implements JsonDeserializer {
    @Override
    public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        // Example: "null" and "" both yield "", while "abc" is returned unchanged.
        String doc = json.getAsString();
        if (TextUtils.isEmpty(doc) || "null".equals(doc)) {
            return "";
        } else {
            return doc;
        }
    }
}
