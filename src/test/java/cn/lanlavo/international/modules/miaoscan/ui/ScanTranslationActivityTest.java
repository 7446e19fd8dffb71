/*
 * Opens the translation screen on the text "Good morning" against the LocalServer rule. It waits
 * for the target button to show its default language, then picks the first entry in the popup list
 * under it. Pressing translate must fill the result box with the server's answer, which for this
 * text is the input itself.
 */
package cn.lanlavo.international.modules.miaoscan.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.lanlavo.international.LocalServer;
import cn.lanlavo.international.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Scan translation: the target language is picked from the list under the target button, and the
 * recognised text is translated into the result box (the stand-in server answers each line as it is).
 */
@RunWith(RobolectricTestRunner.class)
public class ScanTranslationActivityTest {

    @Rule
    public final LocalServer server = new LocalServer();

    @Test
    public void pickedTargetLanguageAndTranslation() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScanTranslationActivity.class)
                .putExtras(ScanTranslationActivity.newArguments("Good morning"));
        ScanTranslationActivity activity = Robolectric.buildActivity(ScanTranslationActivity.class, intent).setup().get();
        TextView target = activity.findViewById(R.id.btnTransTo);
        // The target language is filled after loading, so the test polls until the button has
        // text.
        assertTrue(LocalServer.until(() -> target.getText().length() > 0));
        assertEquals("English", target.getText().toString());

        // The language list opens as a PopupWindow, which is reached through the application's
        // latest popup.
        activity.findViewById(R.id.flTransTo).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView languages = popup.getContentView().findViewById(R.id.recyclerView);
        // The idle lets the popup's RecyclerView bind its rows before the first one is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        languages.getChildAt(0).performClick();
        assertEquals("Chinese", target.getText().toString());

        activity.findViewById(R.id.btnTranslate).performClick();
        TextView result = activity.findViewById(R.id.etTransTo);
        // The translation arrives asynchronously, so the test waits for any text before comparing
        // it exactly with the source.
        assertTrue(LocalServer.until(() -> result.getText().length() > 0));
        assertEquals("Good morning", result.getText().toString());
    }
}
