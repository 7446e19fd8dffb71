/*
 * Two kinds of entries share one preferences file: an int id per font name, and a comma-joined
 * list of ids. putFont updates both in one edit, moving the id to the end of the list. Everything
 * is read fresh from preferences on each call, and clear() wipes both kinds.
 */
package cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.lanlavo.international.app.BaseApplication;

/**
 * Remembers the fonts held on this device: the id of each font file name, and the ids in the
 * order they were stored (the last stored last). Kept in the app's preferences.
 */
public class CacheManager {
    private static final String PREF = "font_cache";
    private static final String KEY_ORDER = "font_id_order";
    /**
     * The per-font key is this prefix plus the font file name.
     */
    private static final String KEY_FONT = "font_";

    private static SharedPreferences preferences() {
        return BaseApplication.getInstance().getSharedPreferences(PREF, Context.MODE_PRIVATE);
    }

    public static void putFont(String fontName, int fontId) {
        List<String> order = getFontIdOrder();
        String id = String.valueOf(fontId);
        // Remove then add moves an existing id to the end: "3,5,7" after putFont(name, 5) becomes
        // "3,7,5". Two names stored with the same id share one list entry.
        order.remove(id);
        order.add(id);
        // apply() writes asynchronously; later reads in this process already see the new values.
        preferences().edit()
                .putInt(KEY_FONT + fontName, fontId)
                .putString(KEY_ORDER, TextUtils.join(",", order))
                .apply();
    }

    /**
     * The id stored for the font file name, or 0 when none is.
     */
    public static int getFontId(String fontName) {
        // A stored id of 0 cannot be told apart from no entry.
        return preferences().getInt(KEY_FONT + fontName, 0);
    }

    public static List<String> getFontIdOrder() {
        String order = preferences().getString(KEY_ORDER, "");
        // Needed because "".split(",") would yield one empty id instead of no ids.
        if (TextUtils.isEmpty(order)) {
            return new ArrayList<>();
        }
        // Copied into an ArrayList because Arrays.asList is fixed-size and putFont removes from
        // and adds to the result.
        return new ArrayList<>(Arrays.asList(order.split(",")));
    }

    public static void clear() {
        preferences().edit().clear().apply();
    }

    /**
     * The toast uses the application context, so it works without an activity.
     */
    public static void showMessage(int resId) {
        Toast.makeText(BaseApplication.getInstance(), resId, Toast.LENGTH_SHORT).show();
    }
}
