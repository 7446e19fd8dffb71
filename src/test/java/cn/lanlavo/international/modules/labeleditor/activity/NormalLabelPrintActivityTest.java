/*
 * Runs NormalLabelPrintActivity under Robolectric and feeds it a label picture through the shared
 * static AppConstants.previewBitmap, plus a draft packed by the activity's own buildArguments. The
 * first test checks that a continuous paper's picture is shown with its width and height swapped.
 * The second checks that the screen finishes when no picture is set. The picture lives in a static
 * field, so tearDown clears it after every test; otherwise one test's bitmap would carry over into
 * the next.
 */
package cn.lanlavo.international.modules.labeleditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.config3.AppConstants;
import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.labeleditor.m.draft.LabelEditorDraftModel;

/**
 * Label print preview: a continuous label is previewed turned a quarter (as it leaves the
 * printer); without a label picture the screen closes.
 */
@RunWith(RobolectricTestRunner.class)
public class NormalLabelPrintActivityTest {

    @After
    public void tearDown() {
        // Without this reset, the closing test could still find the earlier bitmap when run after
        // the first test, and the screen would stay open.
        AppConstants.previewBitmap = null;
    }

    @Test
    public void continuousLabelIsPreviewedTurned() {
        // The bitmap is 80 wide and 30 high, so a quarter turn must give 30 by 80, which the
        // assertions below check.
        AppConstants.previewBitmap = Bitmap.createBitmap(80, 30, Bitmap.Config.ARGB_8888);
        LabelEditorDraftModel draft = new LabelEditorDraftModel();
        draft.setPaperName("40x30");
        draft.setContinuity(true);
        // The extras come from buildArguments, so the test uses the same keys the activity reads
        // back.
        Intent intent = new Intent().putExtras(NormalLabelPrintActivity.buildArguments(draft));
        NormalLabelPrintActivity activity = Robolectric.buildActivity(NormalLabelPrintActivity.class, intent).setup().get();
        // Drains posted main-thread work, so the preview image is set before it is read.
        shadowOf(Looper.getMainLooper()).idle();

        ImageView preview = activity.findViewById(R.id.iv_preview);
        Bitmap shown = ((BitmapDrawable) preview.getDrawable()).getBitmap();
        assertEquals(30, shown.getWidth());
        assertEquals(80, shown.getHeight());
    }

    @Test
    public void withoutALabelPictureTheScreenCloses() {
        // There are no extras, and tearDown has left previewBitmap null.
        NormalLabelPrintActivity activity = Robolectric.buildActivity(NormalLabelPrintActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
