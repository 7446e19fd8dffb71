/*
 * Wraps a StickerView together with an int type code so both travel as one object. The constructor
 * takes only the view, leaving type at 0 until setType runs.
 */
package cn.lanlavo.international.modules.edit.editor.m;

import cn.lanlavo.international.modules.base.model.BaseEntity;
import cn.lanlavo.international.widget.sticker.stickerview.StickerView;

public class RefreshStickerViewEvent extends BaseEntity {
    private StickerView stickerView;
    /**
     * Its values are chosen by callers and not defined here.
     */
    private int type;

    public RefreshStickerViewEvent(StickerView stickerView) {
        this.stickerView = stickerView;
    }

    public StickerView getStickerView() {
        return stickerView;
    }

    public int getType() {
        return type;
    }

    public void setStickerView(StickerView stickerView) {
        this.stickerView = stickerView;
    }

    public void setType(int type) {
        this.type = type;
    }
}
