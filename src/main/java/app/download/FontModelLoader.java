/*
 * Adapts a FontModel to FontLoader, reading font type, id, name and path from it.
 */
package app.download;

import cn.lanlavo.international.modules.font.m.FontModel;

public class FontModelLoader extends FontLoader<FontModel> {
    public FontModelLoader(FontModel model) {
        super(model);
    }

    @Override
    protected int getFontType() {
        return model.getFontFromType();
    }

    @Override
    protected String getFontId() {
        // The numeric id becomes text, which load Base64-encodes into the download file name.
        return String.valueOf(model.getFontId());
    }

    @Override
    protected String getFontName() {
        return model.getFontName();
    }

    @Override
    protected String getFontPath() {
        return model.path;
    }

    /**
     * Sets the flag once; a second call changes nothing.
     */
    public void cancel() {
        if (!this.isCancelled()) {
            this.setCancelled(true);
        }
    }
}
