// Stand-in for a JSON mapping library's annotation (com.json.annotation.mapping.JsonKey): names the JSON
// key of a field.
package com.json.annotation.mapping;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface JsonKey {
    String value();
}
