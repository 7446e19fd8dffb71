/*
 * Wraps one shared Gson instance. Serialisers turn any object into JSON, and parsers for a class,
 * a generic Type or a JSON array catch Gson's runtime errors, log them through LogUtils.e and
 * return null or an empty list. The many short methods are other names that forward to toJson,
 * fromJson or fromJsonList.
 */
package cn.lanlavo.international.utils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * JSON to and from model objects with Gson. Parsing never throws: text that is empty or does not
 * match the model gives null (a list method gives an empty list).
 */
public class JsonUtils {

    /**
     * Gson instances keep no per-call state, so this one is shared by every method and thread.
     */
    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    /**
     * toJson2 and toJSONString give exactly the same output as toJson.
     */
    public static String toJson2(Object object) {
        return GSON.toJson(object);
    }

    public static String toJSONString(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        // Malformed JSON or a mismatch with the class surfaces as a RuntimeException from Gson,
        // which is logged here and turned into null.
        try {
            return GSON.fromJson(json, clazz);
        } catch (RuntimeException e) {
            LogUtils.e(e);
            return null;
        }
    }

    public static <T> T fromJson2(String json, Class<T> clazz) {
        return fromJson(json, clazz);
    }

    public static <T> T fromJson2Obj(String json, Class<T> clazz) {
        return fromJson(json, clazz);
    }

    public static <T> T parseJson(String json, Class<T> clazz) {
        return fromJson(json, clazz);
    }

    public static <T> T parseObject(String json, Class<T> clazz) {
        return fromJson(json, clazz);
    }

    /**
     * Parses into a generic type such as BaseResultEntity&lt;List&lt;X&gt;&gt;.
     */
    public static <T> T fromJsonType(String json, Type type) {
        // A null type is answered with null before Gson is called, and nothing is logged.
        if (type == null) {
            return null;
        }
        try {
            return GSON.fromJson(json, type);
        } catch (RuntimeException e) {
            LogUtils.e(e);
            return null;
        }
    }

    /**
     * Each element of a JSON array as an object of the class.
     */
    public static <T> ArrayList<T> fromJsonList(String json, Class<T> clazz) {
        ArrayList<T> list = new ArrayList<>();
        try {
            JsonElement element = JsonParser.parseString(json);
            // Text that parses but is not an array, such as an object, gives an empty list without
            // a log entry.
            if (element != null && element.isJsonArray()) {
                JsonArray array = element.getAsJsonArray();
                for (JsonElement item : array) {
                    // If item three of five fails to map, the exception leaves the loop and the
                    // first two items stay in the returned list.
                    list.add(GSON.fromJson(item, clazz));
                }
            }
        } catch (RuntimeException e) {
            LogUtils.e(e);
        }
        return list;
    }

    public static <T> ArrayList<T> parseList(String json, Class<T> clazz) {
        return fromJsonList(json, clazz);
    }

    public static <T> List<T> parseJsonArray(String json, Class<T> clazz) {
        return fromJsonList(json, clazz);
    }

    public static List<String> toStringList(String json) {
        // The anonymous TypeToken subclass keeps List<String> at runtime. A null parse result is
        // swapped for a new empty list, so callers never see null.
        List<String> list = fromJsonType(json, new TypeToken<List<String>>() {
        }.getType());
        return list != null ? list : new ArrayList<String>();
    }

    public static List<Integer> toIntegerList(String json) {
        // Same as toStringList, with the elements read as Integer.
        List<Integer> list = fromJsonType(json, new TypeToken<List<Integer>>() {
        }.getType());
        return list != null ? list : new ArrayList<Integer>();
    }
}
