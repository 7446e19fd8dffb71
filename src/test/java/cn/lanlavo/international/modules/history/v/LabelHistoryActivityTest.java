/*
 * Saves one editor print in the LitePal store and opens the history screen with the note editor's
 * extras. It polls the main looper until the list fills, then checks for one row and a hidden
 * empty view. The setup clears the session and every saved print, so counts always start at zero.
 */
package cn.lanlavo.international.modules.history.v;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import app.session.UserManager;
import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.history.m.HistoryImageModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Print history: the editor's history screen lists the prints saved on the device. */
@RunWith(RobolectricTestRunner.class)
public class LabelHistoryActivityTest {

    @Before
    public void signedOutWithNoHistory() {
        UserManager.getInstance().clear();
        DataSupport.deleteAll(HistoryImageModel.class);
    }

    /**
     * Idles the main looper and sleeps 10 ms per round, for at most 300 rounds (about 3 s). It
     * returns quietly on timeout and leaves the failure to the assertions that follow.
     */
    private static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void savedEditorPrintIsListed() throws Exception {
        HistoryImageModel print = new HistoryImageModel();
        // The print is saved under user id 0 while the session is cleared by the setup; the count
        // below shows the screen lists it in that pairing.
        print.setUserId(0);
        print.setType(HistoryImageModel.TYPE_EDITOR);
        print.setContent("Milk 2L");
        print.setDateTime(1000L);
        print.setDateTimeStr("2026-01-01 10:00:00");
        // save() writes the row through LitePal, so it exists before the screen queries.
        print.save();

        // the extras the note editor passes (NormalEditorActivity.openHistory)
        Intent intent = new Intent()
                .putExtra("historyType", HistoryImageModel.TYPE_EDITOR)
                .putExtra("isCanvasEmpty", true)
                .putExtra("isHideDraft", false);
        LabelHistoryActivity activity = Robolectric.buildActivity(LabelHistoryActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.lv_history_img);
        // Loading is asynchronous, so the test polls instead of idling once.
        idleUntil(() -> list.getAdapter().getCount() > 0);

        assertEquals(1, list.getAdapter().getCount());
        assertEquals(View.GONE, activity.findViewById(R.id.iEmpty).getVisibility());
    }
}
