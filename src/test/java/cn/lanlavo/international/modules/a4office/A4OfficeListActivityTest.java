/*
 * Tests the A4 list's folder scan and keyword filter. Two files are written into printbox/office
 * before the list screen is built. The adapter count is then polled while the main looper drains,
 * because loading and filtering do not finish within setup. A RefreshOfficeListEvent posted just
 * ahead of a new keyword checks that the refresh does not bring back unfiltered rows.
 */
package cn.lanlavo.international.modules.a4office;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.eventbus.RefreshOfficeListEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import eventbus.EventBusHelper;

/**
 * A4 cloud documents: the list offers the documents in the app's office folder, and a keyword
 * typed in the search box narrows it to the names that contain it, also when a refresh arrives
 * just before it.
 */
@RunWith(RobolectricTestRunner.class)
public class A4OfficeListActivityTest {

    /**
     * Up to 300 rounds of draining the main looper and sleeping 10 ms, about three seconds,
     * stopping early once the adapter holds the expected count. It returns whatever count it ends
     * with, so on a timeout the caller's assert reports the real number.
     */
    private static int waitForCount(RecyclerView list, int expected) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (list.getAdapter() != null && list.getAdapter().getItemCount() == expected) break;
            Thread.sleep(10);
        }
        return list.getAdapter().getItemCount();
    }

    @Test
    public void listsLocalDocumentsAndFiltersByKeyword() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "printbox/office");
        dir.mkdirs();
        for (String name : new String[]{"minutes.pdf", "budget.txt"}) {
            try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
                out.write("content".getBytes("UTF-8"));
            }
        }

        A4OfficeListActivity activity = Robolectric.buildActivity(A4OfficeListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_recycler_view);
        // Both files are offered whatever their extension, pdf or txt.
        assertEquals(2, waitForCount(list, 2));
        assertEquals(View.GONE, activity.findViewById(R.id.ll_empty).getVisibility());

        ((EditText) activity.findViewById(R.id.et_Search)).setText("minutes");
        // The keyword "minutes" matches only minutes.pdf, leaving one row.
        assertEquals(1, waitForCount(list, 1));

        // a refresh that arrives just before a new keyword leaves only that keyword's matches
        EventBusHelper.getDefault().post(new RefreshOfficeListEvent());
        ((EditText) activity.findViewById(R.id.et_Search)).setText("budget");
        // A fixed wait and one drain replace polling here. The count is 1 both before and after,
        // so polling for 1 would pass at once without letting the refresh and the new filter land.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
