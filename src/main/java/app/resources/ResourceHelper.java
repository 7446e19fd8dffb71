/*
 * Looks up string resources through the context held by the DeviceDelegate singleton, so callers
 * need not hold a Context themselves.
 */
package app.resources;

import android.content.Context;

import app.delegate.DeviceDelegate;

public class ResourceHelper {

    /**
     * 按资源 id 返回字符串, Context 为空时返回空串.
     */
    public static String getString(int resId) {
        Context context = DeviceDelegate.getInstance().getContext();
        if (context == null) {
            return "";
        }
        return context.getString(resId);
    }
}
