/*
 * Saves search keywords as OfficeHistoryModel rows through LitePal, then has HistoryPresenter load
 * them into a HistoryView that collects the list into shown. Each test starts from an empty table.
 * The tests check that each keyword gets one row, returned in the order first saved, and that
 * nothing is delivered after detachView.
 */
package fenvetra;

import static org.junit.Assert.assertEquals;

import cn.lanlavo.international.modules.office.m.OfficeHistoryModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import officeview.HistoryView;

/**
 * Office search keywords are kept in the local database, once per keyword, and read back for the
 * history list.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryPresenterTest {

    private final List<OfficeHistoryModel> shown = new ArrayList<>();

    @Before
    public void clearHistory() {
        // The table is emptied before each test so row counts start at zero.
        DataSupport.deleteAll(OfficeHistoryModel.class);
    }

    private static void search(String keyword) {
        OfficeHistoryModel model = new OfficeHistoryModel();
        model.setName(keyword);
        model.doSaveOrUpdate();
    }

    @Test
    public void keywordsAreStoredOnceAndLoadedIntoTheView() {
        search("invoice");
        search("report");
        // Saving the same keyword again is expected to leave a single row, so three saves give two
        // entries in the order first saved.
        search("invoice");

        HistoryPresenter presenter = new HistoryPresenter(new HistoryView() {
            @Override
            public void onHistoryLoaded(List<OfficeHistoryModel> list) {
                shown.addAll(list);
            }
        });
        presenter.loadHistory();

        assertEquals(2, shown.size());
        assertEquals("invoice", shown.get(0).getName());
        assertEquals("report", shown.get(1).getName());
    }

    @Test
    public void aDetachedViewGetsNothing() {
        search("invoice");
        HistoryPresenter presenter = new HistoryPresenter(list -> shown.addAll(list));
        // Detaching before loading leaves the presenter no view to deliver to, so shown stays
        // empty.
        presenter.detachView();
        presenter.loadHistory();
        assertEquals(0, shown.size());
    }
}
