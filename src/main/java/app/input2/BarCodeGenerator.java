/*
 * Produces barcode bitmaps and prepares an EditText for typing the contents of a chosen barcode
 * format. encodeBitmap passes the contents and format to QrCodeUtil with a width of one third of
 * the screen width. For each format, setupInput sets a hint, a key listener that limits both the
 * typeable characters and the input class, and a length filter.
 */
package app.input2;

import android.graphics.Bitmap;
import android.text.InputFilter;
import android.text.InputType;
import android.widget.EditText;

import barcode2.QrCodeUtil;

import cn.lanlavo.international.R;
import cn.lanlavo.international.app.BaseApplication;

import com.google.zxing.BarcodeFormat;

import app.util.DensityUtils;

public class BarCodeGenerator {

    public static Bitmap encodeBitmap(BarcodeFormat format, String contents) {
        return QrCodeUtil.createBarcode(contents, barcodeWidth(),  format, true);
    }

    /**
     * Computed on every call from the application instance; for example, a 1080-pixel-wide screen
     * gives 360.
     */
    private static int barcodeWidth() {
        return DensityUtils.getScreenWidth(BaseApplication.getInstance())/3;
    }


    /**
     * Formats without a case, such as QR_CODE, leave the hint, key listener and filters unchanged,
     * so settings from an earlier call stay in effect. Each listed case replaces the whole filter
     * array instead of adding to it.
     */
    public static void setupInput(BarcodeFormat format, EditText editText) {
        switch (format) {
            case CODABAR:
                editText.setHint(R.string.barcode_hint_codabar);
                editText.setKeyListener(AcceptedCharsKeyListener.create(
                        InputType.TYPE_CLASS_TEXT,
                        "0123456789ABCDETN-+-*/$.:"));
                // Codabar has no length cap, so a filter left by an earlier format is cleared.
                editText.setFilters(new InputFilter[]{});
                break;
            case CODE_39:
                editText.setHint(R.string.barcode_hint_code_39);
                editText.setKeyListener(AcceptedCharsKeyListener.create(
                        InputType.TYPE_CLASS_TEXT,
                        "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ-. *$/+%"));
                editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(80)});
                break;
            case EAN_8:
                editText.setHint(R.string.barcode_hint_ean8);
                // TYPE_CLASS_NUMBER asks for a numeric keyboard, while the accepted set still
                // decides which keys are kept.
                editText.setKeyListener(AcceptedCharsKeyListener.create(
                        InputType.TYPE_CLASS_NUMBER,
                        "0123456789"));
                // Caps length at the code's digit count: 8 here, 13 for EAN-13 and 12 for UPC-A.
                // The variable-length formats share a cap of 80.
                editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
                break;
            case EAN_13:
                editText.setHint(R.string.barcode_hint_ean13);
                editText.setKeyListener(AcceptedCharsKeyListener.create(
                        InputType.TYPE_CLASS_NUMBER,
                        "0123456789"));
                editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(13)});
                break;
            case CODE_128:
                editText.setHint(R.string.barcode_hint_code_128);
                editText.setKeyListener(AcceptedCharsKeyListener.create(
                        InputType.TYPE_CLASS_TEXT,
                        "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz"));
                editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(80)});
                break;
            case UPC_A:
                editText.setHint(R.string.barcode_hint_upca);
                editText.setKeyListener(AcceptedCharsKeyListener.create(
                        InputType.TYPE_CLASS_NUMBER,
                        "0123456789"));
                editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
                break;
            case ITF:
                editText.setHint(R.string.barcode_hint_itf);
                editText.setKeyListener(AcceptedCharsKeyListener.create(
                        InputType.TYPE_CLASS_NUMBER,
                        "0123456789"));
                editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(80)});
                break;
        }
    }
}
