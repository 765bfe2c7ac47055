/*
 * Picks the JSON name for a Gson field: a FieldName annotation wins, then SerializedName, and
 * otherwise the Java field name.
 */
package app.net.json;

import com.google.gson.FieldNamingStrategy;
import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Field;

/**
 * Field命名策略,优先根据FieldName注解解析
 */
public final class AnnotationFieldNamingStrategy implements FieldNamingStrategy {
    @Override
    public String translateName(Field f) {
        // Example: a field userId annotated only with SerializedName("user_id") maps to user_id;
        // with neither annotation it stays userId.
        FieldName annotation = f.getAnnotation(FieldName.class);
        if (annotation != null) {
            return annotation.value();
        } else {
            SerializedName serializedName = f.getAnnotation(SerializedName.class);
            if (serializedName == null) {
                return f.getName();
            }
            return serializedName.value();
        }
    }
}
