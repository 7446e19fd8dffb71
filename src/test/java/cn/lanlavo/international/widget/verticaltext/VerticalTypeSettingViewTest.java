/*
 * Measures a VerticalTypeSettingView at an exact height with an unspecified width and compares the
 * measured widths, so a wider result means more columns. The width helper builds a fresh view on
 * every call, so no state carries from one measure to the next. The first test searches for the
 * height at which three characters just fill a column. The second checks that changing the size
 * after a measure gives the same width as a fresh view measured at the new size.
 */
package cn.lanlavo.international.widget.verticaltext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Characters per column of vertical text: a column holds as many characters as the paper height
 * takes at the font size, then the text goes on in the next column; a line break starts a new
 * column too.
 */
@RunWith(RobolectricTestRunner.class)
public class VerticalTypeSettingViewTest {

    private static int width(String text, float size, int paperHeight) {
        VerticalTypeSettingView view = new VerticalTypeSettingView(RuntimeEnvironment.getApplication(), null);
        view.setTextSize(size);
        view.setText(text);
        // Width is left UNSPECIFIED so the measured width depends on the column count alone.
        // Height is EXACTLY the paper height, which sets how many characters fit in one column.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(paperHeight, View.MeasureSpec.EXACTLY));
        return view.getMeasuredWidth();
    }

    @Test
    public void textBreaksIntoColumnsByPaperHeightAndFontSize() {
        int oneColumn = width("一", 30, 2000);
        assertEquals(oneColumn, width("一二三四五六", 30, 2000));
        int twoColumns = width("一二三\n四五六", 30, 2000);
        assertTrue(twoColumns > oneColumn);

        // the lowest height that takes three characters (a height below one character's never ends)
        int height = 600;
        while (width("一二三", 30, height - 1) == oneColumn) height--;
        // When the loop stops, this height holds three characters but height - 1 does not. So a
        // fourth character must open a second column, and six characters split three and three,
        // giving the same width as the explicit line break.
        assertTrue(width("一二三四", 30, height) > oneColumn);
        assertEquals(twoColumns, width("一二三四五六", 30, height));

        // At size 60, three characters no longer fit in a height sized for three at size 30, so
        // they spill into more columns than a single character needs.
        assertTrue(width("一二三", 60, height) > width("一", 60, height));
    }

    @Test
    public void aNewFontSizeStillBreaksColumnsAtThePaperHeight() {
        String text = "一二三四五六七八九十一二三四五六七八九十";
        VerticalTypeSettingView view = new VerticalTypeSettingView(RuntimeEnvironment.getApplication(), null);
        view.setTextSize(30);
        view.setText(text);
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));

        // No second measure pass follows, so the assertion below holds only if setTextSize itself
        // redoes the columns at the paper height stored from the first measure.
        view.setTextSize(31);

        assertEquals(width(text, 31, 2000), view.getMeasuredWidth());
    }
}
