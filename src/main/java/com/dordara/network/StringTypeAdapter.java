/*
 * Gson adapter for String values. Serializing writes a null String as an empty JSON string instead
 * of JSON null. Deserializing reads any JSON primitive as its string form, so the number 12
 * becomes "12".
 */
package com.dordara.network;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class StringTypeAdapter implements JsonDeserializer<String>,JsonSerializer<String> {
   
    @Override
    public JsonElement serialize(String src, Type srcType, JsonSerializationContext context) {
        return src == null ? new JsonPrimitive("") : new JsonPrimitive(src.toString());  
    }

    @Override
    public String deserialize(JsonElement json,Type type, JsonDeserializationContext arg2) throws JsonParseException {
        // A JSON object or array is not a primitive, so getAsJsonPrimitive throws for it.
        return json.getAsJsonPrimitive().getAsString();
    }

}
