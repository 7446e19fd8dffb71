/*
 * A single end-to-end test signs in through the LocalServer rule and writes a note in the editor.
 * It saves the note to the cloud and polls the server's store until one noteDraft exists for the
 * signed-in user. It then opens the history screen from the editor and polls its drafts adapter
 * for that entry. The static preview bitmap that the save path fills is cleared afterwards.
 */
package cn.lanlavo.international.modules.edit.editor.v;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import app.config3.AppConstants;
import app.history.ui.LabelDraftsFragment;
import app.session.UserManager;
import cn.lanlavo.international.LocalServer;
import cn.lanlavo.international.R;
import app.labelhistory.PrintDraftsAdapter;
import cn.lanlavo.international.modules.edit.label.m.PrintDataDraftsModel;
import cn.lanlavo.international.modules.edit.editor.widget.EditorController;
import cn.lanlavo.international.modules.history.v.LabelHistoryActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * A note saved to the cloud from the note editor comes back from the stand-in server in the
 * editor's drafts, its content (sent as JSON) read back as text.
 */
@RunWith(RobolectricTestRunner.class)
public class NoteCloudDraftTest {

    /**
     * The rule starts the local server for each test; signIn below logs in through it, so
     * UserManager holds the user id the store is queried with.
     */
    @Rule
    public final LocalServer local = new LocalServer();

    @After
    public void dropPreview() {
        // previewBitmap is static, so it is cleared to keep this test's page image out of later
        // tests.
        AppConstants.previewBitmap = null;
    }

    @Test
    public void noteSavedToTheCloudIsInTheDrafts() throws Exception {
        local.signIn("ana@example.com", "secret123");
        NormalEditorActivity editor = Robolectric.buildActivity(NormalEditorActivity.class, new Intent().putExtra("DevSeries", 1)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        EditorController page = ReflectionHelpers.getField(editor, "editorWidget");
        page.getEditTextView().setText("Buy milk");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        editor.findViewById(R.id.iv_save).performClick();
        // The id is read after signing in and saving, so the store is listed for the same user the
        // upload was made as.
        long user = UserManager.getInstance().getLoginResult().userId;
        // the editor draws and uploads the note's picture on timers, then sends the draft
        assertTrue(LocalServer.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return local.server().store().list(user, "noteDraft").size() == 1;
        }));

        editor.findViewById(R.id.iv_history).performClick();
        // The history button starts a screen, and its intent is replayed to build
        // LabelHistoryActivity.
        Intent history = shadowOf(editor).getNextStartedActivity();
        LabelHistoryActivity drafts = Robolectric.buildActivity(LabelHistoryActivity.class, history).setup().get();
        // The drafts list is the screen's first fragment. Its adapter fills only after a load, so
        // both the items and their count are polled.
        LabelDraftsFragment list = (LabelDraftsFragment) drafts.getSupportFragmentManager().getFragments().get(0);
        PrintDraftsAdapter adapter = ReflectionHelpers.getField(list, "adapter");
        assertTrue(LocalServer.until(() -> adapter.getItems() != null && adapter.getItems().size() == 1));
        PrintDataDraftsModel draft = adapter.getItems().get(0);
        // the page's elements went out as a JSON list and come back as its text
        assertEquals("[]", draft.getData());
        // Only the note's text is checked, as a substring of the JSON, so other fields and their
        // order can change without failing the test.
        assertTrue(draft.getTextData().contains("\"text\":\"Buy milk\""));
    }
}
