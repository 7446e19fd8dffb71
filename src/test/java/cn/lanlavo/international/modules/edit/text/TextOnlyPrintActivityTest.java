/*
 * Robolectric tests of the text-only print screen start it with a content extra, as the text print
 * screen does, and check that its pages keep the text exactly. The paged view's getContent is
 * compared with the input, including after a size change. One test lays the decor view out by hand
 * so the font list has rows. Two tests drive TextPrintActivity's complete button and scan the
 * static preview bitmap for the lowest row of ink.
 */
package cn.lanlavo.international.modules.edit.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.config3.AppConstants;
import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.edit.text.widget.TextHorizontalView;

/**
 * Text handed over from the text print screen is laid out on the pages of the print screen, with
 * all its line breaks, also when a new text size lays it out again; the font button opens the font
 * list (the screen gives the font panel no font listener). The text print screen prints its text
 * with no input underline, and an empty text blank.
 */
@RunWith(RobolectricTestRunner.class)
public class TextOnlyPrintActivityTest {

    @Test
    public void handedTextIsShownOnThePrintPages() {
        // As TextPrintActivity.openTextOnlyPrint opens it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TextOnlyPrintActivity.class)
                .putExtra("content", "Buy milk");
        TextOnlyPrintActivity activity = Robolectric.buildActivity(TextOnlyPrintActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        ViewGroup pages = activity.findViewById(R.id.layout_container);
        // et_content is looked up inside the pages container, so a view with the same id elsewhere
        // on the screen is not picked.
        EditText page = pages.findViewById(R.id.et_content);
        assertEquals("Buy milk", page.getText().toString());
    }

    @Test
    public void textOverSeveralPagesKeepsItsLineBreaks() {
        // The text starts with a line break and every line ends with one, so breaks at both ends
        // are checked; 40 lines must fill more than one page.
        StringBuilder content = new StringBuilder("\n");
        for (int i = 0; i < 40; i++) content.append("Seed trays: basil, chives, thyme.\n");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TextOnlyPrintActivity.class)
                .putExtra("content", content.toString());
        TextOnlyPrintActivity activity = Robolectric.buildActivity(TextOnlyPrintActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        TextHorizontalView pages = activity.findViewById(R.id.thv_fragment_text_horizontal);
        assertTrue(pages.getEditTextList().size() > 1);
        // getContent joins the pages back together, so equality shows no line break was lost or
        // added at a page boundary.
        assertEquals(content.toString(), pages.getContent());

        // a new text size lays the same text out on the pages again
        pages.setTextSize(30);
        // The new size is laid out on the looper, so the text is compared again only after idling.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(content.toString(), pages.getContent());
    }

    @Test
    public void fontButtonOpensTheFontList() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TextOnlyPrintActivity.class)
                .putExtra("content", "Buy milk");
        TextOnlyPrintActivity activity = Robolectric.buildActivity(TextOnlyPrintActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.iv_font_layout_text_general_tools).performClick();
        // A second of looper time lets the font panel appear before the window is laid out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View root = activity.getWindow().getDecorView();
        // The decor view is measured and laid out by hand, so the font RecyclerView creates its
        // rows; getChildCount counts only rows that have been laid out.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);

        RecyclerView fonts = activity.findViewById(R.id.rcv_fragment_editor_text_font);
        assertTrue(fonts.getChildCount() > 0);
    }

    @Test
    public void textPrintScreenPrintsTheTextWithoutAnUnderline() {
        EditText input = printFromTextPrintScreen("Seed trays: basil, chives, thyme");

        // The preview (and print) is the edit text drawn into a bitmap: its ink ends with the text.
        int lastInk = lastInkRow(AppConstants.previewBitmap);
        // textBottom is the bottom of the last text line: the padding above plus the layout
        // height. Ink ending above it means nothing was drawn below the text.
        int textBottom = input.getTotalPaddingTop() + input.getLayout().getHeight();
        assertTrue("last ink row " + lastInk + ", text ends at " + textBottom, lastInk > 0 && lastInk < textBottom);
    }

    @Test
    public void textPrintScreenPrintsAnEmptyTextBlank() {
        printFromTextPrintScreen("");

        // -1 is lastInkRow's result when no pixel counts as ink.
        assertEquals(-1, lastInkRow(AppConstants.previewBitmap));
    }

    private static EditText printFromTextPrintScreen(String text) {
        // The bitmap is cleared first so the one read afterwards must come from this print.
        AppConstants.previewBitmap = null;
        TextPrintActivity activity = Robolectric.buildActivity(TextPrintActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        EditText input = activity.findViewById(R.id.et_content);
        input.setText(text);
        shadowOf(Looper.getMainLooper()).idle();
        // Callers read previewBitmap right after this click with no idle, so the complete button
        // must fill it before the click returns.
        activity.findViewById(R.id.iv_complete).performClick();
        return input;
    }

    private static int lastInkRow(Bitmap preview) {
        // Ink is a pixel more than a quarter opaque (alpha above 0x40) with red below half. The
        // scan keeps overwriting lastInk, so it ends as the lowest row holding any ink, or -1 if
        // none does; for example, ink on rows 10 to 30 gives 30.
        int lastInk = -1;
        for (int y = 0; y < preview.getHeight(); y++) {
            for (int x = 0; x < preview.getWidth(); x++) {
                int p = preview.getPixel(x, y);
                if (Color.alpha(p) > 0x40 && Color.red(p) < 0x80) lastInk = y;
            }
        }
        return lastInk;
    }
}
