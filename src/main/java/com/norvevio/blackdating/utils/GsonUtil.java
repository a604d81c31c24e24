package com.norvevio.blackdating.utils;

import com.google.gson.Gson;

/**
 * JSON conversion with one shared Gson; field names are the Java field names.
 */
public class GsonUtil {

    private static final Gson GSON = new Gson();

    /**
     * Returns null for a null or empty text, and throws JsonSyntaxException for text that is not
     * valid JSON.
     */
    public static <T> T toBean(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
