package com.dordara.network;

import com.d.a.JsonDeserializationContext;
import com.d.a.JsonDeserializer;
import com.d.a.JsonElement;
import com.d.a.JsonParseException;
import com.d.a.JsonPrimitive;
import com.d.a.JsonSerializationContext;
import com.d.a.JsonSerializer;

import java.lang.reflect.Type;

public class StringTypeAdapter implements JsonDeserializer<String>,JsonSerializer<String> {
   
    @Override
    public JsonElement serialize(String src, Type srcType, JsonSerializationContext context) {
        return src == null ? new JsonPrimitive("") : new JsonPrimitive(src.toString());  
    }

    @Override
    public String deserialize(JsonElement json,Type type, JsonDeserializationContext arg2) throws JsonParseException {
        return json.getAsJsonPrimitive().getAsString();
    }

}
