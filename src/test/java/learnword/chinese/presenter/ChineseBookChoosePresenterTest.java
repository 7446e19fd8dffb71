/*
 * Runs ChineseBookChoosePresenter against the local test server, where GetChineseBooks answers
 * with an empty JSON array. A fake view records each call by name and in order. The test needs the
 * progress to be shown first and hidden once the empty answer arrives.
 */
package learnword.chinese.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.chinese.booklist.BookChooseView;
import cn.lanlavo.international.LocalServer;
import cn.lanlavo.international.modules.learnword.chinese.adapter.BookChooseAdapter;

/**
 * The book filter's choices, from the stand-in server: when the server has no books, the progress
 * shown for the request goes away again.
 */
@RunWith(RobolectricTestRunner.class)
public class ChineseBookChoosePresenterTest {

    @Rule
    public final LocalServer local = new LocalServer();

    /**
     * Records each view callback by name; getViewString returns an empty string because no text is
     * checked.
     */
    static class RecordingView implements BookChooseView {
        final List<String> calls = new ArrayList<>();

        @Override
        public void showBookChoices(HashMap<String, BookChooseAdapter> lists) {
            calls.add("choices");
        }

        @Override
        public String getViewString(int resId, Object... formatArgs) {
            return "";
        }

        @Override
        public void progressShow() {
            calls.add("show");
        }

        @Override
        public void progressHide() {
            calls.add("hide");
        }
    }

    @Test
    public void emptyBookListHidesTheProgress() throws InterruptedException {
        local.server().on("GetChineseBooks", (session, request) -> new JsonArray());
        RecordingView view = new RecordingView();

        new ChineseBookChoosePresenter(view).onRetry();

        // Passes the recorded calls as the failure message, so a timeout shows what the presenter
        // did; only hide is awaited, whether or not choices also appear.
        assertTrue(view.calls.toString(), LocalServer.until(() -> view.calls.contains("hide")));
        assertEquals("show", view.calls.get(0));
    }
}
