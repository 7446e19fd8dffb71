/*
 * Converts in both directions between seven text names of linear barcode formats and ZXing's
 * BarcodeFormat values, using the same names each way, so a name from formatToName parses back to
 * the same format. Any other input returns null.
 */
package barcode;

import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;

public class BarcodeFormatUtil {

    static public BarcodeFormat parseFormat(String format) {
        // Null or empty names return null here, because a switch on a null String would throw.
        if (TextUtils.isEmpty(format)) return null;
        // Matching is exact and case-sensitive, so "code39" or "UPC_A" fall to the default and
        // return null.
        switch (format){
            case "CODE39":
                return BarcodeFormat.CODE_39;
            case "CODE128":
                return BarcodeFormat.CODE_128;
            case "ITF":
                return BarcodeFormat.ITF;
            case "CODABAR":
                return BarcodeFormat.CODABAR;
            case "UPC-A":
                return BarcodeFormat.UPC_A;
            case "EAN8":
                return BarcodeFormat.EAN_8;
            case "EAN13":
                return BarcodeFormat.EAN_13;
            default:
                return null;
        }
    }

    static public String formatToName(BarcodeFormat format){
        if (format == null) return null;
        switch (format){
            case CODE_39:
                return "CODE39";
            case CODE_128:
                return "CODE128";
            case ITF:
                return "ITF";
            case CODABAR:
                return "CODABAR";
            case UPC_A:
                return "UPC-A";
            case EAN_8:
                return "EAN8";
            case EAN_13:
                return "EAN13";
            default:
                return null;
        }
    }
}
