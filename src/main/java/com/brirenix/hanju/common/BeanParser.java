package com.brirenix.hanju.common;

import com.brirenix.hanju.model2.data.parse.SvrEncryptedBaseBean;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

/**
 * Turns the payload of a wrapped server reply (SvrEncryptedBaseBean) into the bean the caller
 * names. The payload is a JSON object, or a JSON string holding one. Callers reach the parser as
 * BeanParser.parse, BeanParser.INSTANCE or BeanParser.parser; all are this one parser.
 */
public class BeanParser {

    public static final BeanParser INSTANCE = new BeanParser();
    public static final BeanParser parser = INSTANCE;

    private static final Gson GSON = new Gson();

    /** The payload as the given bean; null when there is no reply or no payload. */
    public static <T> T parse(SvrEncryptedBaseBean bean, Class<T> cls) {
        if (bean == null || bean.getData() == null || bean.getData().isJsonNull()) {
            return null;
        }
        JsonElement data = bean.getData();
        if (data.isJsonPrimitive() && data.getAsJsonPrimitive().isString()) {
            data = JsonParser.parseString(data.getAsString());
        }
        return GSON.fromJson(data, cls);
    }
}
