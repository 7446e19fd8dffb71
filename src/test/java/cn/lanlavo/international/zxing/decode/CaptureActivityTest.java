/*
 * Opens CaptureActivity with the bundle from createRechargeBundle and starts its camera through
 * surfaceCreated. It then feeds a synthesized QR preview frame through the shadow camera and waits
 * for the decode result to appear as a dialog or a toast. The scan helper is shared with
 * ScannedCodesTest; it reaches the private cameraManager field and that manager's camera field by
 * reflection, so it depends on both field names. Bluetooth shadow state set before the scanner
 * opens decides which printer the scanned code can match.
 */
package cn.lanlavo.international.zxing.decode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Collections;

import camera.CameraManager;
import client.PrinterApi;
import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.device.dialog.DeviceActivatingDialog;
import cn.lanlavo.international.zxing.v.CaptureActivity;

/**
 * Scanning a printer's QR code from the printer search (action 3): the camera's frame is decoded
 * by zxing and the code's deviceId names the printer to connect.
 */
@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

    @Test
    public void aPrintersCodeStartsItsActivationBeforeItConnects() throws Exception {
        BluetoothAdapter adapter = PrinterApi.getBluetoothAdapter();
        // The adapter is enabled and the device bonded before the scanner opens, so the code's
        // device id has a known printer to match. The check then expects an activation dialog
        // rather than a finished connection.
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice printer = adapter.getRemoteDevice("DC:0D:30:A1:B2:C3");
        shadowOf(adapter).setBondedDevices(Collections.singleton(printer));
        CaptureActivity screen = openScanner();

        scan(screen, "https://lanlavo.example/app?deviceId=DC0D30A1B2C3");

        // A printer this phone has not used yet is activated first (the check stays in force).
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DeviceActivatingDialog);
        assertTrue(dialog.isShowing());
    }

    @Test
    public void aLinkWithoutADeviceIsShownAndScanningGoesOn() throws Exception {
        CaptureActivity screen = openScanner();

        // A link with no device id is shown as a toast of its raw text. The wait loop in scan
        // stops as soon as that toast appears.
        scan(screen, "https://lanlavo.example/help");

        assertEquals("https://lanlavo.example/help", ShadowToast.getTextOfLatestToast());
    }

    private static CaptureActivity openScanner() {
        // As DevSearchActivity opens it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CaptureActivity.class)
                .putExtras(CaptureActivity.createRechargeBundle());
        CaptureActivity screen = Robolectric.buildActivity(CaptureActivity.class, intent).setup().get();
        // The preview surface appears; the scanner opens the camera on it.
        SurfaceView preview = screen.findViewById(R.id.preview_view);
        // Robolectric does not create the preview surface by itself, so surfaceCreated is called
        // directly to make the activity open the camera that scan later reads.
        screen.surfaceCreated(preview.getHolder());
        return screen;
    }

    /** Hands the camera stand-in's next preview frame, showing the code, to the scanner. */
    public static void scan(CaptureActivity screen, String content) throws Exception {
        Field managerField = CaptureActivity.class.getDeclaredField("cameraManager");
        managerField.setAccessible(true);
        Field cameraField = CameraManager.class.getDeclaredField("camera");
        cameraField.setAccessible(true);
        Camera camera = (Camera) cameraField.get(managerField.get(screen));
        // Pending main-thread work runs before the frame is delivered, so whatever the scanner
        // posted while starting up is in place when the preview callback fires.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(camera).invokePreviewCallback(QrPreviewDecodeTest.frameWithQr(camera, content));
        // The decode runs on the scanner's decode thread; its result comes back on the main thread.
        for (int i = 0; i < 200 && ShadowToast.getTextOfLatestToast() == null
                && !(ShadowDialog.getLatestDialog() instanceof DeviceActivatingDialog); i++) {
            // Each round sleeps 20 ms to give the decode thread time, then runs the main looper to
            // deliver its reply. After 200 rounds, about four seconds, the loop gives up without
            // failing, and the caller's own assertions report the missing result.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
