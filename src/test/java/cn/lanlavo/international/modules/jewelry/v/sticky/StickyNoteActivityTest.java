/*
 * Opens the sticky note editor from a "data" extra, a JSON list of editor items where type 1 holds
 * text and type 2 a picture URL, and checks what the editor shows and passes on. The first test
 * appends to the loaded text and expects the done button to start the print preview with a string
 * extra containing the combined text. The second places a picture that fails to load between two
 * texts and expects both texts to end up joined in the editor.
 */
package cn.lanlavo.international.modules.jewelry.v.sticky;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;

import cn.lanlavo.international.LocalServer;
import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.community.subscription.widget.EditorDataItemModel;
import cn.lanlavo.international.modules.jewelry.v.StickyNotePrintPreviewActivity;
import cn.lanlavo.international.utils.JsonUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * Sticky note: a saved note opens with its text in the editor, and the done button takes the
 * note's content, with what was added, on to the print preview.
 */
@RunWith(RobolectricTestRunner.class)
public class StickyNoteActivityTest {

    @Rule
    public final LocalServer local = new LocalServer();

    @Test
    public void savedNoteOpensAndGoesToPrintPreview() {
        EditorDataItemModel item = new EditorDataItemModel();
        // Type 1 marks a text item, whose content should appear in et_content.
        item.setType(1);
        item.setContent("Call mum");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StickyNoteActivity.class);
        intent.putExtra("data", JsonUtils.toJson2(Arrays.asList(item)));
        StickyNoteActivity activity = Robolectric.buildActivity(StickyNoteActivity.class, intent).setup().get();
        // Idling lets the editor fill itself from the extra before its text is read.
        shadowOf(Looper.getMainLooper()).idle();

        EditText editor = activity.findViewById(R.id.et_content);
        assertEquals("Call mum", editor.getText().toString());

        editor.append(" at six");
        activity.findViewById(R.id.iv_complete).performClick();
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertNotNull(preview);
        assertEquals(StickyNotePrintPreviewActivity.class.getName(), preview.getComponent().getClassName());
        Bundle extras = preview.getExtras();
        // The preview's extra key is not fixed by the test: any String extra that contains the
        // edited text passes.
        boolean carried = false;
        for (String key : extras.keySet()) {
            Object value = extras.get(key);
            // Using |= keeps carried true once any extra has matched; the instanceof check skips
            // extras that are not strings.
            carried |= value instanceof String && ((String) value).contains("Call mum at six");
        }
        assertTrue(carried);
    }

    @Test
    public void aSavedPictureThatFailsToLoadLeavesTheRestOfTheNote() throws InterruptedException {
        EditorDataItemModel first = new EditorDataItemModel();
        first.setType(1);
        first.setContent("Call mum");
        EditorDataItemModel picture = new EditorDataItemModel();
        picture.setType(2);
        // The picture's URL points at the local server, and type 2 marks the item as a picture.
        picture.setContent(local.server().base() + "/notes/gone.png");
        EditorDataItemModel last = new EditorDataItemModel();
        last.setType(1);
        last.setContent(" at six");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StickyNoteActivity.class);
        intent.putExtra("data", JsonUtils.toJson2(Arrays.asList(first, picture, last)));
        StickyNoteActivity activity = Robolectric.buildActivity(StickyNoteActivity.class, intent).setup().get();

        EditText editor = activity.findViewById(R.id.et_content);
        // The test waits until the editor's text ends with the last item. The exact match below
        // then shows that the first text is followed directly by the last, with nothing left over
        // from the failed picture.
        LocalServer.until(() -> editor.getText().toString().endsWith(" at six"));
        assertEquals("Call mum at six", editor.getText().toString());
    }
}
