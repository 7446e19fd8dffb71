/*
 * Drives the print list preview under Robolectric. One test seeds the study image store and checks
 * how many rows the list holds. The other opens the print settings dialog, types a copy count and
 * reads it back from the info line. Both build the activity, then idle the main looper so that
 * posted work has run before anything is asserted.
 */
package cn.lanlavo.international.modules.print.v;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.study.m.StudyImageDBModel;

/**
 * Printing questions: the print preview opens with every stored question image as a row.
 */
@RunWith(RobolectricTestRunner.class)
public class PrintListPreviewActivityTest {

    @Test
    public void previewListsTheStoredImages() {
        // Rows left in the shared store by other tests are removed, so the count below is exactly
        // the two saved here.
        StudyImageDBModel.doDeleteAll();
        for (int i = 0; i < 2; i++) {
            // doSave takes two bitmaps. Tiny 16 by 16 blanks are enough because only the number of
            // stored rows is checked.
            new StudyImageDBModel().doSave(Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888),
                    Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888));
        }

        PrintListPreviewActivity activity = Robolectric.buildActivity(PrintListPreviewActivity.class).setup().get();
        // Idling runs the work the activity posted to the main thread before the adapter is read.
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Two saves give two rows. Any leftover row would push this above two and fail the test.
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void copiesChosenInThePrintSettingsShowInTheInfoLine() {
        // The extras come from bundleForEditor, so the screen opens with the same extras the
        // editor would pass.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PrintListPreviewActivity.class)
                .putExtras(PrintListPreviewActivity.bundleForEditor());
        PrintListPreviewActivity activity = Robolectric.buildActivity(PrintListPreviewActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.tv_print_setting).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog is found by type, and the last DialogFragment in the manager wins. If none
        // was shown, settings stays null and the lookup that follows throws.
        DialogFragment settings = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment) settings = (DialogFragment) fragment;
        }
        ((EditText) settings.getDialog().findViewById(R.id.edt_print_count)).setText("3");
        // Idling after setText lets the change reach the info line before it is read.
        shadowOf(Looper.getMainLooper()).idle();

        LinearLayout info = activity.findViewById(R.id.ll_print_info);
        // The line under test sits in the second child of the info layout. The line itself is the
        // assertion message, so a failure shows what was displayed.
        String line = ((TextView) info.getChildAt(1).findViewById(R.id.tv_content)).getText().toString();
        assertTrue(line, line.endsWith(activity.getString(R.string.print_density_and_count, "3")));
    }
}
