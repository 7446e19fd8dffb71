/*
 * Passes barcode content and its ZXing format to a view for display.
 */
package app.callback5;

import com.google.zxing.BarcodeFormat;

public interface BarcodeView {
    void showBarcode(String content, BarcodeFormat format);
}
