/*
 * Robolectric tests of the label editor, each run with user 7 signed in beforehand and,
 * afterwards, the height-30 label draft and the login both cleared, so a draft saved or declined
 * in one test cannot appear in the next. open() builds the activity with series 1 and a 40 by 30
 * label, then drains the main looper so any dialog shown during start-up already exists when the
 * test looks. idle() also runs posted work that is delayed, such as work from the tool panels. The
 * table-cell test borrows the typing helper from NormalEditorActivityTest.
 */
package cn.lanlavo.international.modules.edit.editor.v;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.text.TextPaint;
import android.widget.SeekBar;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import app.editor.sticker.StickerEditView;
import app.session.UserManager;
import cn.lanlavo.international.R;
import cn.lanlavo.international.lib.http.module.login.response.LoginResult;
import cn.lanlavo.international.modules.edit.editor.widget.EditorController;
import cn.lanlavo.international.modules.history.m.HistoryImageModel;
import cn.lanlavo.international.utils.PreferenceUtils;
import cn.lanlavo.international.widget.sticker.tableview.TableView;

/**
 * The label editor (opened from the device page in label mode with the paper size): a local label
 * draft of that height is offered on opening, and once declined it is gone, so the next opening
 * starts blank without asking; text typed into a table cell is drawn at the label's text size for
 * the size picked.
 */
@RunWith(RobolectricTestRunner.class)
public class LabelEditorActivityTest {

    @Before
    public void signIn() {
        // A non-null login result with a user id is stored before each test; signOut stores null
        // afterwards so the session does not carry into other test classes.
        LoginResult login = new LoginResult();
        login.userId = 7;
        UserManager.getInstance().saveLoginResult(login);
    }

    @After
    public void signOut() {
        // Drafts are cleared by label height, and 30 matches the labelHeight extra that open()
        // passes; any other height would leave this test's draft behind.
        PreferenceUtils.clearDevEditorDraftLabel(30);
        UserManager.getInstance().saveLoginResult(null);
    }

    private static LabelEditorActivity open() {
        Intent intent = new Intent();
        intent.putExtra("DevSeries", 1);
        intent.putExtra("labelWidth", 40);
        intent.putExtra("labelHeight", 30);
        LabelEditorActivity activity = Robolectric.buildActivity(LabelEditorActivity.class, intent).setup().get();
        // Plain idle() runs only tasks that are already due, which is enough for the draft offer
        // that appears while the activity is set up.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void idle() {
        // Moves the paused main looper's clock ahead two seconds, so tasks posted with a delay up
        // to then also run; plain idle() would leave them queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void declinedLabelDraftIsNotOfferedAgain() {
        // The draft is stored under height 30, the same height open() passes, so the editor finds
        // it and offers it; its JSON has the 40 by 30 size and an empty element list.
        HistoryImageModel draft = new HistoryImageModel();
        draft.setType(97);
        draft.setHistoryJson("{\"width\":40,\"height\":30,\"data\":[]}");
        PreferenceUtils.setDevEditorDraftLabel(draft, 30);

        open();
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        // Declining with the negative button must delete the stored draft, which is checked once
        // the looper has run the work from the click.
        offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(PreferenceUtils.getDevEditorDraftLabel(30));

        // This clears Robolectric's record of the declined offer, so the null check below sees
        // only dialogs from the second opening.
        ShadowDialog.reset();
        open();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void textTypedInATableCellIsDrawnAtTheLabelTextsSize() {
        LabelEditorActivity activity = open();
        // The controller is a private field read by reflection, so renaming editorWidget breaks
        // this test.
        EditorController editor = ReflectionHelpers.getField(activity, "editorWidget");
        TableView.Grid cell = NormalEditorActivityTest.typeIntoANewTable(activity, editor, "Rice 5kg");
        TextPaint drawn = ReflectionHelpers.getField(cell, "textPaint");
        assertEquals("Rice 5kg", cell.getText());
        // Worked example: a content layout 800 px wide gives a cell at 800 / 20 = 40 px at picker
        // value 20.
        float atTwenty = drawn.getTextSize();
        assertEquals("a new cell, at 20, as the label's text at 20: 5% of its width",
                editor.getContentLayout().getWidth() / 20f, atTwenty, 0.01f);
        // This opens the text tool and then its font panel, so the size bar exists; idle() after
        // each click lets the panel appear before the next lookup.
        activity.findViewById(R.id.ll_txt_layout_editor_tools).performClick();
        idle();
        activity.findViewById(R.id.layout_fonts_fragment_editor_tools_text_label).performClick();
        idle();
        ((SeekBar) activity.findViewById(R.id.sb_text_resize)).setProgress(20);
        idle();
        // Progress 20 reads as size 40, twice the starting 20. The cell's paint is the same
        // TextPaint object read earlier, so its size doubles without being read again.
        assertEquals(40, editor.getCurrentTxtSize());
        assertEquals(2 * atTwenty, drawn.getTextSize(), 0.01f);
        // After showBitmap(null, 1, 0), the size is set directly back to 20 so the label's own
        // text can be compared with the cell size measured at 20.
        editor.showBitmap(null, 1, 0);
        editor.onTxtSizeSelected(20);
        // The bubble view's paint is read by reflection, just like the cell's, so both sizes come
        // from the paints that draw them.
        StickerEditView label = ReflectionHelpers.getField(editor, "stickerController");
        TextPaint text = ReflectionHelpers.getField(label.getBubbleView(), "textPaint");
        assertEquals("the label's own text at 20", text.getTextSize(), atTwenty, 0.01f);
    }
}
