/*
 * Opens the scan image editor on a page whose original and processed pictures are the same solid
 * black 200 by 200 PNG, with a transparent eraser layer. After the bitmap has loaded, the pen
 * button is pressed and one horizontal stroke is dispatched through the view centre. Completing
 * then must finish the activity with RESULT_OK. The returned page must point at a new processed
 * file that is light in the middle and still dark in a corner.
 */
package cn.lanlavo.international.modules.miaoscan.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.study.m.StudyImageDBModel;
import cn.lanlavo.international.widget.ImageMagnifierLayout;

import com.imgeditlib.view.IMGView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Scan image edit: a stroke painted over the scanned page is kept, and completing hands the page
 * back with a new processed picture that carries the stroke.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanImgEditActivityTest {

    /**
     * Writes a solid colour PNG into the cache directory and returns its path, so the activity
     * reads real files.
     */
    private static String picture(String name, int color) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /**
     * Each round advances the main looper by 50 ms so delayed posts also run. It then sleeps 10 ms
     * for background work, and gives up after 300 rounds.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Builds a single-pointer event with the same down and event time and no meta state. It hands
     * the event to the view and recycles it afterwards.
     */
    private static void touch(IMGView view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void paintedStrokeIsSavedIntoTheScannedPage() throws Exception {
        StudyImageDBModel page = new StudyImageDBModel();
        page.setImageId("scan-page-1");
        String processed = picture("scan_page.png", Color.BLACK);
        page.setImageDataOriginPath(processed);
        page.setImageDataProcessPath(processed);
        // The eraser layer is fully transparent, so it hides nothing of the page.
        page.setImageDataEraserPath(picture("scan_eraser.png", Color.TRANSPARENT));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScanImgEditActivity.class)
                .putExtras(ScanImgEditActivity.createArguments(5, page));
        ScanImgEditActivity activity = Robolectric.buildActivity(ScanImgEditActivity.class, intent).setup().get();
        IMGView imgView = ((ImageMagnifierLayout) activity.findViewById(R.id.img_magnifier)).getIMGView();
        // The picture is decoded asynchronously, so touches before the model holds a bitmap would
        // land on nothing.
        waitFor(() -> imgView.getImageModel() != null && imgView.getImageModel().getBitmap() != null);
        // the editor settles in its plain mode a moment after opening
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        // The stroke below must paint, so the test relies on this click to leave the plain mode
        // before touching. The following 500 ms of looper time lets the switch settle.
        activity.findViewById(R.id.cbPenSize).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The stroke runs from 20 px left of the centre to 20 px right of it. For example, in a
        // 480 wide view it goes from x 220 through 240 to 260 at mid height.
        float cx = imgView.getWidth() / 2f;
        float cy = imgView.getHeight() / 2f;
        touch(imgView, MotionEvent.ACTION_DOWN, cx - 20, cy);
        touch(imgView, MotionEvent.ACTION_MOVE, cx, cy);
        touch(imgView, MotionEvent.ACTION_UP, cx + 20, cy);
        shadowOf(Looper.getMainLooper()).idle();

        // Saving finishes the activity once the new picture is written, so the test waits for
        // isFinishing rather than asserting straight away.
        activity.findViewById(R.id.tv_complete).performClick();
        ShadowActivity shadow = shadowOf(activity);
        waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The edited page comes back under the simple name of its class.
        StudyImageDBModel edited = (StudyImageDBModel) shadow.getResultIntent()
                .getSerializableExtra(StudyImageDBModel.class.getSimpleName());
        // A different path shows the result was written to a new file and not over the input.
        assertNotEquals(processed, edited.getImageDataProcessPath());
        Bitmap saved = BitmapFactory.decodeFile(edited.getImageDataProcessPath());
        assertNotNull(saved);
        // the white stroke crosses the middle of the black page
        assertTrue(Color.red(saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2)) > 200);
        // The corner is far from the stroke and must stay dark, which shows the page was not
        // repainted as a whole.
        assertTrue(Color.red(saved.getPixel(5, 5)) < 50);
    }
}
