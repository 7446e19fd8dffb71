/*
 * Same 2592×3507 bitmap and 2480-pixel content width as the F1 geometry, but with no top offset,
 * so content fills the full bitmap height.
 */
package cn.lanlavo.international.modules.print.a4.util;

import cn.lanlavo.international.modules.base.model.BaseEntity;

import print.bitmap.PixelInfo;

public class A4DevicePixelInfoF1S extends BaseEntity implements PixelInfo {


    @Override
    public int getBitmapHeight() {
        return 3507;
    }

    @Override
    public int getBitmapWidth() {
        return 2592;
    }

    @Override
    public int getContentHeight() {
        // With a top offset of 0, content height is the full 3507.
        return getBitmapHeight();
    }

    @Override
    public int getContentWidth() {
        return 2480;
    }


    @Override
    public int getTopDiffer() {
        return 0;
    }

    public int getContentWidthDiffer() {
        // 2592 - 2480 = 112, the same width gap as the F1 geometry.
        return getBitmapWidth()-getContentWidth();
    }

    public int getContentHeightDiffer() {
        return 0;
    }
}
