/*
 * Converts between JSON text and objects with one shared Gson, and turns parse failures into null
 * instead of exceptions.
 */
package com.quararen.json;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

public class JsonUtil {

    /**
     * A Gson instance is thread-safe, so one serves every call.
     */
    private static final Gson GSON = new Gson();

    /** The object that json describes, or null when it is empty or not valid JSON. */
    public static <T> T fromJson(String json, Class<T> type) {
        try {
            return GSON.fromJson(json, type);
        } catch (JsonParseException e) {
            return null;
        }
    }

    /** The object of that type that json describes, or null when it is empty or not valid JSON. */
    public static Object fromJson(String json, java.lang.reflect.Type type) {
        try {
            return GSON.fromJson(json, type);
        } catch (JsonParseException e) {
            return null;
        }
    }

    /**
     * A null object gives the text null.
     */
    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
