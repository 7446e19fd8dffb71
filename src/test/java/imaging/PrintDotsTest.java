/*
 * Runs a two-row, 12-pixel picture through threshold and then getPrinterBinData, and checks the
 * pixels in between, so a failure shows which of the two steps broke.
 */
package imaging;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A picture becomes printable dots: the threshold turns it black and white in place, the printer
 * data packs the dots 1 bit each (first dot in the highest bit, rows padded to whole bytes).
 */
@RunWith(RobolectricTestRunner.class)
public class PrintDotsTest {

    private static final int W = 12;

    @Test
    public void pictureBecomesBlackAndWhiteDotsAndPrinterRows() {
        int[] pixels = new int[W * 2];
        for (int x = 0; x < W; x++) {
            pixels[x] = x < 4 ? Color.BLACK : Color.WHITE;
            // Row 1 is grey: the dark 60 grey at x 8 to 11 must turn black, and the light 200 grey
            // elsewhere must turn white.
            pixels[W + x] = x >= 8 ? Color.rgb(60, 60, 60) : Color.rgb(200, 200, 200);
        }
        pixels[W] = Color.TRANSPARENT;
        Bitmap picture = Bitmap.createBitmap(pixels, W, 2, Bitmap.Config.ARGB_8888);

        Bitmap dots = BitmapBatchProcessor.threshold(picture, 0, 0);

        assertSame(picture, dots);
        assertEquals(Color.BLACK, dots.getPixel(9, 1));
        assertEquals(Color.WHITE, dots.getPixel(3, 1));
        assertEquals(Color.WHITE, dots.getPixel(0, 1));
        byte[] rows = BitmapBatchProcessor.getPrinterBinData(dots, null, W);
        // Black is a 1 bit. Row 0 gives 1111 0000 = 0xF0, then white dots 8 to 11 plus four
        // padding bits give 0x00. Row 1 gives 0x00, then 0xF0.
        assertArrayEquals(new byte[]{(byte) 0xF0, 0x00, 0x00, (byte) 0xF0}, rows);
    }
}
