/*
 * Drives the app under Robolectric from its launcher screen through up to five screens. It prints
 * each screen's class and visible texts, and saves the last screen as a PNG. The LocalServer rule
 * wraps the test. For each screen, start lets the main looper and the server settle, reads the
 * views, then follows the next started intent if that intent names a component. The walk saves and
 * ends on the first screen that starts nothing or starts an implicit intent; after five screens it
 * stops without saving.
 */
package cn.lanlavo.international;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as the launcher does and shows where it lands: prints each screen it reaches and
 * its visible texts, and saves the last one as target/start.png. The stand-in server (stubs/server)
 * starts with it on a free port of this machine, and every address setting points at it.
 * Run: mvn -B -q test -Dtest=StartApp   (or java ... StartApp through JUnitCore)
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Rule
    public final LocalServer server = new LocalServer();

    /**
     * Runs the test class through JUnitCore so it can be launched as a plain program; the exit
     * status is 0 only when every test passed.
     */
    public static void main(String[] args) {
        System.exit(JUnitCore.runClasses(StartApp.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        android.content.Context context = RuntimeEnvironment.getApplication();
        // The package manager's launch intent names the launcher activity, which is loaded by
        // class name and built with that same intent so its action and extras match a real launch.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // The bound of five screens ends the walk even when screens keep starting one another.
        for (int step = 0; step < 5 && activity != null; step++) {
            System.out.println("Screen: " + activity.getClass().getName());
            // Two seconds of main-looper time let delayed tasks the screen posted run before its
            // views are read.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            LocalServer.settle(1000);
            print(activity.getWindow().getDecorView());
            Intent next = shadowOf(activity).getNextStartedActivity();
            // An intent without a component is implicit and cannot be built as an activity here,
            // so only its action is printed and the walk ends on the current screen.
            if (next != null && next.getComponent() == null) {
                System.out.println("  asks: " + next.getAction()); // e.g. the system permission dialog
            }
            if (next == null || next.getComponent() == null) {
                save(activity);
                return;
            }
            activity = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
    }

    /**
     * Depth first over the view tree: a view that is not VISIBLE is skipped with all its children,
     * and every TextView with non-empty text is printed, which includes TextView subclasses such
     * as buttons and edit fields.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static void save(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The decor view is measured and laid out at exactly 1080 by 1920 before drawing, because
        // a view that has not been laid out draws at zero size; the bitmap has the same size.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory, so a target folder must
        // already exist there or the stream throws.
        File out = new File("target/start.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screenshot: " + out.getAbsolutePath());
    }
}
