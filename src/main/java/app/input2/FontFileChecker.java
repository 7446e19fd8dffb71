/*
 * Checks for a font file by name, appending .ttf when the name lacks it, so Roboto is looked up as
 * Roboto.ttf.
 */
package app.input2;

import android.text.TextUtils;

import cn.lanlavo.international.utils.FileUtils;

import java.io.File;

public class FontFileChecker {
    public static boolean isFontFileExists(String shortName) {
        if (TextUtils.isEmpty(shortName))
            return false;
        int index = shortName.indexOf(".ttf");
        if (index < 0) {// 不包含.ttf
            shortName += ".ttf";
        }
        File file = FileUtils.getFontFile(shortName);
        return file != null && file.exists();
    }
}
