package cn.lanlavo.international.modules.study.v;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import cn.lanlavo.international.lib_printer.device.m.DeviceHistoryItem;
import cn.lanlavo.international.modules.main.m.DevHistory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import device.DeviceManager;

/** OCR text print preview: the F2s paper-type confirmation goes away with the screen. */
@RunWith(RobolectricTestRunner.class)
public class StudyOcrPrintPreviewActivityTest {

    @Test
    public void paperTypeConfirmationGoesAwayWithTheScreen() {
        DeviceHistoryItem before = DeviceManager.getInstance().getCurrentDevice();
        DevHistory f2s = new DevHistory("Lanlavo_F2S", "00:11:22:33:44:03", true);
        f2s.setDevType("F2S");
        DeviceManager.getInstance().selectHistoryDevice(f2s);
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), StudyOcrPrintPreviewActivity.class)
                    .putExtras(StudyOcrPrintPreviewActivity.buildArguments("hello", 1));
            ActivityController<StudyOcrPrintPreviewActivity> controller =
                    Robolectric.buildActivity(StudyOcrPrintPreviewActivity.class, intent).setup();
            shadowOf(Looper.getMainLooper()).idle();
            Dialog confirm = ShadowDialog.getLatestDialog();
            assertTrue(confirm.isShowing());

            controller.pause().stop();
            assertTrue(confirm.isShowing());
            controller.destroy();
            assertFalse(confirm.isShowing());
        } finally {
            DeviceManager.getInstance().switchDevice(before);
        }
    }
}
