/*
 * Checks that two printed codes can still be decoded by ZXing. The correction QR code carries a
 * logo in the middle and is trimmed to the code itself. The barcode is drawn with a caption by
 * BarCodeGenerator. scan turns a bitmap's ARGB pixels into a luminance source and lets
 * MultiFormatReader find any supported format; the QR code needs a white border added before it
 * will decode.
 */
package barcode2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import app.input2.BarCodeGenerator;
import cn.lanlavo.international.modules.study.m.CorrectionInfoModel;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The error book prints a correction as a QR code with the logo in its middle, and barcodes are
 * printed with their text as a caption: both must still scan back to their content.
 */
@RunWith(RobolectricTestRunner.class)
public class QrCodeUtilTest {

    /**
     * MultiFormatReader throws when it finds no code, so a failed decode fails the test rather
     * than returning null.
     */
    private static String scan(Bitmap bitmap) throws Exception {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        BinaryBitmap binary = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)));
        return new MultiFormatReader().decode(binary).getText();
    }

    @Test
    public void correctionQrCodeWithLogoScansBackToTheCorrection() throws Exception {
        CorrectionInfoModel model = new CorrectionInfoModel();
        model.correctionInfo = "x = 3, since 2x + 1 = 7";
        Bitmap qr = model.buildQrCodeBitmap();
        // Trimmed to the code itself: square, no quiet zone of white around it.
        assertEquals(qr.getWidth(), qr.getHeight());
        // The top-left pixel is opaque black, meaning the finder pattern starts right at the edge.
        assertEquals(0xff000000, qr.getPixel(0, 0));
        // Pad with a white border so the reader finds the finder patterns.
        Bitmap padded = Bitmap.createBitmap(qr.getWidth() + 40, qr.getHeight() + 40, Bitmap.Config.ARGB_8888);
        padded.eraseColor(0xffffffff);
        // Drawn at (20, 20), which leaves a 20-pixel white margin on every side of the
        // 40-pixel-larger canvas.
        new android.graphics.Canvas(padded).drawBitmap(qr, 20, 20, null);
        assertEquals(model.correctionInfo, scan(padded));
    }

    @Test
    public void captionedBarcodeIsTallerAndScansBack() throws Exception {
        // An uncaptioned barcode, 400 wide, used only for the transparency check at the end.
        Bitmap plain = QrCodeUtil.createBarcode("LANLAVO-128", 400, BarcodeFormat.CODE_128, false);
        Bitmap captioned = BarCodeGenerator.encodeBitmap(BarcodeFormat.CODE_128, "LANLAVO-128");
        // The caption adds height below the bars, so the image is taller than 30% of its width.
        assertTrue(captioned.getHeight() > captioned.getWidth() * 0.30f);
        assertEquals("LANLAVO-128", scan(captioned));
        // Without a caption the unset bars stay transparent.
        assertEquals(0, plain.getPixel(0, 0) >>> 24);
    }
}
