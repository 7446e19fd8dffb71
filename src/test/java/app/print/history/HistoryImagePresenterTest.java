/*
 * Each test signs out and empties both the LitePal HistoryImageModel table and the historyImage
 * table behind DatabaseManager. It then writes old-format rows straight into historyImage with
 * SQL. queryLabelHistoryImages and queryHistoryImages must both return the userId 0 row with its
 * content, and the first must also leave a copy in the LitePal store. A row with userId 8 must
 * stay in historyImage.
 */
package app.print.history;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.database.DatabaseManager;
import app.session.UserManager;
import cn.lanlavo.international.modules.history.m.HistoryImageModel;

/**
 * Print history kept by an old version of the app is moved to the current store with its text;
 * another account's old history is left for that account.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryImagePresenterTest {

    @Before
    public void signedOutWithNoHistory() {
        // Clearing UserManager leaves no signed-in user, which is the state in which the userId 0
        // row below is expected to be picked up.
        UserManager.getInstance().clear();
        DataSupport.deleteAll(HistoryImageModel.class);
        // Both stores are emptied so that rows from an earlier test are not counted here.
        DatabaseManager.getInstance().deleteAll("historyImage");
    }

    private static void oldTextHistory() {
        // Only userId, content and dateTime are written, and userId is 0.
        DatabaseManager.getInstance().getDbHelper().getWritableDatabase().execSQL(
                "INSERT INTO historyImage (userId, content, dateTime) VALUES (?, ?, ?)",
                new Object[]{0, "Milk 2L", "2026-01-01 10:00:00"});
    }

    @Test
    public void oldTextHistoryKeepsItsText() {
        oldTextHistory();
        List<HistoryImageModel> history = HistoryImagePresenter.queryLabelHistoryImages(RuntimeEnvironment.getApplication(), 102);

        assertEquals(1, history.size());
        assertEquals("Milk 2L", history.get(0).getContent());
        // Counting through DataSupport shows the row was written to the LitePal table, not only
        // returned by the call.
        assertEquals(1, DataSupport.where("content = ?", "Milk 2L").count(HistoryImageModel.class));
    }

    @Test
    public void oldTextHistoryOpenedFromThePrintHistoryKeepsItsText() {
        oldTextHistory();
        // The print-history query with TYPE_EDITOR must reach the same old row and keep its
        // content.
        List<HistoryImageModel> history = HistoryImagePresenter.queryHistoryImages(RuntimeEnvironment.getApplication(), HistoryImageModel.TYPE_EDITOR);

        assertEquals(1, history.size());
        assertEquals("Milk 2L", history.get(0).getContent());
    }

    @Test
    public void anotherAccountsOldHistoryStaysForItsNextSignIn() {
        oldTextHistory();
        DatabaseManager.getInstance().getDbHelper().getWritableDatabase().execSQL(
                "INSERT INTO historyImage (userId, content, dateTime) VALUES (?, ?, ?)",
                new Object[]{8, "Eggs", "2026-01-02 10:00:00"});
        // The result is not checked here. Only what stays behind in historyImage matters.
        HistoryImagePresenter.queryLabelHistoryImages(RuntimeEnvironment.getApplication(), 102);

        // try-with-resources closes the cursor that queryWhereEquals returns. Exactly one row for
        // userId 8 must remain.
        try (Cursor left = DatabaseManager.getInstance().queryWhereEquals("historyImage", "userId", "8")) {
            assertEquals(1, left.getCount());
        }
    }
}
