/*
 * Starts the template preview with a template id of 1 in its intent, checks that the list offers
 * three entries, and checks that tapping confirm ends the screen with RESULT_OK and hands the same
 * id back.
 */
package cn.lanlavo.international.modules.template.v;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import cn.lanlavo.international.R;

/**
 * Template preview: without the theme server the three built-in templates are offered, and the
 * chosen one goes back to the editor.
 */
@RunWith(RobolectricTestRunner.class)
public class TemplatePreviewActivityTest {

    @Test
    public void builtInTemplatesAreShownAndTheChosenOneIsReturned() {
        Intent intent = new Intent().putExtra("templateId", 1);
        TemplatePreviewActivity activity = Robolectric.buildActivity(TemplatePreviewActivity.class, intent).setup().get();
        // Runs the work queued on the main looper during setup, so the list's adapter is filled
        // before it is counted.
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = activity.findViewById(R.id.recyclerView);
        assertEquals(3, list.getAdapter().getItemCount());

        activity.findViewById(R.id.iv_confirm).performClick();
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The -1 default makes a missing extra fail this check instead of passing as some other
        // id.
        assertEquals(1, shadow.getResultIntent().getIntExtra("templateId", -1));
    }
}
