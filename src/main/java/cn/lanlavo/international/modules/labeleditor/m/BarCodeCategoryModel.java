/*
 * Describes one barcode type by pairing a ZXing BarcodeFormat with a display title.
 */
package cn.lanlavo.international.modules.labeleditor.m;

import com.google.zxing.BarcodeFormat;
import com.lanlavo.sdk.api.entity.base.BaseEntity;

import barcode.BarcodeFormatUtil;

public class BarCodeCategoryModel extends BaseEntity {
    private BarcodeFormat barcodeFormat;
    private String title;

    /**
     * The title is derived from the format only here; setBarcodeFormat does not update it, so a
     * format change needs a matching setTitle call.
     */
    public BarCodeCategoryModel(BarcodeFormat barcodeFormat) {
        this.barcodeFormat = barcodeFormat;
        title = BarcodeFormatUtil.formatToName(barcodeFormat);
    }

    public BarcodeFormat getBarcodeFormat() {
        return barcodeFormat;
    }

    public String getTitle() {
        return title;
    }

    public void setBarcodeFormat(BarcodeFormat barcodeFormat) {
        this.barcodeFormat = barcodeFormat;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
