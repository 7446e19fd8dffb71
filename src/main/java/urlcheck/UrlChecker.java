/*
 * Both public checks go through hasFlag, which parses the address and compares one query parameter
 * with the literal 1.
 */
package urlcheck;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Reads the page-layout flags a page address carries: hideStatus=1 for a page drawn under the
 * status bar, hideTitle=1 for a page with its own title bar.
 */
public class UrlChecker {

    public static boolean isHiddenStatusUrl(String url) {
        return hasFlag(url, "hideStatus");
    }

    public static boolean isHiddenTitleUrl(String url) {
        return hasFlag(url, "hideTitle");
    }

    private static boolean hasFlag(String url, String name) {
        // Null or empty addresses carry no flags.
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        // Opaque addresses such as mailto ones fail isHierarchical, and getQueryParameter would
        // throw on them. Only the exact value 1 counts: x?hideTitle=1 is true, while
        // hideTitle=true or a missing parameter is false.
        return uri.isHierarchical() && "1".equals(uri.getQueryParameter(name));
    }
}
