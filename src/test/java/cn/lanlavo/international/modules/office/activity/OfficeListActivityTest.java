/*
 * Places files in the office folder under the app's external printbox directory, opens
 * OfficeListActivity and waits until its four OfficeListFragment tabs have loaded. Counts are read
 * from each tab's RecyclerView adapter, and a deletion goes through a row's delete button and its
 * confirmation dialog.
 */
package cn.lanlavo.international.modules.office.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.office.ui.OfficeListFragment;
import cn.lanlavo.international.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Documents: the list screen finds the documents kept in the app's office folder, where shared
 * documents are copied; the "all" tab lists every document and the Word, text and PDF tabs each
 * their own kind, leaving other files out; a document deleted from its row leaves the folder and the list.
 */
@RunWith(RobolectricTestRunner.class)
public class OfficeListActivityTest {

    /**
     * Each file holds a few bytes of text, because only the names and extensions matter to the
     * lists.
     */
    private static void write(File dir, String name) throws Exception {
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            out.write("content".getBytes("UTF-8"));
        }
    }

    private static int shown(Fragment fragment) {
        RecyclerView list = fragment.getView().findViewById(R.id.rv_content);
        // A tab whose list has no adapter yet counts as showing nothing instead of throwing.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /**
     * Loading finishes asynchronously, so this polls up to 300 times at 10 ms, idling the looper
     * each time, until four tab fragments have views and the first shows the expected total. On
     * timeout the partial list is returned, and the caller's assertions report the shortfall.
     */
    private static List<Fragment> openTabs(OfficeListActivity activity, int expectedAll) throws Exception {
        List<Fragment> tabs = new ArrayList<>();
        for (int i = 0; i < 300; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            // The list is rebuilt on every pass because fragments can be added between passes.
            // Fragments without a view are not counted yet.
            tabs.clear();
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f instanceof OfficeListFragment && f.getView() != null) tabs.add(f);
            }
            if (tabs.size() == 4 && shown(tabs.get(0)) == expectedAll) break;
        }
        return tabs;
    }

    @Test
    public void localDocumentsAreListedByKind() throws Exception {
        // the office folder of the app's root folder, where a document shared to the app is copied
        File dir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir("printbox"), "office");
        dir.mkdirs();
        write(dir, "report.pdf");
        write(dir, "letter.docx");
        write(dir, "notes.txt");
        // photo.jpg is not a document, so the all tab must show 3 items, not 4.
        write(dir, "photo.jpg");

        OfficeListActivity activity = Robolectric.buildActivity(OfficeListActivity.class).setup().get();
        List<Fragment> tabs = openTabs(activity, 3);
        assertEquals(4, tabs.size());
        assertEquals(3, shown(tabs.get(0)));
        assertEquals(1, shown(tabs.get(1)));
        assertEquals(1, shown(tabs.get(2)));
        assertEquals(1, shown(tabs.get(3)));
    }

    @Test
    public void deletedDocumentLeavesTheFolderAndTheList() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir("printbox"), "office");
        dir.mkdirs();
        write(dir, "old.pdf");
        OfficeListActivity activity = Robolectric.buildActivity(OfficeListActivity.class).setup().get();
        RecyclerView list = openTabs(activity, 1).get(0).getView().findViewById(R.id.rv_content);
        // The list is laid out at a fixed size so the first row's view holder exists for the
        // click.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_delete).performClick();
        // The delete button opens a dialog, and its tv_delete view confirms the deletion.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete).performClick();

        assertFalse(new File(dir, "old.pdf").exists());
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
