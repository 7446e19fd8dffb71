/*
 * Calls the app's notification receivers directly with the application context and reads the
 * activities they start from its shadow; each test begins signed out. The paper-choice test
 * depends on order. Its first call comes before MainActivity exists and must start nothing. Only
 * after the main screen is set up and its own start-ups are drained does a second call open the
 * chooser.
 */
package cn.lanlavo.international.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import app.bluetooth2.BluetoothDisconnectHandler;
import app.session.UserManager;
import cn.lanlavo.international.modules.edit.label.camera.PrinterPaperChooseActivity;
import cn.lanlavo.international.modules.main.v.MainActivity;
import cn.lanlavo.international.modules.main.v.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The area's receivers: a notification tap opens the app, or the paper chooser while the app runs;
 * the refresh sent when the printer drops reaches the refresh receiver.
 */
@RunWith(RobolectricTestRunner.class)
public class AppReceiversTest {
    private Application app;

    @Before
    public void signedOut() {
        UserManager.getInstance().clear();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void notificationTapOpensTheLaunchScreen() {
        new NotificationOpenAppReceiver().onReceive(app, new Intent());
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void paperChoiceTapOpensChooserOnlyWhileMainScreenRuns() {
        new NotificationMaterialChooseReceiver().onReceive(app, new Intent());
        // No main screen has been built yet, so the receiver is expected to start nothing.
        assertNull(shadowOf(app).getNextStartedActivity());

        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // The loop body is empty on purpose: each call removes one recorded start, and the loop
        // ends only when none remain, so the next read sees only the receiver's start.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // screens the main screen opened itself
        }
        // the receiver re-targets the notification's own intent, so that intent carries the flags
        // a start from outside a screen needs
        Intent tap = new Intent().putExtra("deviceType", "T1").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        new NotificationMaterialChooseReceiver().onReceive(app, tap);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(PrinterPaperChooseActivity.class.getName(), started.getComponent().getClassName());
        // The deviceType extra must be carried over from the tapped intent to the started one.
        assertEquals("T1", started.getStringExtra("deviceType"));
    }

    @Test
    public void printerDisconnectRefreshReachesTheRefreshReceiver() {
        // onDeviceFound is called with null; the handler is expected to send a broadcast whose
        // first recorded intent is matched by a registered RefreshUIReceiver.
        new BluetoothDisconnectHandler().onDeviceFound(null);
        Intent sent = shadowOf(app).getBroadcastIntents().get(0);
        assertTrue(shadowOf(app).getReceiversForIntent(sent).stream()
                .anyMatch(receiver -> receiver instanceof RefreshUIReceiver));
    }
}
