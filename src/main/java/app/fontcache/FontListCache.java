/*
 * Holds one process-wide, in-memory list of downloadable font entries together with the time it
 * was stored, so callers can look fonts up by id and decide when to fetch the list again. setFonts
 * stamps the store time, isExpired checks it against a one-hour window, and invalidate makes the
 * next check report the list as expired.
 */
package app.fontcache;

import android.text.TextUtils;

import java.util.ArrayList;

import font.NetFontItem;

public class FontListCache {
    private static FontListCache instance;
    private ArrayList<NetFontItem> fonts;

    private long lastUpdate;

    private FontListCache() {

    }

    public static FontListCache getInstance() {
        if (instance == null) {
            instance = new FontListCache();
        }
        return instance;
    }

    /**
     * An empty or null id counts as usable, while an id that is not in the cached list, or any id
     * when no list is cached, counts as not usable.
     */
    public boolean canUse(String fontId) {
        if (TextUtils.isEmpty(fontId)) {
            return true;
        }
        NetFontItem item = findFont(fontId);
        if (item == null) {
            return false;
        }
        return item.canUse();
    }

    public ArrayList<NetFontItem> getFonts() {
        return fonts;
    }

    public NetFontItem findFont(String fontId) {
        if (fonts == null || fonts.isEmpty()) return null;
        for (NetFontItem item : fonts) {
            if (item == null) continue;
            if (TextUtils.equals(item.getFontId(), fontId)) {
                return item;
            }
        }
        return null;
    }

    /**
     * The window is 60 × 60 × 1000 = 3,600,000 ms, so a list stored at time t reads as expired
     * from t + 3,600,000 ms onward, and an empty or missing list is always expired.
     */
    public boolean isExpired() {
        return fonts == null || fonts.isEmpty() || System.currentTimeMillis() - lastUpdate >= 60 * 60 * 1000;
    }

    public void invalidate() {
        lastUpdate = 0L;
    }

    public void setFonts(ArrayList<NetFontItem> fonts) {
        this.fonts = fonts;
        if (fonts == null || fonts.isEmpty()) {
            lastUpdate = 0L;
        } else {
            lastUpdate = System.currentTimeMillis();
        }
    }
}
