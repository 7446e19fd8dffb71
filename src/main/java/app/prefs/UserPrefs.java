/*
 * Gives static access to the app's private SharedPreferences file named miaobao_user, reading the
 * context from HostBridgeHolder on each call.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import app.host.HostBridgeHolder;

/**
 * 用户偏好设置
 */
public class UserPrefs {

    private static SharedPreferences getPrefs(String prefsName) {
        Context context = HostBridgeHolder.getInstance().getContext();
        // With no host context yet this returns null, so getUserPrefs can return null and callers
        // must handle it.
        if (context == null) {
            return null;
        }
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    public static SharedPreferences getUserPrefs() {
        return getPrefs("miaobao_user");
    }
}
