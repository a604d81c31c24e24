package com.galbeto.datinglibrary.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * JSON conversion with one shared Gson. JSON names are the Java field names.
 */
public class GsonUtil {

    private static final Gson gson = new Gson();

    /**
     * Returns null for null or empty json.
     */
    public static <T> T toBean(String json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }

    /**
     * For generic types, e.g. new TypeToken&lt;List&lt;CityBean&gt;&gt;(){}.getType(); lists
     * come back as ArrayList.
     */
    public static <T> T toBean(String json, Type type) {
        return gson.fromJson(json, type);
    }

    public static String toJson(Object object) {
        return gson.toJson(object);
    }
}
