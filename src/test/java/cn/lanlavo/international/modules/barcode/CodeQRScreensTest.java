/*
 * Drives the editor's two QR input screens under Robolectric and checks the string each one
 * returns under "codeStr" in its result intent. The text screen counts the raw input but returns
 * it trimmed. The voice screen finishes as soon as setQrCode receives a link. Each returned string
 * is drawn with QrCodeUtil and decoded with ZXing through scan, so a test fails unless the drawn
 * code reads back to exactly that string. The last test sends the record button a touch-down
 * followed by a cancel and checks that the recording is discarded.
 */
package cn.lanlavo.international.modules.barcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import barcode2.QrCodeUtil;
import cn.lanlavo.international.R;
import cn.lanlavo.international.widget.RecorderButton;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

/**
 * The two QR screens of the editor hand back "codeStr"; the editor draws it as a QR code
 * (createQrCode for text, createQrCodeWithVoiceIcon for a voice link) that must scan back.
 */
@RunWith(RobolectricTestRunner.class)
public class CodeQRScreensTest {

    /**
     * Puts the code on a white canvas 40 pixels larger, with a 20-pixel border on every side, so a
     * 300 x 300 code is decoded from a 340 x 340 image. This way the decode does not depend on how
     * much light margin QrCodeUtil leaves around the code.
     */
    private static String scan(Bitmap qr) throws Exception {
        Bitmap padded = Bitmap.createBitmap(qr.getWidth() + 40, qr.getHeight() + 40, Bitmap.Config.ARGB_8888);
        // A new ARGB_8888 bitmap starts as transparent black, which the luminance source would
        // read as dark, so it is filled opaque white first.
        padded.eraseColor(0xffffffff);
        new Canvas(padded).drawBitmap(qr, 20, 20, null);
        int w = padded.getWidth();
        int h = padded.getHeight();
        int[] pixels = new int[w * h];
        // A stride of w copies the pixels row by row as ARGB ints, which is the layout
        // RGBLuminanceSource expects.
        padded.getPixels(pixels, 0, w, 0, 0, w, h);
        // decode throws when it finds no code, so an unreadable bitmap fails the test rather than
        // returning null.
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
    }

    @Test
    public void typedTextComesBackTrimmedAndItsQrCodeScansBack() throws Exception {
        CodeQRTextActivity activity = Robolectric.buildActivity(CodeQRTextActivity.class).setup().get();
        // Running the main looper's queued work lets anything posted during setup finish before
        // the views are read.
        shadowOf(Looper.getMainLooper()).idle();
        EditText input = activity.findViewById(R.id.et_qrcode);
        ImageView complete = activity.findViewById(R.id.iv_complete);

        input.setText("  Shelf B-12, box 3  ");
        // The counter counts the untrimmed text: 17 visible characters plus 2 leading and 2
        // trailing spaces gives 21.
        assertEquals("21/100", ((TextView) activity.findViewById(R.id.tv_text_num)).getText().toString());
        assertTrue(complete.isEnabled());
        complete.performClick();

        ShadowActivity shadow = shadowOf(activity);
        // The click finishes the screen at once with RESULT_OK, and the shadow exposes the result
        // that was set.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        String code = shadow.getResultIntent().getStringExtra("codeStr");
        assertEquals("Shelf B-12, box 3", code);
        // The trimmed string, not the typed one, is what must survive drawing and decoding.
        assertEquals(code, scan(QrCodeUtil.createQrCode(code, 300)));
    }

    @Test
    public void voiceLinkComesBackAsCodeAndItsVoiceQrCodeScansBack() throws Exception {
        CodeQRVoiceActivity activity = Robolectric.buildActivity(CodeQRVoiceActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Nothing recorded yet: the complete button is off.
        assertFalse(activity.findViewById(R.id.iv_complete).isEnabled());

        // The presenter hands the uploaded recording's link to the screen.
        activity.setQrCode("http://127.0.0.1/audio/77");

        ShadowActivity shadow = shadowOf(activity);
        // setQrCode alone finishes the screen with the link, so no click on the complete button is
        // needed.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        String code = shadow.getResultIntent().getStringExtra("codeStr");
        assertEquals("http://127.0.0.1/audio/77", code);
        // The variant with the voice icon must still decode to the same link.
        assertEquals(code, scan(QrCodeUtil.createQrCodeWithVoiceIcon(code, 300)));
    }

    @Test
    public void recordingTheSystemCancelsLeavesTheButtonReadyToRecordAgain() {
        CodeQRVoiceActivity activity = Robolectric.buildActivity(CodeQRVoiceActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecorderButton record = activity.findViewById(R.id.iv_record);
        // The arguments are down time, event time, action, x, y and meta state; both events land
        // at (10, 10), inside the button.
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // a parent takes the gesture over while recording
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 10, 10, 0));
        // Advancing the paused looper clock by five seconds gives any timer the button had started
        // time to tick, so the "0 s" below shows that counting stopped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // the recording is thrown away: nothing to play, and the ring no longer counts
        assertEquals(0, record.getRecordMode());
        assertEquals("0 s", ((TextView) activity.findViewById(R.id.tv_time)).getText().toString());
    }
}
