/*
 * Checks that the scan screen's scan button starts the camera screen. The camera permission is
 * granted to the application before the screen is built, and the started activity is read right
 * after the click.
 */
package cn.lanlavo.international.modules.miaoscan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.study.CameraPreviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Document scan: from the scan screen, the scan button opens the camera once the camera may be
 * used.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanMainActivityTest {

    @Test
    public void scanButtonOpensTheCamera() {
        // Granted first, so the button goes straight to the camera.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ScanMainActivity activity = Robolectric.buildActivity(ScanMainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // No idle between the click and the check, so the camera screen has to be started inside
        // the click itself.
        activity.findViewById(R.id.btnScan).performClick();
        Intent camera = shadowOf(activity).getNextStartedActivity();
        assertNotNull(camera);
        assertEquals(CameraPreviewActivity.class.getName(), camera.getComponent().getClassName());
    }
}
