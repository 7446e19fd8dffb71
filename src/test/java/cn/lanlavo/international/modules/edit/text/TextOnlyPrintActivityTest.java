package cn.lanlavo.international.modules.edit.text;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.lanlavo.international.R;

/**
 * Text handed over from the text print screen is laid out on the pages of the print screen.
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
        EditText page = pages.findViewById(R.id.et_content);
        assertEquals("Buy milk", page.getText().toString());
    }
}
