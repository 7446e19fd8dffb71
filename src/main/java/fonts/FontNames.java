/*
 * Looks the name up in the application's string resources, so the application instance must exist.
 * Any id other than 1 is formatted into font_type_name.
 */
package fonts;

import cn.lanlavo.international.R;
import cn.lanlavo.international.app.BaseApplication;

/**
 * Display names of the built-in text fonts, by font id: id 1 is the default font, the others are
 * numbered.
 */
public class FontNames {

    public static String getName(int fontId) {
        if (fontId == 1) {
            return BaseApplication.getInstance().getString(R.string.def_font);
        }
        // The id fills the format's placeholder as given; there is no range check, so 0 or
        // negative ids are formatted too.
        return BaseApplication.getInstance().getString(R.string.font_type_name, fontId);
    }
}
