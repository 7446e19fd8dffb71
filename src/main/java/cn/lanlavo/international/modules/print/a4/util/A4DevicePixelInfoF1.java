/*
 * Fixed pixel geometry for a 2592×3507 bitmap with a 2480-pixel-wide content area that starts 120
 * pixels below the top; content height and both differ values are worked out from these constants.
 */
package cn.lanlavo.international.modules.print.a4.util;

import cn.lanlavo.international.modules.base.model.BaseEntity;

import print.bitmap.PixelInfo;

public class A4DevicePixelInfoF1 extends BaseEntity implements PixelInfo {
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
        // Content height is the bitmap height less the top offset: 3507 - 120 = 3387.
        return getBitmapHeight()-getTopDiffer();
    }

    @Override
    public int getContentWidth() {
        return 2480;
    }


    @Override
    public int getTopDiffer() {
        return 120;
    }

    public int getContentWidthDiffer() {
        // 2592 - 2480 = 112 pixels of bitmap width lie outside the content area.
        return getBitmapWidth()-getContentWidth();
    }

    public int getContentHeightDiffer() {
        return getTopDiffer();
    }
}
