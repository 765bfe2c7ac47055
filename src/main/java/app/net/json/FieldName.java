/*
 * Field annotation naming the JSON key; runtime retention is what lets reflection read it.
 */
package app.net.json;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * JSON name of a field, read by AnnotationFieldNamingStrategy ahead of SerializedName.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface FieldName {
    String value();
}
