/*
 * Sets of barcode formats grouped for choosing what the scanner decodes: retail product codes,
 * general 1D codes and QR.
 */
package cn.lanlavo.international.zxing.decode;

import com.google.zxing.BarcodeFormat;

import java.util.EnumSet;
import java.util.Set;

/**
 * 扫描界面可选的码制分组
 */
public final class DecodeFormats {

    /**
     * Each group is a mutable EnumSet, and the static block changes the 1D group after it is
     * created.
     */
    public static final Set<BarcodeFormat> PRODUCT_FORMATS = EnumSet.of(BarcodeFormat.UPC_A,
            BarcodeFormat.UPC_E, BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.RSS_14,
            BarcodeFormat.RSS_EXPANDED);
    public static final Set<BarcodeFormat> ONE_D_FORMATS = EnumSet.of(BarcodeFormat.CODE_39,
            BarcodeFormat.CODE_93, BarcodeFormat.CODE_128, BarcodeFormat.ITF, BarcodeFormat.CODABAR);
    public static final Set<BarcodeFormat> QR_CODE_FORMATS = EnumSet.of(BarcodeFormat.QR_CODE);

    static {
        // Static initialisers run in source order, so PRODUCT_FORMATS already exists here and the
        // 1D group ends up containing the product codes as well.
        ONE_D_FORMATS.addAll(PRODUCT_FORMATS);
    }

    private DecodeFormats() {
    }
}
