/*
 * Thin Gson helpers that create a new Gson per call; the parsing methods print the stack trace and
 * return null on any exception instead of throwing.
 */
package app.util2;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class JsonUtil {
    public static <T> T fromJson(String json, Type type) {
        try {
            return new Gson().fromJson(json, type);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String toJson(Object object) {
        return new Gson().toJson(object);
    }

    public static <T> ArrayList<T> listFromJson(String json, Class<T> clzz) {
        try {
            // Rows are read as raw JsonObjects first and each one is then bound to clzz, because
            // the element type T is erased at runtime and only the Class object carries it.
            Type typeJsonObj = new TypeToken<ArrayList<JsonObject>>() {
            }.getType();
            ArrayList<JsonObject> entities = new Gson().fromJson(json, typeJsonObj);
            ArrayList<T> list = new ArrayList<>();
            for (JsonObject row : entities) {
                T instance = new Gson().fromJson(row, clzz);
                list.add(instance);
            }
            return list;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
