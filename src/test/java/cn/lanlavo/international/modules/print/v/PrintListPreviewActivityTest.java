package cn.lanlavo.international.modules.print.v;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.study.m.StudyImageDBModel;

/**
 * Printing questions: the print preview opens with every stored question image as a row.
 */
@RunWith(RobolectricTestRunner.class)
public class PrintListPreviewActivityTest {

    @Test
    public void previewListsTheStoredImages() {
        StudyImageDBModel.doDeleteAll();
        for (int i = 0; i < 2; i++) {
            new StudyImageDBModel().doSave(Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888),
                    Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888));
        }

        PrintListPreviewActivity activity = Robolectric.buildActivity(PrintListPreviewActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = activity.findViewById(R.id.recyclerView);
        assertEquals(2, list.getAdapter().getItemCount());
    }
}
