/*
 * Calls PermissionChecker for the camera permission from a bare Activity and records every
 * callback answer in a shared list. When the permission is missing, the intent the caller started
 * is used to create PermissionDialogActivity, and that screen's onRequestPermissionsResult is
 * given a grant or a denial by hand. The other two tests expect an answer at once with no activity
 * started. The answer is refused when the dialog variant is called with false, and granted when
 * the application already holds the permission.
 */
package app.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.robolectric.RuntimeEnvironment;

import cn.lanlavo.international.modules.permission.activity.PermissionDialogActivity;
import cn.lanlavo.international.modules.permission.listener.PermissionCallback;
import cn.lanlavo.international.modules.permission.m.RequestPermissionModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * A screen asks for a permission through PermissionChecker: a held one answers at once, a missing
 * one goes through the permission screen, whose answer reaches the caller.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionCheckerTest {

    /**
     * callback fills answers in call order. Each test starts with an empty list, because JUnit
     * creates a new instance of the class for every test method.
     */
    private final List<String> answers = new ArrayList<>();

    private final PermissionCallback callback = new PermissionCallback() {
        @Override
        public void onGetPermissionSuccess() {
            answers.add("granted");
        }

        @Override
        public void onGetPermissionFailed() {
            answers.add("refused");
        }
    };

    /**
     * Returns the permission screen built from the intent the caller just started, so the request
     * can then be answered by hand. Only create is run on the screen.
     */
    private PermissionDialogActivity askForCamera(Activity caller) {
        PermissionChecker.requestPermissions(caller, callback, new RequestPermissionModel(Manifest.permission.CAMERA));
        // getNextStartedActivity also removes the intent it returns, so a later request sees only
        // its own intent.
        Intent started = shadowOf(caller).getNextStartedActivity();
        assertNotNull("the permission screen is opened", started);
        return Robolectric.buildActivity(PermissionDialogActivity.class, started).create().get();
    }

    @Test
    public void missingPermissionIsAskedForAndTheAnswerReachesTheCaller() {
        Activity caller = Robolectric.buildActivity(Activity.class).create().get();

        PermissionDialogActivity screen = askForCamera(caller);
        // Request code 1 and the granted result go straight into the screen's handler, taking the
        // place of the system dialog's reply.
        screen.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(1, answers.size());
        assertEquals("granted", answers.get(0));
        // After passing the answer on, the screen must finish itself.
        assertEquals(true, screen.isFinishing());

        // The same caller asks a second time. The earlier intent was already consumed, so this
        // builds a new screen.
        PermissionDialogActivity again = askForCamera(caller);
        again.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        // The denial appends a second answer, at index 1.
        assertEquals("refused", answers.get(1));
    }

    @Test
    public void missingPermissionAskedForWithoutTheDialogIsRefusedWithoutTheScreen() {
        Activity caller = Robolectric.buildActivity(Activity.class).create().get();

        // With false as the second argument, a missing permission must be refused straight away
        // and no screen must be started.
        PermissionChecker.requestPermissionsWithDialog(caller, false, callback, new RequestPermissionModel(Manifest.permission.CAMERA));

        assertNull(shadowOf(caller).getNextStartedActivity());
        assertEquals(1, answers.size());
        assertEquals("refused", answers.get(0));
    }

    @Test
    public void heldPermissionAnswersWithoutTheScreen() {
        Application application = RuntimeEnvironment.getApplication();
        // The grant is made before the caller is created, so the permission check from that
        // activity passes.
        shadowOf(application).grantPermissions(Manifest.permission.CAMERA);
        Activity caller = Robolectric.buildActivity(Activity.class).create().get();

        PermissionChecker.requestPermissions(caller, callback, new RequestPermissionModel(Manifest.permission.CAMERA));

        assertNull(shadowOf(caller).getNextStartedActivity());
        assertEquals(1, answers.size());
        assertEquals("granted", answers.get(0));
    }
}
