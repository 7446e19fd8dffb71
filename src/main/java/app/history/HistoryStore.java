/*
 * Keeps small pieces of user history in the user SharedPreferences: one draft JSON string and
 * three most-recent-first name lists for frames, icons and templates. The template lists are keyed
 * per type and subtype pair. Each list is stored as a string serialized through the host bridge,
 * read back with parseList, and rewritten in full on every addition. The readers return null, not
 * an empty list, when nothing is stored or parsing gives null.
 */
package app.history;

import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import app.host.HostBridgeHolder;
import app.prefs.UserPrefs;

public class HistoryStore {

    private static SharedPreferences prefs() {
        return UserPrefs.getUserPrefs();
    }

    private static String frameListKey() {
        return "used_frame_list";
    }

    public static void clearLocalDraft() {
        SharedPreferences sp = prefs();
        SharedPreferences.Editor editor = sp.edit();
        editor.remove("local_draft");
        // apply updates the in-memory preferences at once and writes to disk asynchronously, so a
        // following getLocalDraft already sees the change.
        editor.apply();
    }

    public static String getLocalDraft() {
        SharedPreferences sp = prefs();
        // Returns null when no draft has been saved or after clearLocalDraft.
        return sp.getString("local_draft", null);
    }

    public static void saveLocalDraft(String json) {
        SharedPreferences sp = prefs();
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("local_draft", json);
        editor.apply();
    }

    public static List<String> getUsedFrames() {
        SharedPreferences sp = prefs();
        return readFrameList(sp);
    }

    private static List<String> readFrameList(SharedPreferences sp) {
        String json = sp.getString(frameListKey(), null);

        List<String> usedFrameList = null;

        // A missing key and an empty stored string both end up as null here.
        if (TextUtils.isEmpty(json)) {
            usedFrameList = null;
        } else {
            List<String> usedFrameListEntityList = HostBridgeHolder.getInstance().parseList(json, String.class);
            if (usedFrameListEntityList != null) {
                usedFrameList = usedFrameListEntityList;
            }
        }


        return usedFrameList;
    }

    public static List<String> addUsedFrame(String drawableName) {
        SharedPreferences sp = prefs();
        List<String> usedFrameList = readFrameList(sp);
        // With nothing stored yet, the list starts with just this name.
        if (usedFrameList == null) {
            usedFrameList = new ArrayList<>();
            usedFrameList.add(drawableName);
        } else {
            // Moves an existing entry to the front instead of adding it twice. With [a, b, c],
            // adding c gives [c, a, b], and adding d gives [d, a, b, c].
            usedFrameList.remove(drawableName);
            usedFrameList.add(0, drawableName);
        }
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(frameListKey(), HostBridgeHolder.getInstance().serialize(usedFrameList));
        editor.apply();
        // Returns the same list that was saved, already reordered.
        return usedFrameList;
    }


    /*------------------用过的贴图列表--------------------*/
    private static List<String> readIconList(SharedPreferences sp) {
        String json = sp.getString("used_icon_list", null);

        List<String> usedIconList = null;

        if (TextUtils.isEmpty(json)) {
            usedIconList = null;
        } else {
            List<String> usedIconListList = HostBridgeHolder.getInstance().parseList(json, String.class);
            if (usedIconListList != null) {
                usedIconList = usedIconListList;
            }
        }


        return usedIconList;
    }

    /**
     * Null when no icon has been recorded yet.
     */
    public static List<String> getUsedIcons() {
        SharedPreferences sp = prefs();
        return readIconList(sp);
    }

    public static List<String> addUsedIcon(String drawableName) {
        SharedPreferences sp = prefs();
        List<String> usedFrameList = readIconList(sp);
        if (usedFrameList == null) {
            usedFrameList = new ArrayList<>();
            usedFrameList.add(drawableName);
        } else {
            // Same move-to-front rule as for frames, applied to the icon list under its own key.
            usedFrameList.remove(drawableName);
            usedFrameList.add(0, drawableName);
        }
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("used_icon_list", HostBridgeHolder.getInstance().serialize(usedFrameList));
        editor.apply();
        return usedFrameList;
    }

    /*------------------用过的模板列表--------------------*/
    private static String templateListKey(int typeId, int subtypeId) {
        // Each pair gets its own key, so histories for different pairs never mix. For example,
        // typeId 3 and subtypeId 7 give used_template_list_3_7.
        return "used_template_list" + "_" + typeId + "_" + subtypeId;
    }

    private static List<String> readTemplateList(SharedPreferences sp, int typeId, int subtypeId) {
        String json = sp.getString(templateListKey(typeId, subtypeId), null);

        List<String> usedTemplateList = null;

        if (TextUtils.isEmpty(json)) {
            usedTemplateList = null;
        } else {
            List<String> usedTemplateListEntityList = HostBridgeHolder.getInstance().parseList(json, String.class);
            if (usedTemplateListEntityList != null) {
                usedTemplateList = usedTemplateListEntityList;
            }
        }


        return usedTemplateList;
    }

    /**
     * Returns null until a template has been added for this pair.
     */
    public static List<String> getUsedTemplates(int typeId, int subtypeId) {
        SharedPreferences sp = prefs();
        return readTemplateList(sp, typeId, subtypeId);
    }

    public static List<String> addUsedTemplate(int typeId, int subtypeId, String name) {
        SharedPreferences sp = prefs();
        List<String> usedTemplateList = readTemplateList(sp, typeId, subtypeId);
        if (usedTemplateList == null) {
            usedTemplateList = new ArrayList<>();
            usedTemplateList.add(name);
        } else {
            // Same move-to-front rule, limited to the list for this type and subtype pair.
            usedTemplateList.remove(name);
            usedTemplateList.add(0, name);
        }
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(templateListKey(typeId, subtypeId), HostBridgeHolder.getInstance().serialize(usedTemplateList));
        editor.apply();
        return usedTemplateList;
    }
}
