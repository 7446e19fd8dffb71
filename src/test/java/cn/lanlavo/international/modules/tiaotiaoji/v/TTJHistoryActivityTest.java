/*
 * Seeds the local database with T1 prints under a signed-out user, opens TTJHistoryActivity with
 * the extras the editor passes, and checks what the history list shows. historyOf clears the
 * session and the HistoryImageModel table first, so each test starts from exactly the prints it
 * asks for. It then polls until the list holds the prints plus one footer item. The deletion test
 * calls the history fragment's result handler directly, as if a print's detail screen had
 * returned.
 */
package cn.lanlavo.international.modules.tiaotiaoji.v;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.content.Intent;

import app.session.UserManager;
import app.util.BitmapUtils;
import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.edit.label.m.PaperTypesResult;
import cn.lanlavo.international.modules.history.m.HistoryImageModel;
import database.DatabaseManager;
import history.HistoryFragment;

/** The T1 editor's history: a T1 print saved on this phone is listed. */
@RunWith(RobolectricTestRunner.class)
public class TTJHistoryActivityTest {

    /** Saves the given number of T1 prints signed out and opens the history until they are listed. */
    private static TTJHistoryActivity historyOf(int prints) throws InterruptedException {
        // Signs out, which is why the prints are saved with user id 0.
        UserManager.getInstance().clear();
        // Selects the default database before the table is cleared and filled.
        DatabaseManager.useDefaultDatabase();
        DataSupport.deleteAll(HistoryImageModel.class);
        for (int i = 0; i < prints; i++) {
            HistoryImageModel print = new HistoryImageModel();
            print.setUserId(0);
            print.setType(100);
            // The loop index ends each time string and file name, so every print differs from the
            // others.
            print.setDateTimeStr("2026-01-02 03:04:0" + i);
            print.setContent("ttj_" + i + ".jpg");
            // A blank 8 by 8 bitmap as PNG bytes gives each row an image to show.
            print.setImageBytes(BitmapUtils.bitmapToPngBytes(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
            print.save();
        }
        // As TTJEditorActivity.openHistory starts it.
        Bundle bundle = new Bundle();
        // The paper types key is present but holds null, as in the editor's call.
        bundle.putSerializable(PaperTypesResult.class.getSimpleName(), null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TTJHistoryActivity.class).putExtras(bundle);

        TTJHistoryActivity screen = Robolectric.buildActivity(TTJHistoryActivity.class, intent).setup().get();
        RecyclerView list = screen.findViewById(R.id.rv_history);
        // The history is read on a worker thread; its result comes back on the main thread.
        for (int i = 0; i < 250 && list.getAdapter().getItemCount() < prints + 1; i++) {
            // Up to 250 rounds of 20 ms, about five seconds: the sleep lets the worker thread
            // finish, and the idle delivers its posted result.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Returns even if the count was never reached; the callers' assertions report that case.
        return screen;
    }

    @Test
    public void signedOutTheHistoryIsTheOnlyPageAndListsTheSavedT1Print() throws Exception {
        TTJHistoryActivity screen = historyOf(1);
        RecyclerView list = screen.findViewById(R.id.rv_history);

        // Signed out, the tab bar is hidden because the history is the only page.
        assertEquals(View.GONE, screen.findViewById(R.id.title_tab).getVisibility());
        // The saved print and the "no more" footer.
        assertEquals(2, list.getAdapter().getItemCount());
        // With a print listed, the empty view stays hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.iEmpty).getVisibility());
    }

    @Test
    public void deletingFromAPrintsDetailKeepsThePrintOpenedBefore() throws Exception {
        TTJHistoryActivity screen = historyOf(2);
        RecyclerView list = screen.findViewById(R.id.rv_history);
        // Taken as the history page, since signed out it is the only fragment.
        HistoryFragment<?> history = (HistoryFragment<?>) screen.getSupportFragmentManager().getFragments().get(0);

        // The first print is opened and left; the second is opened and deleted in its detail.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Runs the first print's detail start before a result for the second arrives.
        shadowOf(Looper.getMainLooper()).idle();
        // Hands the fragment a result for position 1, the second print, with request code 39 and
        // action 11 in the form of a detail screen's return.
        history.onActivityResult(39, Activity.RESULT_OK, new Intent().putExtra("position", 1).putExtra("action", 11));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the delete that the confirmed dialog started.
        shadowOf(Looper.getMainLooper()).idle();

        // The list still has two items, the remaining first print and the footer, while the
        // database keeps one print.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(1, DataSupport.count(HistoryImageModel.class));
    }
}
