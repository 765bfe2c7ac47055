/*
 * Reads a JSON value as a BigDecimal and treats an empty string or the literal text null as a
 * missing value.
 */
package app.net.json;

import android.text.TextUtils;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;
import java.math.BigDecimal;

/**
 * 数值反序列化
 */
public class BigDecimalDeserializer implements JsonDeserializer {
    @Override
    public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        // Text that is not a number makes the BigDecimal constructor throw NumberFormatException;
        // 12.50 keeps its scale of 2.
        String doc = json.getAsString();
        if (TextUtils.isEmpty(doc) || "null".equals(doc)) {
            return null;
        } else {
            return new BigDecimal(doc);
        }
    }
}
