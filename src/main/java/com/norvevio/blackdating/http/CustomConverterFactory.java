package com.norvevio.blackdating.http;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.HashSet;
import java.util.Set;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Reads JSON answers into the beans the service methods return, with Gson. JSON field names are
 * the beans' Java field names.
 */
public class CustomConverterFactory extends Converter.Factory {

    private final Gson gson;

    public static CustomConverterFactory create() {
        return new CustomConverterFactory(new GsonBuilder()
            .registerTypeAdapterFactory(new HiddenFieldAdapterFactory()).create());
    }

    private CustomConverterFactory(Gson gson) {
        this.gson = gson;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations,
            Retrofit retrofit) {
        final TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new Converter<ResponseBody, Object>() {
            @Override
            public Object convert(ResponseBody value) throws IOException {
                try {
                    return adapter.fromJson(value.charStream());
                } finally {
                    value.close();
                }
            }
        };
    }

    /**
     * Gson refuses a class that declares a field with the same name as a field of its superclass,
     * as ChatMessageBean does with BaseBean's message. For such a class this factory gives an
     * adapter that leaves the hidden superclass fields out, so the JSON name belongs to the
     * subclass field, just as the subclass's overriding getters and setters say.
     */
    private static class HiddenFieldAdapterFactory implements TypeAdapterFactory {

        @Override
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
            final Set<String> hidden = hiddenFields(type.getRawType());
            if (hidden.isEmpty()) {
                return null;
            }
            // A Gson of its own, without this factory, so asking it for the type does not come
            // back here.
            Gson own = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
                @Override
                public boolean shouldSkipField(FieldAttributes f) {
                    return hidden.contains(f.getDeclaringClass().getName() + "#" + f.getName());
                }

                @Override
                public boolean shouldSkipClass(Class<?> clazz) {
                    return false;
                }
            }).create();
            return own.getAdapter(type);
        }

        /**
         * Superclass fields that a field of the same name further down hides, as
         * "declaring class#name".
         */
        private static Set<String> hiddenFields(Class<?> raw) {
            Set<String> hidden = new HashSet<>();
            if (raw.isInterface() || raw.isArray() || raw.isPrimitive()
                || raw.getName().startsWith("java.")) {
                return hidden;
            }
            Set<String> names = new HashSet<>();
            for (Class<?> c = raw; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers)) {
                        continue;
                    }
                    if (!names.add(field.getName())) {
                        hidden.add(c.getName() + "#" + field.getName());
                    }
                }
            }
            return hidden;
        }
    }
}
