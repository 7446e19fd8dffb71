package imaging;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.lanlavo.algorithm.comm.Image;
import com.lanlavo.algorithm.utils.ImgDither;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A picture becomes printable dots: the threshold turns it black and white in place, the printer
 * data packs the dots 1 bit each (first dot in the highest bit, rows padded to whole bytes), and
 * the text dither spreads a grey into a mix of black and white dots.
 */
@RunWith(RobolectricTestRunner.class)
public class PrintDotsTest {

    private static final int W = 12;

    @Test
    public void pictureBecomesBlackAndWhiteDotsAndPrinterRows() {
        int[] pixels = new int[W * 2];
        for (int x = 0; x < W; x++) {
            pixels[x] = x < 4 ? Color.BLACK : Color.WHITE;
            pixels[W + x] = x >= 8 ? Color.rgb(60, 60, 60) : Color.rgb(200, 200, 200);
        }
        pixels[W] = Color.TRANSPARENT;
        Bitmap picture = Bitmap.createBitmap(pixels, W, 2, Bitmap.Config.ARGB_8888);

        Bitmap dots = BitmapBatchProcessor.threshold(picture, 128, 0);

        assertSame(picture, dots);
        assertEquals(Color.BLACK, dots.getPixel(9, 1));
        assertEquals(Color.WHITE, dots.getPixel(3, 1));
        assertEquals(Color.WHITE, dots.getPixel(0, 1));
        byte[] rows = BitmapBatchProcessor.getPrinterBinData(dots, null, W);
        assertArrayEquals(new byte[]{(byte) 0xF0, 0x00, 0x00, (byte) 0xF0}, rows);
    }

    @Test
    public void greyIsDitheredIntoAboutHalfBlackDots() {
        int side = 16;
        Image image = new Image();
        image.width = side;
        image.height = side;
        byte[] rgba = new byte[side * side * 4];
        for (int i = 0; i < side * side; i++) {
            rgba[i * 4] = rgba[i * 4 + 1] = rgba[i * 4 + 2] = (byte) 128;
            rgba[i * 4 + 3] = (byte) 0xff;
        }
        byte[] out = ImgDither.text(rgba, image);

        int black = 0;
        for (int i = 0; i < side * side; i++) {
            int v = out[i * 4] & 0xff;
            assertTrue(v == 0 || v == 255);
            if (v == 0) black++;
        }
        assertTrue("black dots: " + black, black > side * side * 2 / 5 && black < side * side * 3 / 5);
    }
}
