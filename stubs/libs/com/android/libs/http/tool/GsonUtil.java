// Stand-in for the outside library com.android.libs.http (GsonUtil), written for this project.
package com.android.libs.http.tool;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

/** Plain reflective Gson: compact output, field names as declared. */
public final class GsonUtil {

    private static final Gson GSON = new Gson();
    private static final Gson GSON_NULLS = new GsonBuilder().serializeNulls().create();

    private GsonUtil() {
    }

    /** Same as {@code toJson(obj, false)}: null fields are left out. */
    public static String toJson(Object obj) {
        return toJson(obj, false);
    }

    /** @param serializeNulls true writes null fields as {@code null}, false leaves them out. */
    public static String toJson(Object obj, boolean serializeNulls) {
        return (serializeNulls ? GSON_NULLS : GSON).toJson(obj);
    }

    /** Parses {@code json} into {@code clazz}; returns null for null/blank text or text that is not valid JSON. */
    public static <T> T fromJsonII(String json, Class<T> clazz) {
        if (json == null || json.trim().isEmpty()) return null;
        try {
            return GSON.fromJson(json, clazz);
        } catch (JsonParseException e) {
            return null;
        }
    }

    /** Parses {@code json} into the type of {@code token}; returns null for null/blank text or invalid JSON. */
    public static <T> T fromJsonDefault(String json, TypeToken<T> token) {
        if (json == null || json.trim().isEmpty()) return null;
        try {
            return GSON.fromJson(json, token.getType());
        } catch (JsonParseException e) {
            return null;
        }
    }
}
