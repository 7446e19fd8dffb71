/*
 * Each test starts from a signed-in user (id 7) with no stored normal draft and leaves the same
 * way, also clearing the static preview bitmap. The editor's controller and other private members
 * are reached through ReflectionHelpers by field or method name, so renaming those members breaks
 * these tests. After each UI step the main looper is idled for two seconds of its clock. Work that
 * finishes off the main thread is awaited by loops that sleep real time and idle, capped at 50 or
 * 100 rounds.
 */
package cn.lanlavo.international.modules.edit.editor.v;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.time.Duration;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import app.config3.AppConstants;
import app.editor.sticker.StickerEditView;
import app.editor.text.TextFontFragment;
import app.session.UserManager;
import cn.lanlavo.international.R;
import cn.lanlavo.international.lib.http.module.login.response.LoginResult;
import cn.lanlavo.international.modules.edit.editor.widget.EditorController;
import cn.lanlavo.international.modules.edit.label.camera.PrinterPaperChooseActivity;
import cn.lanlavo.international.modules.font.m.FontModel;
import cn.lanlavo.international.modules.print.v.EditorPrintPreviewActivity;
import cn.lanlavo.international.utils.PreferenceUtils;
import cn.lanlavo.international.widget.CustomEditText;
import cn.lanlavo.international.widget.sticker.stickerview.StickerView;
import cn.lanlavo.international.widget.sticker.tableview.TableView;

/**
 * The note editor (opened from the device page with its DevSeries extra): text typed on the page
 * and a QR code added from the tools are on the page, a sticker tapped in the sticker grid is on
 * the page with its picture, and print sends the page to the print
 * preview, where with no printer and no paper chosen the paper chooser opens instead of printing;
 * a new note's text is drawn about 12 full-width characters a line, the text tool's size bar draws
 * it larger or smaller, text typed into a table cell is drawn at the note text's size for the
 * same size picker value, and a note kept as a local draft on leaving is offered again on the next
 * open and comes back with the same content and font size; saving to the cloud with no server
 * reachable ends in an error message, and opening the font panel with no server keeps the text's
 * stored font.
 */
@RunWith(RobolectricTestRunner.class)
public class NormalEditorActivityTest {

    /** A note of 31 full-width characters, each as wide as a character cell. */
    private static final String NOTE = "包裹放在前台，周五前给王女士打电话。今天晚上六点买牛奶和面包。";

    /**
     * A saved login result gives the editor a signed-in user; clearing the draft keeps the draft
     * offer dialog from appearing on open.
     */
    @Before
    public void signIn() {
        LoginResult login = new LoginResult();
        login.userId = 7;
        UserManager.getInstance().saveLoginResult(login);
        PreferenceUtils.clearDevEditorDraftNormal();
    }

    @After
    public void signOut() {
        // Cleared again so a draft saved by one test is not offered in the next.
        PreferenceUtils.clearDevEditorDraftNormal();
        UserManager.getInstance().saveLoginResult(null);
        // The preview bitmap is static and outlives the activity, so it is reset here.
        AppConstants.previewBitmap = null;
    }

    /**
     * Every test opens the editor the same way, with DevSeries 1, and idles so work posted during
     * start-up has run.
     */
    private NormalEditorActivity open() {
        Intent intent = new Intent();
        intent.putExtra("DevSeries", 1);
        NormalEditorActivity activity = Robolectric.buildActivity(NormalEditorActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    private static void idle() {
        // idleFor advances the looper clock by two seconds and runs delayed messages falling due
        // in that span, not only those ready now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static EditorController editor(NormalEditorActivity activity) {
        // editorWidget is a private field of the activity; the string must match its name.
        return ReflectionHelpers.getField(activity, "editorWidget");
    }

    /** Characters on the text's first line as drawn. */
    private static int firstLine(CustomEditText text) {
        return text.getLayout().getLineEnd(0);
    }

    /**
     * The hint set here becomes the QR sticker that the first test finds on the page.
     */
    private static void writeNote(EditorController editor) {
        editor.getEditTextView().setText("Buy milk");
        editor.setHint("https://example.com/list");
        idle();
    }

    @Test
    public void noteWithTextAndQrGoesToPreviewAndWithoutPrinterAsksForPaper() {
        NormalEditorActivity activity = open();
        EditorController editor = editor(activity);
        writeNote(editor);
        // The QR code is the first sticker view, and it must be attached to the page's content
        // layout.
        View qr = editor.getTextViews().get(0);
        assertTrue(qr instanceof StickerView);
        assertEquals(editor.getContentLayout(), qr.getParent());
        assertEquals("Buy milk", editor.getEditTextView().getText().toString());

        // Fine location is granted before the complete tap, so that step runs with the permission
        // already held.
        shadowOf(activity.getApplication()).grantPermissions("android.permission.ACCESS_FINE_LOCATION");
        activity.findViewById(R.id.iv_complete).performClick();
        idle();
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditorPrintPreviewActivity.class.getName(), preview.getComponent().getClassName());
        // The page image reaches the preview through the static AppConstants.previewBitmap, not
        // through the intent.
        assertNotNull(AppConstants.previewBitmap);

        EditorPrintPreviewActivity previewActivity =
                Robolectric.buildActivity(EditorPrintPreviewActivity.class, preview).setup().get();
        idle();
        // doPrint is private, so it is called by name through reflection rather than from a
        // button.
        ReflectionHelpers.callInstanceMethod(previewActivity, "doPrint");
        idle();
        Intent next = shadowOf(previewActivity).getNextStartedActivity();
        // With no printer and no paper chosen, printing is replaced by starting the paper chooser,
        // and the preview stays open.
        assertEquals(PrinterPaperChooseActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(previewActivity.isFinishing());
    }

    @Test
    public void stickerTappedInTheGridIsOnThePageWithItsPicture() {
        NormalEditorActivity activity = open();
        EditorController editor = editor(activity);
        activity.findViewById(R.id.ll_expression_layout_editor_tools).performClick();
        idle();
        RecyclerView grid = activity.findViewById(R.id.rcv_container_fragment_editor_tools_expression_label);
        // The grid is measured at 1080 wide and laid out by hand; a RecyclerView that was never
        // laid out has no view holders, and the lookup below would return null.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        grid.layout(0, 0, 1080, grid.getMeasuredHeight());
        // Tapping the first grid item adds one sticker to the page.
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();

        assertEquals(1, editor.getTextViews().size());
        StickerView sticker = (StickerView) editor.getTextViews().get(0);
        assertEquals(editor.getContentLayout(), sticker.getParent());
        Bitmap picture = sticker.getBitmap();
        assertNotNull(picture);
        assertTrue(picture.getWidth() > 0 && picture.getHeight() > 0);
        // A null latest toast means no error toast was shown while the sticker was added.
        assertNull(ShadowToast.getTextOfLatestToast());
        // The grid's thumbnails still load on Glide's threads: stopping them keeps a late one from
        // laying out this screen while the next test starts.
        Glide.with(activity).pauseRequests();
    }

    @Test
    public void noteKeptAsLocalDraftOpensAgainWithTheSameContent() throws Exception {
        NormalEditorActivity first = open();
        writeNote(editor(first));
        CustomEditText text = editor(first).getEditTextView();
        text.setText(NOTE);
        idle();
        // NOTE is 31 characters; a tolerance of one accepts 11, 12 or 13 on the first line.
        assertTrue("a new note's text is about 12 full-width characters a line", Math.abs(firstLine(text) - 12) <= 1);
        first.findViewById(R.id.ll_txt_layout_editor_tools).performClick();
        idle();
        first.findViewById(R.id.layout_fonts_fragment_editor_tools_text_label).performClick();
        idle();
        SeekBar sizeBar = first.findViewById(R.id.sb_text_resize);
        int opened = sizeBar.getProgress();
        // If the bar opened at p, it is set to p+20 here and then to p−10 below, and each change
        // must reflow the text.
        sizeBar.setProgress(opened + 20);
        idle();
        // Fewer than 11 and, below, more than 13 both lie outside the 11 to 13 band of the default
        // size.
        assertTrue("a larger size on the bar puts fewer on a line", firstLine(text) < 11);
        sizeBar.setProgress(opened - 10);
        idle();
        assertTrue("a size under the default puts more on a line", firstLine(text) > 13);
        int line = firstLine(text);
        text.selectAll();
        int size = text.getCurrentSelectTextSize();
        // The picker value is DEFAULT_TEXT_SIZE plus the bar's progress. With the bar opened at p
        // and left at p−10, the size read back is DEFAULT_TEXT_SIZE + p − 10.
        assertEquals("the size panel reads back the size picked, the unit the draft keeps", TextFontFragment.DEFAULT_TEXT_SIZE + sizeBar.getProgress(), size);
        // The draft is written asynchronously, so the loop below waits for it for up to 50 rounds
        // of 100 ms of real time.
        first.saveTemplateState(false);
        for (int i = 0; i < 50 && PreferenceUtils.getDevEditorDraftNormal() == null; i++) {
            Thread.sleep(100);
            idle();
        }
        assertNotNull(PreferenceUtils.getDevEditorDraftNormal());

        NormalEditorActivity second = open();
        // Opening again while a draft is stored shows the offer dialog, and its positive button
        // restores the draft.
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Restoring also completes later, so this waits until the page holds its sticker again.
        for (int i = 0; i < 50 && editor(second).getTextViews().isEmpty(); i++) {
            Thread.sleep(100);
            idle();
        }
        EditorController restored = editor(second);
        assertEquals(NOTE, restored.getEditTextView().getText().toString());
        assertEquals(1, restored.getTextViews().size());
        // The restored text must break at the same offset, which shows that the font size came
        // back as well as the characters.
        assertEquals(line, firstLine(restored.getEditTextView()));
        restored.getEditTextView().selectAll();
        assertEquals(size, restored.getEditTextView().getCurrentSelectTextSize());
        // Accepting the offer leaves no stored draft behind.
        assertNull(PreferenceUtils.getDevEditorDraftNormal());
    }

    @Test
    public void fontPanelOpenedWithoutServerKeepsTheTextsStoredFont() {
        // The font is saved locally before the editor opens, so it is among the stored fonts the
        // panel falls back to.
        FontModel mono = new FontModel();
        mono.setFontId(5);
        mono.setFontName("Mono");
        mono.save();
        NormalEditorActivity activity = open();
        EditorController editor = editor(activity);
        editor.getEditTextView().setText("Buy milk");
        // The text is given this font directly, before the panel is opened.
        editor.onFontSelected(mono, 0);
        activity.findViewById(R.id.ll_txt_layout_editor_tools).performClick();
        idle();
        activity.findViewById(R.id.layout_fonts_fragment_editor_tools_text_label).performClick();
        idle();
        RecyclerView fonts = activity.findViewById(R.id.rcv_fragment_editor_text_font);
        // the font list request fails: the panel falls back to the stored fonts
        for (int i = 0; i < 50 && fonts.getAdapter().getItemCount() < 2; i++) {
            idle();
        }
        // Two items are expected once the fallback list has loaded.
        assertEquals(2, fonts.getAdapter().getItemCount());
        String font = editor.getFontModel().getFontName();
        // Only the start of the name is checked, and the name itself is the failure message.
        assertTrue(font, font.startsWith("Mono"));
    }

    @Test
    public void cloudSaveWithoutServerShowsTheUploadError() throws Exception {
        NormalEditorActivity activity = open();
        writeNote(editor(activity));
        activity.findViewById(R.id.iv_save).performClick();
        // Up to 100 rounds, about ten seconds of real time, are allowed for the upload to fail.
        for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(100);
            idle();
        }
        // The toast text is the literal string onUploadFailed, and the editor must stay open.
        assertEquals("onUploadFailed", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    /** Adds a horizontal table from the table tool, taps its first cell and types text into it. */
    static TableView.Grid typeIntoANewTable(Activity activity, EditorController editor, String text) {
        // Opens the table tool and adds a horizontal table to the page before any cell can be
        // tapped.
        activity.findViewById(R.id.ll_table_layout_editor_tools).performClick();
        idle();
        activity.findViewById(R.id.layout_add_table_horizontal).performClick();
        idle();
        StickerEditView page = ReflectionHelpers.getField(editor, "stickerController");
        TableView table = page.getTableView();
        // Draws the table once on an off-screen bitmap before its cells' bounds are read.
        table.draw(new Canvas(Bitmap.createBitmap(table.getWidth(), table.getHeight(), Bitmap.Config.ARGB_8888)));
        Map<String, TableView.Grid> grids = ReflectionHelpers.getField(table, "grids");
        // The cell is found by its key in the private grids map, read by field name.
        Rect first = grids.get("11").getBounds();
        long now = SystemClock.uptimeMillis();
        // A down and an up at the cell's centre, with the same timestamps, form one tap that
        // selects the cell for input.
        table.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, first.exactCenterX(), first.exactCenterY(), 0));
        table.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, first.exactCenterX(), first.exactCenterY(), 0));
        idle();
        ((EditText) activity.findViewById(R.id.edit_input_text)).setText(text);
        idle();
        // Returns the page's current table cell, which is the one the caller inspects.
        return page.getTableStyle();
    }

    @Test
    public void textTypedInATableCellIsDrawnAtTheNoteTextsSize() {
        NormalEditorActivity activity = open();
        EditorController editor = editor(activity);
        CustomEditText text = editor.getEditTextView();
        text.setText("Buy milk");
        text.selectAll();
        // The picker value for the note text is read before the table exists, as the reference for
        // the cell's scale.
        int picked = text.getCurrentSelectTextSize();
        float noteSize = text.getTextSize();
        TableView.Grid cell = typeIntoANewTable(activity, editor, "Rice 5kg");
        TextPaint drawn = ReflectionHelpers.getField(cell, "textPaint");
        assertEquals("Rice 5kg", cell.getText());
        // The cell's drawn size scales linearly with the picker value: size = noteSize × value /
        // picked. For example, with noteSize 40 at picked 20, value 100 gives 200.
        assertEquals("a new cell is at 20 on the size picker", noteSize * 20 / picked, drawn.getTextSize(), 0.01f);
        // Changing the size through the editor resizes the selected cell's paint directly.
        editor.onTxtSizeSelected(100);
        assertEquals(noteSize * 100 / picked, drawn.getTextSize(), 0.01f);
        // At the note's own picker value the ratio is 1, so the cell matches the note text
        // exactly.
        editor.onTxtSizeSelected(picked);
        assertEquals("the note text's size at the same picker value", noteSize, drawn.getTextSize(), 0.01f);
    }
}
