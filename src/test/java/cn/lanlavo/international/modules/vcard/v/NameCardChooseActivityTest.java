/*
 * Loads the business card templates from the LocalServer rule, clicks the first one, and starts
 * CardEditActivity with the intent the chooser produced. It then checks that the editor's form has
 * one field for each column of that template, hinted Name and Phone.
 */
package cn.lanlavo.international.modules.vcard.v;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;

import cn.lanlavo.international.LocalServer;
import cn.lanlavo.international.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The business-card template list against the stand-in server: a chosen template opens the card
 * editor with an input for each of its columns.
 */
@RunWith(RobolectricTestRunner.class)
public class NameCardChooseActivityTest {

    @Rule
    public final LocalServer local = new LocalServer();

    @Test
    public void chosenTemplateOpensTheEditorWithItsFields() throws Exception {
        NameCardChooseActivity chooser = Robolectric.buildActivity(NameCardChooseActivity.class).setup().get();
        RecyclerView templates = chooser.findViewById(R.id.rcy_choose_vcard);
        // Waits until at least two templates have arrived from the server.
        assertTrue(LocalServer.until(() -> templates.getAdapter().getItemCount() >= 2));
        // Only the RecyclerView is laid out, at 1080 by 1800, so it binds row views that can be
        // clicked.
        templates.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1800, View.MeasureSpec.EXACTLY));
        templates.layout(0, 0, 1080, 1800);
        templates.getChildAt(0).performClick();
        // The start is awaited instead of expected straight after the click; peek leaves the
        // intent queued for getNextStartedActivity below.
        assertTrue(LocalServer.until(() -> shadowOf(chooser).peekNextStartedActivity() != null));

        Intent opened = shadowOf(chooser).getNextStartedActivity();
        // The chooser's intent starts a new editor, as the system would launch it.
        CardEditActivity editor = Robolectric.buildActivity(CardEditActivity.class, opened).setup().get();
        LinearLayout fields = editor.findViewById(R.id.layout_edit_content);
        assertEquals(2, fields.getChildCount());
        assertEquals("Name", ((TextInputLayout) fields.getChildAt(0).findViewById(R.id.til_layout)).getHint().toString());
        // Hints come from the template's column titles, in the same order as the columns.
        assertEquals("Phone", ((TextInputLayout) fields.getChildAt(1).findViewById(R.id.til_layout)).getHint().toString());
    }
}
