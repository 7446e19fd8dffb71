/*
 * Drives ChineseSearchPresenter with a RecordingView that logs each callback by name, and then
 * checks the order of those names after a search that no server answers.
 */
package learnword.chinese.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.chinese.booklist.SearchSuggestionView;
import cn.lanlavo.international.modules.learnword.chinese.m.SearchChineseSugModel;

/**
 * Searching a Chinese word with no server answering: the search shows its progress, then reports
 * the failure to the view as an empty result and hides the progress again.
 */
@RunWith(RobolectricTestRunner.class)
public class ChineseSearchPresenterTest {

    /**
     * Only the callback names are recorded, not their arguments, so the test checks order and
     * presence alone.
     */
    static class RecordingView implements SearchSuggestionView {
        final List<String> calls = new ArrayList<>();

        @Override
        public void showSuggestions(List<SearchChineseSugModel> mDatas) {
            calls.add("suggestions");
        }

        @Override
        public void showSearchError(String text) {
            calls.add("error");
        }

        @Override
        public void progressHide() {
            calls.add("hide");
        }

        @Override
        public void progressShow() {
            calls.add("show");
        }

        @Override
        public void showEmptyView() {
            calls.add("empty");
        }

        @Override
        public void showMessage(String msg) {
            calls.add("message");
        }
    }

    @Test
    public void failedSearchShowsTheEmptyView() throws InterruptedException {
        RecordingView view = new RecordingView();
        new ChineseSearchPresenter(view).onSearchText("\u6c34");

        // Under Robolectric, callbacks posted to the main looper run only when it is idled. The
        // loop therefore alternates a short sleep with draining the looper until "empty" arrives,
        // and gives up after five seconds so the assertions can report the failure.
        long end = System.currentTimeMillis() + 5000;
        while (!view.calls.contains("empty") && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Progress is shown before any reply, as the very first call.
        assertEquals("show", view.calls.get(0));
        // The whole call list is the failure message, so a wrong sequence shows what actually
        // arrived.
        assertTrue(view.calls.toString(), view.calls.contains("empty"));
        // The progress is hidden before the empty view appears.
        assertTrue(view.calls.indexOf("hide") < view.calls.indexOf("empty"));
    }
}
