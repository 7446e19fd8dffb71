/*
 * Tests inserting a turned material into the note editor. A helper writes blank PNG pictures to
 * the cache folder and wraps their paths in MaterialsBean objects. The detail screen is opened on
 * the second of two materials, turned once and inserted; the test then polls for the started
 * editor and reads the picture handed over through the static AppConstants.previewBitmap, which
 * the After method clears.
 */
package cn.lanlavo.international.modules.material.v;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.config3.AppConstants;
import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.community.material.m.MaterialsBean;
import cn.lanlavo.international.modules.edit.editor.v.NormalEditorActivity;

/**
 * A material picked from a group's pictures, turned a quarter and inserted: the note editor opens
 * to insert it, with the turned picture handed over in AppConstants.previewBitmap.
 */
@RunWith(RobolectricTestRunner.class)
public class MaterialPicDetailActivityTest {

    /**
     * The picture is kept in a static field, so it is cleared after each test.
     */
    @After
    public void tearDown() {
        AppConstants.previewBitmap = null;
    }

    /**
     * Writes a w by h picture to a file in dir and returns a bean pointing at its absolute path.
     */
    private static MaterialsBean material(File dir, String name, int w, int h) throws Exception {
        File file = new File(dir, name);
        Bitmap picture = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 does not change the file.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MaterialsBean bean = new MaterialsBean();
        bean.setSrc(file.getAbsolutePath());
        return bean;
    }

    @Test
    public void turnedMaterialIsInsertedIntoTheNoteEditor() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        ArrayList<MaterialsBean> materials = new ArrayList<>();
        // A 30 by 30 picture would look the same after a quarter turn, so it is not the one
        // opened.
        materials.add(material(dir, "m0.png", 30, 30));
        // Position 1 is this 60 by 20 picture, whose turn can be seen in its sizes.
        materials.add(material(dir, "m1.png", 60, 20));
        // As CommunityMaterialListActivity opens it: the whole list and the tapped position.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MaterialPicDetailActivity.class)
                .putExtra("material_select_position", 1)
                .putExtra(AppConstants.IntentKeys.nickNameKey, "Ann")
                .putExtra(AppConstants.IntentKeys.groupNameKey, "Animals")
                .putExtra("material_detail_list", materials);
        // Built with the intent so the screen reads the list and position from its extras.
        MaterialPicDetailActivity activity = Robolectric.buildActivity(MaterialPicDetailActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // Turns the shown picture before it is inserted.
        activity.findViewById(R.id.tv_detail_rotate).performClick();
        // Inserts the picture; the editor is started off the click, so it is polled for below.
        activity.findViewById(R.id.tv_detail_insert_top).performClick();
        Intent started = null;
        // Up to 250 rounds, idling the looper, reading one started activity, and sleeping 20 ms
        // when none has been started yet.
        for (int i = 0; i < 250 && started == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(activity).getNextStartedActivity();
            if (started == null) {
                Thread.sleep(20);
            }
        }
        assertNotNull(started);
        assertEquals(NormalEditorActivity.class.getName(), started.getComponent().getClassName());
        // The editor is told to insert, under the action extra.
        assertEquals("ACTION_INSERT_OCR", started.getStringExtra("action"));
        // The type extra must be 3; -1 is returned when it is missing.
        assertEquals(3, started.getIntExtra("type", -1));
        // The 60x20 picture, a quarter turned.
        assertEquals(20, AppConstants.previewBitmap.getWidth());
        assertEquals(60, AppConstants.previewBitmap.getHeight());
    }
}
