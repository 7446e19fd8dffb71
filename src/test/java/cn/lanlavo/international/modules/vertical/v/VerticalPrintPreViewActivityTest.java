/*
 * Runs the vertical text print flow end to end. Text typed on the edit screen is sent by its
 * complete button as a TextPrintModel extra, and that same recorded intent is then used to build
 * the preview screen. The preview's orientation label and column view are checked before and after
 * the switch button. A second test builds the preview with no extras at all.
 */
package cn.lanlavo.international.modules.vertical.v;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.edit.text.m.TextPrintModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Vertical text print: the edit screen hands the typed text to the preview, which sets it in
 * columns from right to left; the switch turns the columns to run from left to right.
 */
@RunWith(RobolectricTestRunner.class)
public class VerticalPrintPreViewActivityTest {

    @Test
    public void typedTextIsPreviewedInColumnsThatSwitchDirection() {
        VerticalPrintEditActivity edit = Robolectric.buildActivity(VerticalPrintEditActivity.class).setup().get();
        ((EditText) edit.findViewById(R.id.et_content_activity_vertical_print_edit)).setText("Quiet night\nthoughts");
        edit.findViewById(R.id.tv_complete).performClick();
        // getNextStartedActivity removes the recorded intent, so it is read once here and reused
        // below to start the preview.
        Intent next = shadowOf(edit).getNextStartedActivity();
        assertEquals(VerticalPrintPreViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Quiet night\nthoughts", ((TextPrintModel) next.getSerializableExtra("textPrintModel")).getText());

        VerticalPrintPreViewActivity preview = Robolectric.buildActivity(VerticalPrintPreViewActivity.class, next).setup().get();
        // Idling the main looper runs the queued layout passes that the width check below depends
        // on.
        shadowOf(Looper.getMainLooper()).idle();
        TextView orientation = preview.findViewById(R.id.tv_orientation_activity_vertical_print_preview);
        // The expected label is the format string vertical_text_set_type filled with the
        // from-right wording. Both strings are resolved from the preview's own resources rather
        // than written out.
        assertEquals(preview.getString(R.string.vertical_text_set_type, preview.getString(R.string.vertical_text_set_type_from_right)), orientation.getText().toString());
        assertTrue(preview.findViewById(R.id.vtsv_text_activity_vertical_print_preview).getWidth() > 0);

        preview.findViewById(R.id.tv_switch_activity_vertical_print_preview).performClick();
        assertEquals(preview.getString(R.string.vertical_text_set_type, preview.getString(R.string.vertical_text_set_type_from_left)), orientation.getText().toString());
    }

    @Test
    public void aPreviewOpenedWithoutTextClosesInsteadOfCrashing() {
        VerticalPrintPreViewActivity preview = Robolectric.buildActivity(VerticalPrintPreViewActivity.class).setup().get();
        // With no intent extras, the preview is expected to call finish during setup rather than
        // throw.
        assertTrue(preview.isFinishing());
    }
}
