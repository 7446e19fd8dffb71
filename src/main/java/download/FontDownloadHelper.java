package download;

import java.io.File;

import cn.lanlavo.international.utils.FileUtils;

/**
 * Whether a network font has been downloaded: its file is in the app's font folder.
 */
public class FontDownloadHelper {

    public static boolean isFontDownloaded(String fontName) {
        File file = FileUtils.getFontFile(fontName);
        return file != null && file.exists();
    }
}
