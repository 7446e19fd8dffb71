/*
 * Posted to the main thread by TemplateLoader for a material item; run adds the sticker whose
 * bitmap the loader's images map holds under the image key.
 */
package editor.canvas;

import cn.lanlavo.international.widget.sticker.stickerview.StickerPropertyModel;

class MaterialRunnable implements Runnable {
    final StickerPropertyModel model;
    final TemplateLoader loader;
    final String image;
    MaterialRunnable(TemplateLoader loader, StickerPropertyModel model, String image) {
        this.loader=loader;
        this.model=model;
        this.image=image;
    }

    @Override
    public void run() {
        loader.editor.addMaterialSticker(loader.images, model, image);
    }
}
