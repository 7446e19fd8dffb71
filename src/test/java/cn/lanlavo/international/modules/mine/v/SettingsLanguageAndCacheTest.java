package cn.lanlavo.international.modules.mine.v;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.AppConfig;
import cn.lanlavo.international.R;
import cn.lanlavo.international.app.BaseApplication;
import cn.lanlavo.international.modules.main.v.MainActivity;
import cn.lanlavo.international.utils.FileUtils;
import cn.lanlavo.international.utils.PreferenceUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Settings: choosing a language applies it (saved, the app's locale, the main screen restarted),
 * and clearing the image cache deletes the cached files and shows the size as zero.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsLanguageAndCacheTest {

    private final Locale deviceLocale = Locale.getDefault();

    @Before
    public void englishApp() throws Exception {
        // ToastUtils keeps its last toast for reuse; one left by an earlier test would not be seen shown here
        java.lang.reflect.Field shared = toast.ToastUtils.class.getDeclaredField("toast");
        shared.setAccessible(true);
        shared.set(null, null);
        PreferenceUtils.resetAppLanguage("en_US");
        AppConfig.language = "en_US";
        // ToastUtils reuses its last toast, made under an earlier test's application, which this
        // test's application would never see shown
        ReflectionHelpers.setStaticField(toast.ToastUtils.class, "toast", null);
    }

    @After
    public void restoreLanguage() {
        Locale.setDefault(deviceLocale);
        AppConfig.language = "";
    }

    @Test
    public void choosingALanguageAppliesItAndRestartsTheMainScreen() {
        SetLanguageActivity screen = Robolectric.buildActivity(SetLanguageActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = screen.findViewById(R.id.rcy_language);
        int german = -1;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            if (row != null && "German".contentEquals(((TextView) row.itemView.findViewById(R.id.tvSettingName)).getText())) {
                german = i;
            }
        }
        list.findViewHolderForAdapterPosition(german).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("de_DE", AppConfig.getLanguage());
        assertEquals("de_DE", PreferenceUtils.getAppLanguage(BaseApplication.getInstance()));
        assertEquals("de", BaseApplication.getInstance().getResources().getConfiguration().getLocales().get(0).getLanguage());
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    private static String waitForSize(ClearCacheSpaceActivity screen, boolean zero) throws InterruptedException {
        TextView size = screen.findViewById(R.id.i_image).findViewById(R.id.tv_size);
        for (int i = 0; i < 300 && "0K".contentEquals(size.getText()) != zero; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return size.getText().toString();
    }

    @Test
    public void clearingTheImageCacheDeletesItsFiles() throws Exception {
        File cached = new File(FileUtils.getCacheSubDir("images"), "upload.png");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[8 * 1024]);
        }
        ClearCacheSpaceActivity screen = Robolectric.buildActivity(ClearCacheSpaceActivity.class).setup().get();
        assertNotEquals("0K", waitForSize(screen, false));

        screen.findViewById(R.id.i_image).performClick();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertEquals("0K", waitForSize(screen, true));
        assertFalse(cached.exists());
        // ToastUtils shows the toast from a worker thread that posts it to the main thread
        for (int i = 0; i < 300 && ShadowToast.getTextOfLatestToast() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(screen.getString(R.string.clean_success), ShadowToast.getTextOfLatestToast());
    }
}
