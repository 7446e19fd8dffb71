/*
 * Drives the label editor screen through its views and through its presenter, which is read from
 * the activity's private editorController field. Tests cover adding and undoing elements, typed
 * text and where it is drawn, fonts, alignment, moving, barcode and QR input, and choosing a
 * paper. Helpers measure drawn text relative to the paper view, open a signed-in new label on the
 * 15 mm roll, lay a view out, and save a label then reopen it from Saved labels. CommandManager is
 * a shared undo history, so the @After hook clears it to keep one test's commands out of the next.
 */
package cn.lanlavo.international.modules.labeleditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.time.Duration;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import com.chad.library.adapter.base.BaseQuickAdapter;

import app.fontcache.FontListCache;
import app.label.LabelEditorPresenter;
import cn.lanlavo.international.LocalServer;
import cn.lanlavo.international.R;
import cn.lanlavo.international.lib.http.module.labeleditor.response.LabelPaperModel;
import cn.lanlavo.international.modules.labeleditor.adapter.FontStyleAdapter;
import cn.lanlavo.international.modules.labeleditor.adapter.PaperListAdapter;
import cn.lanlavo.international.modules.labeleditor.dialog.PaperListDialog;
import cn.lanlavo.international.modules.labeleditor.m.draft.AttributeTextModel;
import cn.lanlavo.international.modules.labeleditor.widget.editor.NormalLabelEditor;
import cn.lanlavo.international.modules.labeleditor.widget.element.BaseLabelElementView;
import cn.lanlavo.international.modules.labeleditor.widget.element.BaseTextLabelElementView;
import cn.lanlavo.international.modules.labeleditor.widget.element.QrCodeLabelElementView;
import cn.lanlavo.international.modules.labeleditor.widget.element.TextLabelElementView;
import cn.lanlavo.international.utils.FileUtils;
import cn.lanlavo.international.utils.JsonUtils;
import labeleditor.history.CommandManager;
import labelrecord.LabelRecordFragment;

/**
 * The label editor screen: a text element added through the editor lands on the label and undo
 * takes it off again; a text added from the element list shows its placeholder, and the text typed
 * for it is drawn on the label and in its preview, centred on the paper beside the label's own
 * text and within it; a new label's typed text, two lines, is drawn
 * centred within its paper, and where it was once saved and reopened from Saved labels;
 * a server font picked in the Style tab downloads, draws the text and stays once saved and reopened;
 * right-aligned text is saved in the draft as right, and
 * undo restores the alignment it had; a text moved with the move tool goes back to where it was on undo; a QR code
 * made from typed text lands on the label with a size; a label paper chosen from the title bar
 * gives the open editor's paper and its preview that paper's shape at once, and the label's text,
 * typed then, the size its number gives on that paper, within it, saved with that number.
 */
@RunWith(RobolectricTestRunner.class)
public class NormalLabelActivityTest {

    /**
     * The rule's local server answers sign-in, the font list and font files, paper lists and saved
     * labels in the tests that use them.
     */
    @Rule
    public final LocalServer local = new LocalServer();

    @After
    public void tearDown() {
        // The undo history comes from a getInstance singleton and outlives each activity; without
        // clearing it, a later test's undo could pop a command left by this one.
        CommandManager.getInstance().clear();
    }

    private LabelEditorPresenter open() {
        NormalLabelActivity activity = Robolectric.buildActivity(NormalLabelActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The presenter is private to the activity, so it is read by reflection; the field name
        // here must stay in step with the activity's field.
        return ReflectionHelpers.getField(activity, "editorController");
    }

    @Test
    public void addedTextElementIsOnTheLabelAndUndoRemovesIt() {
        LabelEditorPresenter controller = open();
        NormalLabelEditor editor = controller.getEditor();
        // Counting the elements already present keeps the test independent of what a new label
        // starts with; the added text is expected at index before, the end of the list.
        int before = editor.getElementViewList().size();

        controller.addText();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before + 1, editor.getElementViewList().size());
        assertTrue(editor.getElementViewList().get(before) instanceof TextLabelElementView);

        // Undoing the add should bring the list back to its original size.
        CommandManager.getInstance().undo();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, editor.getElementViewList().size());
    }

    @Test
    public void typedTextIsDrawnOnTheLabelAndInItsPreview() {
        NormalLabelActivity activity = Robolectric.buildActivity(NormalLabelActivity.class).setup().get();
        // Two seconds of looper time let the screen finish its delayed setup before the element
        // list is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        LabelEditorPresenter controller = ReflectionHelpers.getField(activity, "editorController");
        RecyclerView elements = activity.findViewById(R.id.rv_elements);
        elements.findViewHolderForAdapterPosition(1).itemView.performClick(); // Text
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        BaseTextLabelElementView text = controller.getEditor().getTextElementView();
        TextView shown = text.findViewById(R.id.tv_content);
        // A new text shows the default text string until something is typed into it.
        assertEquals(activity.getString(R.string.labeleditor_text_default), shown.getText().toString());
        // A non-zero width shows the text view has been laid out, not merely created.
        assertTrue(shown.getWidth() > 0);

        ((EditText) activity.findViewById(R.id.edt_content)).setText("Shelf B, box 4");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Shelf B, box 4", shown.getText().toString());
        // beside the label's own text it was centred on the paper, and stays so, within it
        float[] drawn = drawn(activity, 1);
        int paper = activity.findViewById(R.id.pv_paper).getWidth();
        assertTrue(drawn[0] >= 0 && drawn[1] <= paper);
        // The line's midpoint must sit at half the paper width within one pixel; for a paper 400
        // wide, left 150 and right 250 give 200.
        assertEquals(paper / 2F, (drawn[0] + drawn[1]) / 2, 1);
        // The copy freezes the current preview. After the text is hidden, a preview that differs
        // from the copy shows the text had been drawn into it.
        Bitmap preview = controller.getPreviewBitmap().copy(Bitmap.Config.ARGB_8888, false);
        text.setVisibility(View.INVISIBLE);
        assertFalse(preview.sameAs(controller.getPreviewBitmap()));
    }

    @Test
    public void typedTextIsDrawnCentredWithinThePaperAndWhereItWasOnceSavedAndReopened() throws Exception {
        NormalLabelActivity activity = newLabelSignedIn();
        // openEditor opens this element's edit box directly, so that edt_content edits the new
        // text.
        activity.getEditor().getTextElementView().openEditor(); // a double tap on the new text
        ((EditText) activity.findViewById(R.id.edt_content)).setText("Basmati\nbrown rice");
        shadowOf(Looper.getMainLooper()).idle();
        float[] drawn = drawn(activity, 0);
        View paper = activity.findViewById(R.id.pv_paper);
        assertTrue(drawn[0] >= 0 && drawn[3] <= paper.getWidth() && drawn[4] >= 0 && drawn[5] <= paper.getHeight());
        // Equal sums of left and right mean equal midpoints, so both lines share one centre; for
        // example 10 plus 90 and 30 plus 70 both give 100.
        assertEquals(drawn[0] + drawn[1], drawn[2] + drawn[3], 1); // the lines' middles
        // Every value must match the reopened label within one pixel, so saving and loading keep
        // both the position and the line breaks.
        float[] again = drawn(savedAndReopened(activity), 0);
        for (int i = 0; i < drawn.length; i++) {
            assertEquals(drawn[i], again[i], 1);
        }
    }

    /** A label text's lines, from the paper's corner: left and right of each, then top and bottom. */
    private static float[] drawn(NormalLabelActivity screen, int element) {
        TextView shown = screen.getEditor().getElementViewList().get(element).findViewById(R.id.tv_content);
        int[] text = new int[2];
        int[] paper = new int[2];
        // Both views' window positions are taken and subtracted, so every value is relative to the
        // paper's top-left corner.
        shown.getLocationInWindow(text);
        screen.findViewById(R.id.pv_paper).getLocationInWindow(paper);
        float x = text[0] - paper[0];
        float y = text[1] - paper[1];
        int lines = shown.getLineCount();
        // Two slots per line plus top and bottom: one line gives 4 values, two lines give 6.
        float[] drawn = new float[2 * lines + 2];
        for (int i = 0; i < lines; i++) {
            // A Layout's line left and right are in the text view's own coordinates, so the view's
            // offset x is added to each.
            drawn[2 * i] = x + shown.getLayout().getLineLeft(i);
            drawn[2 * i + 1] = x + shown.getLayout().getLineRight(i);
        }
        drawn[2 * lines] = y;
        // The bottom is the text view's full height below its top, not the baseline of its last
        // line.
        drawn[2 * lines + 1] = y + shown.getHeight();
        return drawn;
    }

    /**
     * Mono, picked in a new label's Style tab with Yes to download on mobile data, downloads whole,
     * its row shows it chosen and the text is drawn in it, and the label saved reopens in it.
     */
    @Test
    public void serverFontPickedInTheStyleTabDownloadsDrawsTheTextAndStaysOnReopen() throws Exception {
        NormalLabelActivity activity = newLabelSignedIn();
        activity.getEditor().getTextElementView().openEditor(); // a double tap on the new text
        ((EditText) activity.findViewById(R.id.edt_content)).setText("iiiimmmm");
        // The font list is cached across tests, so it is invalidated and then fetched from this
        // test's server.
        FontListCache.getInstance().invalidate(); // a list an earlier test's server gave
        activity.findViewById(R.id.stv_style).performClick();
        RecyclerView fonts = activity.findViewById(R.id.rv_font);
        // The count is polled until it passes one, which shows the server's fonts have arrived
        // beyond the first row.
        assertTrue(LocalServer.until(() -> fonts.getAdapter().getItemCount() > 1));
        layOut(fonts);
        fonts.getChildAt(1).performClick(); // Mono
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog showing after that is the download progress, and its closing marks the end of
        // the download.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(LocalServer.until(() -> !progress.isShowing()));
        // Comparing the saved file's length with the stub file's length shows the whole font was
        // written.
        assertEquals(new File("stubs/server/catalogue/mono.ttf").length(), FileUtils.getFontFile("Mono.ttf").length());
        layOut(fonts);
        // After a second layout, row 1 should be marked selected and its download icon hidden.
        assertTrue(((FontStyleAdapter) fonts.getAdapter()).isSelected(1));
        assertEquals(View.GONE, fonts.getChildAt(1).findViewById(R.id.iv_download).getVisibility());
        assertMonospaced(activity);

        NormalLabelActivity reopened = savedAndReopened(activity);
        // Element 0 of the reopened label should keep the font id stored when the font was picked.
        assertEquals("401", ((BaseTextLabelElementView) reopened.getEditor().getElementViewList().get(0)).getFontId());
        assertMonospaced(reopened);
    }

    /** A new label, signed in, on the 15 mm roll the editor asks for, with its new text, added a moment later. */
    private NormalLabelActivity newLabelSignedIn() throws InterruptedException {
        // Signing in before the activity is built means the screen's first requests already run
        // signed in.
        local.signIn("pantry@example.com", "basmati1");
        NormalLabelActivity activity = Robolectric.buildActivity(NormalLabelActivity.class).setup().get();
        // Each poll advances the looper 100 ms, until the editor reports a paper width of 15.
        assertTrue(LocalServer.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return activity.getEditor().getPaperWidth() == 15;
        }));
        // The extra second covers the new text, which is added a moment after the paper arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return activity;
    }

    /** Saves the label and opens it again from the label tab's Saved labels, its one element in place. */
    private static NormalLabelActivity savedAndReopened(NormalLabelActivity activity) throws InterruptedException {
        LabelEditorPresenter controller = ReflectionHelpers.getField(activity, "editorController");
        activity.findViewById(R.id.tv_save).performClick();
        // The presenter's session id becoming positive shows the save has finished.
        assertTrue(LocalServer.until(() -> controller.getSessionId() > 0));
        // A bare FragmentActivity hosts the Saved labels fragment, and commitNow attaches it at
        // once so its view can be searched.
        FragmentActivity tab = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LabelRecordFragment saved = LabelRecordFragment.newInstance(null); // the tab's Saved labels
        tab.getSupportFragmentManager().beginTransaction().add(android.R.id.content, saved).commitNow();
        RecyclerView list = saved.getView().findViewById(R.id.rv_recycler_view);
        // The test waits until the saved list holds exactly one label, the one just saved.
        assertTrue(LocalServer.until(() -> ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() == 1));
        layOut(list);
        list.getChildAt(0).performClick();
        // peekNextStartedActivity waits for the tap to start the editor without consuming the
        // intent; getNextStartedActivity then takes that intent to build the reopened screen.
        assertTrue(LocalServer.until(() -> shadowOf(tab).peekNextStartedActivity() != null));
        NormalLabelActivity reopened = Robolectric.buildActivity(NormalLabelActivity.class,
                shadowOf(tab).getNextStartedActivity()).setup().get();
        // Each round advances the looper 100 ms until the reopened editor holds its one element,
        // and a further second lets that element lay out.
        assertTrue(LocalServer.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return reopened.getEditor().getElementViewList().size() == 1;
        }));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return reopened;
    }

    /** The label's text is drawn in Mono, a monospaced font: "iiii" as wide as "mmmm". */
    private static void assertMonospaced(NormalLabelActivity screen) {
        android.text.TextPaint paint = ((TextView) screen.getEditor().getElementViewList().get(0)
                .findViewById(R.id.tv_content)).getPaint();
        // In a monospaced font four narrow and four wide letters measure the same within half a
        // pixel; in a proportional font "mmmm" comes out clearly wider.
        assertEquals(paint.measureText("iiii"), paint.measureText("mmmm"), 0.5f);
    }

    @Test
    public void rightAlignedTextIsSavedAsRightAndUndoRestoresTheOldAlignment() {
        LabelEditorPresenter controller = open();
        controller.addText();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        BaseTextLabelElementView text = controller.getEditor().getTextElementView();
        assertNotNull(text);
        // The gravity before the change is kept so the undo can be checked against it.
        int before = text.getTextGravity();

        controller.setGravity(Gravity.RIGHT);
        // The draft model's attribute is JSON, which is read back into an AttributeTextModel to
        // see what would be saved.
        AttributeTextModel saved = JsonUtils.fromJson2(
                text.getDraftModel(null, 0, 0, 1f).getAttribute(), AttributeTextModel.class);
        // Right alignment is stored as 2 in the draft.
        assertEquals(2, saved.getAlignment());

        CommandManager.getInstance().undo();
        // One undo should restore the gravity the text had before setGravity.
        assertEquals(before, text.getTextGravity());
    }

    @Test
    public void movedTextGoesBackToItsPlaceOnUndo() {
        LabelEditorPresenter controller = open();
        controller.addText();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        BaseTextLabelElementView text = controller.getEditor().getTextElementView();
        ViewGroup.MarginLayoutParams place = (ViewGroup.MarginLayoutParams) text.getLayoutParams();
        int left = place.leftMargin;
        int top = place.topMargin;

        // These are two separate commands, 12 right and 7 up, applied as margin changes; each undo
        // reverses one of them, so two undos restore both.
        controller.moveHorizontal(12);
        controller.moveVertical(-7);
        place = (ViewGroup.MarginLayoutParams) text.getLayoutParams();
        assertEquals(left + 12, place.leftMargin);
        assertEquals(top - 7, place.topMargin);

        CommandManager.getInstance().undo();
        CommandManager.getInstance().undo();
        place = (ViewGroup.MarginLayoutParams) text.getLayoutParams();
        assertEquals(left, place.leftMargin);
        assertEquals(top, place.topMargin);
    }

    @Test
    public void qrCodeFromTextIsPlacedOnTheLabelWithASize() {
        NormalLabelActivity activity = Robolectric.buildActivity(NormalLabelActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        View root = activity.getWindow().getDecorView();
        // Laying out the window at 480 by 800 gives the element list and its panels real sizes
        // before they are tapped.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        RecyclerView elements = activity.findViewById(R.id.rv_elements);
        elements.findViewHolderForAdapterPosition(6).itemView.performClick(); // barcode / QR
        activity.findViewById(R.id.ll_qr_code_text).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The counter starts at 0 of a 100-character limit while the input is empty.
        assertEquals("0/100", ((android.widget.TextView) dialog.findViewById(R.id.tv_count)).getText().toString());
        ((EditText) dialog.findViewById(R.id.edt_content)).setText("hello label");
        dialog.findViewById(R.id.tv_commit).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The layout is repeated so the newly added QR view gets a measured width and height.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);

        LabelEditorPresenter controller = ReflectionHelpers.getField(activity, "editorController");
        // The QR view is expected to be the last element in the list.
        BaseLabelElementView qr = controller.getEditor().getElementViewList().get(
                controller.getEditor().getElementViewList().size() - 1);
        assertTrue(qr instanceof QrCodeLabelElementView);
        assertTrue(qr.getWidth() > 0 && qr.getHeight() > 0);
    }

    @Test
    public void codabarTypedAfterAnEan8BarcodeKeepsAllItsCharacters() {
        NormalLabelActivity activity = Robolectric.buildActivity(NormalLabelActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        RecyclerView elements = activity.findViewById(R.id.rv_elements);
        RecyclerView formats = activity.findViewById(R.id.rv_bar_code);
        elements.findViewHolderForAdapterPosition(6).itemView.performClick(); // barcode / QR
        activity.findViewById(R.id.stv_bar_code).performClick();
        // layOut creates the format rows so getChildAt can reach them.
        layOut(formats);
        formats.getChildAt(5).performClick(); // EAN-8
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The EAN-8 input dialog is cancelled, and the same dialog object is read again after
        // Codabar is chosen.
        dialog.findViewById(R.id.tv_cancel).performClick();

        elements.findViewHolderForAdapterPosition(6).itemView.performClick();
        activity.findViewById(R.id.stv_bar_code).performClick();
        layOut(formats);
        formats.getChildAt(3).performClick(); // Codabar
        EditText input = dialog.findViewById(R.id.edt_content);
        // EAN-8 codes are eight digits, so any length or digits-only limit still in force from it
        // would cut this 12-character input with letters at both ends.
        input.setText("A1234567890B");
        assertEquals("A1234567890B", input.getText().toString());
    }

    @Test
    public void aLabelPaperChosenInTheOpenEditorGivesThePaperItsShapeAndItsTextsTheirSizes() throws Exception {
        NormalLabelActivity activity = Robolectric.buildActivity(NormalLabelActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        LabelEditorPresenter controller = ReflectionHelpers.getField(activity, "editorController");
        View paper = activity.findViewById(R.id.pv_paper);
        activity.findViewById(R.id.tv_paper_info).performClick(); // the title bar's paper
        // The paper list dialog opens after its request, so the latest dialog is polled until it
        // is a PaperListDialog.
        assertTrue(LocalServer.until(() -> ShadowDialog.getLatestDialog() instanceof PaperListDialog));
        RecyclerView groups = ShadowDialog.getLatestDialog().findViewById(R.id.rv_category);
        RecyclerView papers = ShadowDialog.getLatestDialog().findViewById(R.id.rv_list);
        layOut(groups);
        // The category rows are scanned until one reads "Labels", and that row is then tapped.
        int labels = 0;
        while (!"Labels".equals(((TextView) groups.getChildAt(labels).findViewById(R.id.tv_content)).getText().toString())) {
            labels++;
        }
        groups.getChildAt(labels).performClick();
        layOut(papers);
        // the first of its papers whose shape, at the paper view's width, is not the paper view's now
        int pick = -1;
        LabelPaperModel chosen;
        // The first paper is picked whose width-to-height ratio, times the view's width, differs
        // from the view's height by 3 pixels or more. For a view 400 wide and 200 tall, a paper 30
        // by 60 gives 200 and is skipped.
        do {
            chosen = ((PaperListAdapter) papers.getAdapter()).getItem(++pick);
        } while (Math.abs(paper.getWidth() * chosen.getWidth() / chosen.getHeight() - paper.getHeight()) < 3);
        papers.getChildAt(pick).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));

        // The presenter's label width should become the chosen paper's width.
        assertEquals(chosen.getWidth(), controller.getLabelWidth());
        // The view's height should now equal its width times the paper's width over its height,
        // within one pixel, and the preview bitmap should take that same height.
        assertEquals(1F * paper.getWidth() * chosen.getWidth() / chosen.getHeight(), paper.getHeight(), 1);
        assertEquals(paper.getHeight(), controller.getPreviewBitmap().getHeight());

        // the label's own text, typed now, is drawn at what its size gives on this paper, as a text made on it
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Element 0 is the label's own text.
        BaseTextLabelElementView own = (BaseTextLabelElementView) controller.getEditor().getElementViewList().get(0);
        View content = activity.findViewById(R.id.ecv_container_inner);
        // Two down-and-up pairs at the same point, 5 pixels inside the text's content corner, make
        // a double tap on it, which opens its edit box.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            content.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, own.getContentLeft() + 5, own.getContentTop() + 5, 0));
        } // a double tap on it
        ((EditText) activity.findViewById(R.id.edt_content)).setText("Flour 1kg");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Flour 1kg", own.getContent());
        // A text made now on this paper sets the reference size, which the label's own text must
        // match within 0.01.
        controller.addText();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TextView made = controller.getEditor().getElementViewList().get(1).findViewById(R.id.tv_content);
        assertEquals(made.getTextSize(), ((TextView) own.findViewById(R.id.tv_content)).getTextSize(), 0.01F);
        // With one line, drawn[2] and drawn[3] are the text's top and bottom, and both must lie
        // within the paper's height.
        float[] drawn = drawn(activity, 0);
        assertTrue(drawn[2] >= 0 && drawn[3] <= paper.getHeight());
        // The draft should store font size 25 for the label's own text on this paper.
        assertEquals(25, JsonUtils.fromJson2(own.getDraftModel(null, 0, 0, 1f).getAttribute(),
                AttributeTextModel.class).getFontSize());
    }

    /**
     * Lays a view out at exactly 1080 by 1800, so a RecyclerView creates its visible rows and
     * getChildAt can reach them.
     */
    private static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1800);
    }
}
