/*
 * Checks the font folder under two names, the plain name first, then the name with .ttf.
 */
package download;

import java.io.File;

import cn.lanlavo.international.utils.FileUtils;

/**
 * Whether a network font has been downloaded: its file is in the app's font folder, under its name
 * (as FontLoader stores it) or its name plus ".ttf" (as FontDownloader stores it).
 */
public class FontDownloadHelper {

    public static boolean isFontDownloaded(String fontName) {
        return getFontFile(fontName) != null;
    }

    /** The font's file in the font folder, or null when it is not there under either name. */
    public static File getFontFile(String fontName) {
        File file = FileUtils.getFontFile(fontName);
        // Example: for "Kai", a missing Kai is retried as Kai.ttf; a null from FileUtils for the
        // plain name skips the retry and ends with null.
        if (file != null && !file.exists()) {
            file = FileUtils.getFontFile(fontName + ".ttf");
        }
        // A file counts only if it exists, so a path to an absent file is never returned.
        return file != null && file.exists() ? file : null;
    }
}
