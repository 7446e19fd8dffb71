/*
 * Posted to the main thread by TemplateLoader for a picture item; run passes the loader's images,
 * the model, the image key (whose prefix picks the sticker kind) and the item's image direction to
 * addStickerFromKey.
 */
package editor.canvas;

import cn.lanlavo.international.modules.edit.label.m.ImageModel;
import cn.lanlavo.international.widget.sticker.stickerview.StickerPropertyModel;

class PictureRunnable implements Runnable {
    final TemplateLoader loader;
    final StickerPropertyModel model;
    final String image;
    final ImageModel imageModel;
    PictureRunnable(TemplateLoader loader, StickerPropertyModel model, String image, ImageModel imageModel) {
        this.loader=loader;
        this.model=model;
        this.image=image;
        this.imageModel=imageModel;
    }

    @Override
    public void run() {
        loader.editor.addStickerFromKey(loader.images, model, image,imageModel.getContent().getContent().getImagedirection());
    }
}
