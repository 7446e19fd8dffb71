package cn.lanlavo.international.modules.edit.text.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import app.config3.AppConstants;
import app.session.UserManager;
import app.util.DensityUtils;
import cn.lanlavo.international.lib.http.module.login.response.LoginResult;
import cn.lanlavo.international.modules.textprint.TextEditActivity;
import cn.lanlavo.international.modules.textprint.fragment.PrintTextEditFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * Text print preview: printing from the text tab draws the editor into a bitmap at its on-screen
 * size and opens the preview, which takes the bitmap over and shows it scaled to the screen width.
 */
@RunWith(RobolectricTestRunner.class)
public class TextEditNormalPreviewActivityTest {

    @Test
    public void typedTextBecomesThePreviewImage() {
        LoginResult login = new LoginResult();
        login.userId = 7;
        UserManager.getInstance().saveLoginResult(login);
        AppConstants.previewBitmap = null;
        TextEditActivity editor = Robolectric.buildActivity(TextEditActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        PrintTextEditFragment fragment = null;
        for (Fragment f : editor.getSupportFragmentManager().getFragments()) {
            if (f instanceof PrintTextEditFragment) fragment = (PrintTextEditFragment) f;
        }
        fragment.etContent.setText("Buy milk and bread");
        shadowOf(Looper.getMainLooper()).idle();

        fragment.doPrint();
        Intent next = shadowOf(editor).getNextStartedActivity();
        assertEquals(TextEditNormalPreviewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("LAST_ACTIVITY_TYPE", -1));
        Bitmap drawn = AppConstants.previewBitmap;
        assertNotNull(drawn);
        assertEquals(fragment.etContent.getWidth(), drawn.getWidth());
        assertEquals(fragment.etContent.getHeight(), drawn.getHeight());

        TextEditNormalPreviewActivity preview = Robolectric.buildActivity(TextEditNormalPreviewActivity.class, next).setup().get();
        assertNull(AppConstants.previewBitmap);
        Bitmap shown = BitmapFactory.decodeFile(new File(AppConstants.StoragePaths.rootDir, "temp_image/textEditNormalBitmap").getPath());
        assertEquals(DensityUtils.getScreenWidth(preview), shown.getWidth());
        // The text is drawn on the edit box's white, which the JPEG keeps.
        assertEquals(Color.WHITE, shown.getPixel(shown.getWidth() - 1, shown.getHeight() - 1) | 0x0F0F0F);
    }
}
