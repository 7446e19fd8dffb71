/*
 * Plain value holder for one brush option: brushSize, and paddingDpValue, the padding in dp that
 * BrushSizeView converts to pixels and applies on all four sides.
 */
package cn.lanlavo.international.widget.combination;

import cn.lanlavo.international.modules.base.model.BaseEntity2;

public class BrushSizeModel extends BaseEntity2 {
    private int brushSize;
    private int paddingDpValue;

    public BrushSizeModel(int brushSize, int paddingDpValue) {
        this.brushSize = brushSize;
        this.paddingDpValue = paddingDpValue;
    }

    public int getBrushSize() {
        return brushSize;
    }

    public int getPaddingDpValue() {
        return paddingDpValue;
    }

    public void setBrushSize(int brushSize) {
        this.brushSize = brushSize;
    }

    public void setPaddingDpValue(int paddingDpValue) {
        this.paddingDpValue = paddingDpValue;
    }
}
