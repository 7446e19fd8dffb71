/*
 * Each test signs in on a local server, opens the style list with a type extra and waits until the
 * list has an adapter. It then lays the window out at 1080×1920 so rows have view holders, taps a
 * row and reads the intent the activity started. Type 2 gives sticky styles and type 1 to-do
 * styles. With action −1, extra built-in styles come before the server's two: 5 + 2 = 7 for to-do
 * and 6 + 2 = 8 for sticky. A to-do style opens only once its pictures are in storage. Without
 * them a tap shows the network warning and starts nothing.
 */
package cn.lanlavo.international.modules.jewelry.v;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.lanlavo.international.LocalServer;
import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.jewelry.m.GetBoxResourceResult;
import cn.lanlavo.international.modules.jewelry.v.sticky.StickyNoteActivity;
import cn.lanlavo.international.modules.jewelry.v.todo.ToDoListActivity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Sticky note styles: the list shows the built-in styles and the server's, and a chosen server
 * style opens the editor with that style's picture and text insets.
 */
@RunWith(RobolectricTestRunner.class)
public class JewelryStyleListActivityTest {

    /**
     * JUnit applies this rule around each test method.
     */
    @Rule
    public final LocalServer server = new LocalServer();

    @Test
    public void listsServerStylesAndOpensTheChosenOne() throws Exception {
        server.signIn("styles@example.com", "secret1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JewelryStyleListActivity.class).putExtra("type", 2);
        JewelryStyleListActivity activity = Robolectric.buildActivity(JewelryStyleListActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.rcv_jewelry_style);
        // until polls the condition and returns false if it never holds, so the assert fails
        // instead of hanging.
        assertTrue(LocalServer.until(() -> list.getAdapter() != null));
        // Without the action extra, type 2 lists six styles in all.
        assertEquals(6, list.getAdapter().getItemCount());

        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        // Laying out the decor view creates the list's view holders; without it the lookup by
        // position returns null.
        root.layout(0, 0, 1080, 1920);
        // Position 5 is the last of the six rows.
        list.findViewHolderForAdapterPosition(5).itemView.performClick();
        // Gives the click's work time to start the editor before the started intent is read.
        LocalServer.settle(200);
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertNotNull(editor);
        assertEquals(StickyNoteActivity.class.getName(), editor.getComponent().getClassName());
        // The picture URL is built on the running server's base address, so the expectation is
        // derived from it rather than fixed.
        assertEquals(server.server().base() + "/catalogue/green.png", editor.getStringExtra("ossImage"));
        assertEquals(8, editor.getIntExtra("maxLine", 0));
    }

    @Test
    public void leavingTheListClosesItWithoutACrash() throws Exception {
        server.signIn("styles@example.com", "secret1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JewelryStyleListActivity.class).putExtra("type", 2);
        ActivityController<JewelryStyleListActivity> controller = Robolectric.buildActivity(JewelryStyleListActivity.class, intent).setup();
        RecyclerView list = controller.get().findViewById(R.id.rcv_jewelry_style);
        assertTrue(LocalServer.until(() -> list.getAdapter() != null));
        // The list is torn down after its data has arrived, and destroy must complete.
        controller.pause().stop().destroy();
        assertTrue(controller.get().isDestroyed());
    }

    /** Opens the list with the extra built-in styles and lays it out. */
    private JewelryStyleListActivity openWithExtraStyles(int type, int styles) throws Exception {
        server.signIn("styles@example.com", "secret1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JewelryStyleListActivity.class)
                .putExtra("type", type).putExtra("action", -1);
        JewelryStyleListActivity activity = Robolectric.buildActivity(JewelryStyleListActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.rcv_jewelry_style);
        assertTrue(LocalServer.until(() -> list.getAdapter() != null));
        assertEquals(styles, list.getAdapter().getItemCount());
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return activity;
    }

    /** Opens the list with the extra built-in styles, taps the given row as often as asked and returns what the last tap started. */
    private Intent tapWithExtraStyles(int type, int styles, int position, int taps) throws Exception {
        JewelryStyleListActivity activity = openWithExtraStyles(type, styles);
        RecyclerView list = activity.findViewById(R.id.rcv_jewelry_style);
        Intent started = null;
        // Each tap must start an activity of its own: getNextStartedActivity consumes the intent,
        // so the next tap's peek sees only that tap's start.
        for (int tap = 0; tap < taps; tap++) {
            list.findViewHolderForAdapterPosition(position).itemView.performClick();
            assertTrue("tap " + tap, LocalServer.until(() -> shadowOf(activity).peekNextStartedActivity() != null));
            started = shadowOf(activity).getNextStartedActivity();
        }
        return started;
    }

    /** Puts the first server to-do style's pictures where the app fetches them from storage. */
    private void putToDoPictures() throws Exception {
        for (String picture : new String[]{"green", "blue", "orange"}) {
            // The upload path is the server base, then /mb-mm/, then the picture's full catalogue
            // URL as the key.
            HttpURLConnection put = (HttpURLConnection) new URL(server.server().base() + "/mb-mm/"
                    + server.server().base() + "/catalogue/" + picture + ".png").openConnection();
            put.setRequestMethod("PUT");
            put.setDoOutput(true);
            try (OutputStream out = put.getOutputStream()) {
                // The body is just the name's bytes; the code shown only needs each picture to
                // exist in storage.
                out.write(picture.getBytes());
            }
            // A 200 confirms each picture is stored before any tap.
            assertEquals(200, put.getResponseCode());
        }
    }

    @Test
    public void withTheExtraStylesTheFirstServerToDoStyleOpensItselfEachTimeItIsTapped() throws Exception {
        putToDoPictures();
        // five built-in to-do styles, then the server's two; the style's pictures arrive on
        // several threads at once, and every tap must still open it
        Intent editor = tapWithExtraStyles(1, 7, 5, 20);
        assertEquals(ToDoListActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals("Checklist", ((GetBoxResourceResult) editor.getSerializableExtra("key")).getName());
    }

    @Test
    public void aToDoStyleWhosePicturesFailToDownloadSaysSoAndOpensOnceTheyAreThere() throws Exception {
        JewelryStyleListActivity activity = openWithExtraStyles(1, 7);
        RecyclerView list = activity.findViewById(R.id.rcv_jewelry_style);
        // No pictures have been put yet, so this tap has to fail.
        list.findViewHolderForAdapterPosition(5).itemView.performClick();
        String warning = activity.getString(R.string.pls_check_network);
        assertTrue(LocalServer.until(() -> warning.equals(ShadowToast.getTextOfLatestToast())));
        // Null here means the failed tap started nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());

        putToDoPictures();
        // The same row is tapped again once the pictures are in storage.
        list.findViewHolderForAdapterPosition(5).itemView.performClick();
        assertTrue(LocalServer.until(() -> shadowOf(activity).peekNextStartedActivity() != null));
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(ToDoListActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals("Checklist", ((GetBoxResourceResult) editor.getSerializableExtra("key")).getName());
    }

    @Test
    public void withTheExtraStylesTheLastServerStickyStyleOpensItself() throws Exception {
        // six built-in sticky styles, then the server's two
        Intent editor = tapWithExtraStyles(2, 8, 7, 1);
        assertEquals(StickyNoteActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(server.server().base() + "/catalogue/green.png", editor.getStringExtra("ossImage"));
    }
}
