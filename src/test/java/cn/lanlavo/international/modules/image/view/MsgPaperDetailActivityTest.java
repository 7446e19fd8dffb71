/*
 * Puts a bitmap in the static preview field and opens the paper detail screen with a position, a
 * history type and an empty-canvas flag. It checks that the exact bitmap is shown. It also checks
 * that edit finishes with OK and echoes the position and history type back.
 */
package cn.lanlavo.international.modules.image.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import app.config3.AppConstants;
import cn.lanlavo.international.R;

/**
 * A saved paper opened from the local history: its picture is shown, and edit hands the paper
 * back to the editor (an empty canvas needs no confirmation).
 */
@RunWith(RobolectricTestRunner.class)
public class MsgPaperDetailActivityTest {

    @After
    public void tearDown() {
        // Clears the static bitmap so a later test does not show it.
        AppConstants.previewBitmap = null;
    }

    @Test
    public void localPaperIsShownAndEditReturnsItToTheEditor() {
        Bitmap paper = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888);
        AppConstants.previewBitmap = paper;
        Intent intent = new Intent()
                .putExtra("position", 3)
                .putExtra("historyType", 98)
                .putExtra("isCanvasEmpty", true);
        MsgPaperDetailActivity activity = Robolectric.buildActivity(MsgPaperDetailActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        ImageView content = activity.findViewById(R.id.iv_content);
        // assertSame checks that the very bitmap object from the static field is displayed, not a
        // decoded or copied one.
        assertSame(paper, ((BitmapDrawable) content.getDrawable()).getBitmap());
        View edit = activity.findViewById(R.id.iv_detail_edit);
        // Edit must be visible in this local-history case.
        assertEquals(View.VISIBLE, edit.getVisibility());

        // With isCanvasEmpty true, the tap finishes straight away without a confirmation step.
        edit.performClick();
        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The result echoes the extras the screen was opened with, here 3 and 98.
        assertEquals(3, shadow.getResultIntent().getIntExtra("position", -1));
        assertEquals(98, shadow.getResultIntent().getIntExtra("historyType", -1));
    }
}
