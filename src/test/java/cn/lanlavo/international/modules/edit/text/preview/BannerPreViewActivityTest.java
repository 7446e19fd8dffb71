/*
 * Robolectric tests of the banner preview build a TextPrintModel with one bold range stored as
 * attribute JSON, and open the preview with it as the screen's extra. The child views of the text
 * group are then read in the one-line mode and, after the vertical button is clicked, in the
 * one-view-per-character mode. Bold is read from each view's fake-bold paint flag, so the test
 * checks which characters get it.
 */
package cn.lanlavo.international.modules.edit.text.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.edit.text.m.TextAttrModel;
import cn.lanlavo.international.modules.edit.text.m.TextPrintModel;
import cn.lanlavo.international.utils.JsonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/**
 * Banner print preview: the text (at most 30 characters, line breaks dropped) shows as one line,
 * or one view per character in the vertical mode, where bold ranges are applied character by
 * character, to the same characters when they come after a dropped line break.
 */
@RunWith(RobolectricTestRunner.class)
public class BannerPreViewActivityTest {

    @Test
    public void bannerShowsOneLineOrOneViewPerCharacter() {
        // Worked example: the first 30 characters of the input run to the "mu" of "must" and
        // include the line break, and dropping it leaves the 29 characters expected below. Bold 0
        // to 2 covers "S" and "A".
        BannerPreViewActivity activity = banner("SALE\ntoday only, everything must go!", 0, 2);
        shadowOf(Looper.getMainLooper()).idle();

        LinearLayout group = activity.findViewById(R.id.ll_text_group_activity_banner_preview);
        assertEquals(1, group.getChildCount());
        String shown = ((TextView) group.getChildAt(0).findViewById(R.id.tvBannerItem)).getText().toString();
        assertEquals("SALEtoday only, everything mu", shown);

        // In vertical mode there is one child per shown character. Child 1 ("A") is bold and child
        // 2 ("L") is not, so the range's end is exclusive.
        activity.findViewById(R.id.iv_vertical_activity_banner_preview).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(shown.length(), group.getChildCount());
        assertEquals("A", ((TextView) group.getChildAt(1)).getText().toString());
        assertTrue(((TextView) group.getChildAt(1)).getPaint().isFakeBoldText());
        assertFalse(((TextView) group.getChildAt(2)).getPaint().isFakeBoldText());
    }

    @Test
    public void boldAfterALineBreakStaysOnItsCharacters() {
        // Offsets 5 to 10 in the original text are "today"; once the break at offset 4 is dropped,
        // they become children 4 to 8, and child 3 ("E") stays plain.
        BannerPreViewActivity activity = banner("SALE\ntoday", 5, 10);
        activity.findViewById(R.id.iv_vertical_activity_banner_preview).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        LinearLayout group = activity.findViewById(R.id.ll_text_group_activity_banner_preview);
        assertFalse(((TextView) group.getChildAt(3)).getPaint().isFakeBoldText());
        for (int i = 4; i < 9; i++) {
            assertTrue(((TextView) group.getChildAt(i)).getPaint().isFakeBoldText());
        }
    }

    /** The banner preview of a text with one bold range, as the text print screen opens it. */
    private static BannerPreViewActivity banner(String text, int boldStart, int boldEnd) {
        // The model carries the raw text and a one-entry attribute list as JSON, as the print
        // screen stores it; IS_TRUE marks the range as bold.
        TextPrintModel model = new TextPrintModel();
        model.setText(text);
        TextAttrModel bold = new TextAttrModel();
        bold.setStart(boldStart);
        bold.setEnd(boldEnd);
        bold.setIsBold(TextAttrModel.IS_TRUE);
        model.setTextAttrJson(JsonUtils.toJson2(Collections.singletonList(bold)));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BannerPreViewActivity.class);
        intent.putExtra("textPrintModel", model);
        return Robolectric.buildActivity(BannerPreViewActivity.class, intent).setup().get();
    }
}
