package com.raltevo.storage.longstorage.util;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson helpers for request parameters and local JSON files.
 */
public class GsonUtils {
    /**
     * Gson instances are thread-safe, so one shared instance serves all callers.
     */
    private static Gson gson = new Gson();

    public static String toJson(Object object) {
        return gson.toJson(object);
    }

    /**
     * Parses a JSON array element by element, so each entry is a real cls object (a plain
     * TypeToken<List<T>> would give Gson maps).
     */
    public static <T> List<T> changeJsonToList(String json, Class<T> cls) {
        List<T> list = new ArrayList<>();
        // Throws when json is malformed or is not an array, "" included. Bad input never yields an
        // empty list.
        JsonArray array = new JsonParser().parse(json).getAsJsonArray();
        for (JsonElement element : array) {
            // A JSON null entry becomes a null element.
            list.add(gson.fromJson(element, cls));
        }
        return list;
    }
}
