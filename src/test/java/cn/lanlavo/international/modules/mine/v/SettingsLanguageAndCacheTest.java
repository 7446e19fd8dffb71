/*
 * Drives the real screens from MainActivity through Me, Settings and Language, idling the main
 * looper after each step so that posted work runs. Language state lives in three places the tests
 * touch: the stored preference, the static AppConfig.language and the JVM default Locale. Setup
 * fixes the first two to English, and teardown restores the locale and clears AppConfig. The cache
 * test writes a real file into the images cache folder and polls the size label, because counting
 * and clearing finish asynchronously.
 */
package cn.lanlavo.international.modules.mine.v;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Settings: the language chosen on the language screen is the one the running main screen shows,
 * and clearing the image cache deletes the cached files and shows the size as zero.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsLanguageAndCacheTest {

    /**
     * The default locale is captured when the test object is created, before any language switch
     * changes it, so restoreLanguage can put it back.
     */
    private final Locale deviceLocale = Locale.getDefault();

    @Before
    public void englishApp() throws Exception {
        // ToastUtils keeps its last toast for reuse; one left by an earlier test would not be seen shown here
        java.lang.reflect.Field shared = toast.ToastUtils.class.getDeclaredField("toast");
        shared.setAccessible(true);
        shared.set(null, null);
        // The stored preference and the static config both start in English, so the first screen
        // text collected serves as the English baseline.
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

    /** Builds the screen of the given type that {@code from} started, as the system would. */
    private static <T extends Activity> T opened(Activity from, Class<T> type) {
        // getNextStartedActivity removes each intent it returns, so intents for other screens are
        // dropped here and a later call only sees newer ones.
        Intent started;
        while ((started = shadowOf(from).getNextStartedActivity()) != null) {
            if (started.getComponent() != null && type.getName().equals(started.getComponent().getClassName())) {
                T screen = Robolectric.buildActivity(type, started).setup().get();
                // Idling after setup runs the work the new screen posted during creation before
                // the caller touches its views.
                shadowOf(Looper.getMainLooper()).idle();
                return screen;
            }
        }
        throw new AssertionError(type.getSimpleName() + " was not opened");
    }

    /**
     * Me, Settings, Language, then the language of that name: the main screen it starts is the
     * running one (singleTask), given the intent as onNewIntent; gives the main screen then shown,
     * on its Home tab.
     */
    private static MainActivity choose(ActivityController<MainActivity> running, String language) {
        MainActivity main = running.get();
        main.findViewById(R.id.mtnv_profile).performClick();
        // The looper is idled so the switch to the profile tab completes before its settings icon
        // is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        View settings = main.findViewById(R.id.iv_setting);
        (settings.isShown() ? settings : main.findViewById(R.id.iv_setting_2)).performClick();
        SettingActivity settingScreen = opened(main, SettingActivity.class);
        settingScreen.findViewById(R.id.tv_language).performClick();
        SetLanguageActivity screen = opened(settingScreen, SetLanguageActivity.class);
        RecyclerView list = screen.findViewById(R.id.rcy_language);
        // Rows are matched by their displayed name rather than by position. If no name matches,
        // nothing is clicked and the isFinishing assertion below fails.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            if (language.contentEquals(((TextView) row.findViewById(R.id.tvSettingName)).getText())) {
                row.performClick();
                break;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
        // The language screen finishes and starts MainActivity. The test hands that intent to the
        // existing controller with newIntent instead of building a second main screen.
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        running.newIntent(started);
        shadowOf(Looper.getMainLooper()).idle();
        // The Home tab is selected so the comparison covers the same tab as the English baseline.
        running.get().findViewById(R.id.mtnv_home).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return running.get();
    }

    private static List<String> texts(View view, List<String> into) {
        // The walk is depth-first in child order. isShown also checks ancestors, so text inside a
        // hidden container is never collected.
        if (view.isShown() && view instanceof TextView) {
            into.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), into);
        }
        return into;
    }

    @Test
    public void theRunningMainScreenShowsTheLanguageChosenOnTheLanguageScreen() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();

        List<String> english = texts(main.get().getWindow().getDecorView(), new ArrayList<>());

        MainActivity chinese = choose(main, "Chinese (Simplified)");
        assertEquals("zh_CN", PreferenceUtils.getAppLanguage(BaseApplication.getInstance()));
        // the home screen's tiles and tabs, each in Chinese, and nothing else
        assertEquals(Arrays.asList("连接设备", "编辑纸张", "裁切图片", "扫描王", "模板工厂", "文字编辑", "网页打印", "文档打印", "首页", "社区", "我的"),
                texts(chinese.getWindow().getDecorView(), new ArrayList<>()));

        // Switching back must reproduce the baseline texts exactly, so no Chinese string may
        // remain after the second newIntent.
        MainActivity back = choose(main, "English");
        assertEquals("en_US", AppConfig.getLanguage());
        assertEquals(english, texts(back.getWindow().getDecorView(), new ArrayList<>()));
    }

    private static String waitForSize(ClearCacheSpaceActivity screen, boolean zero) throws InterruptedException {
        TextView size = screen.findViewById(R.id.i_image).findViewById(R.id.tv_size);
        // The loop polls up to 300 times at 10 ms each, about three seconds, until whether the
        // label reads "0K" matches the wanted state. On timeout the current text is returned and
        // the caller's assertion fails.
        for (int i = 0; i < 300 && "0K".contentEquals(size.getText()) != zero; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return size.getText().toString();
    }

    @Test
    public void clearingTheImageCacheDeletesItsFiles() throws Exception {
        // An 8 KiB file makes the counted size nonzero, and it only needs to sit inside the images
        // cache folder.
        File cached = new File(FileUtils.getCacheSubDir("images"), "upload.png");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[8 * 1024]);
        }
        ClearCacheSpaceActivity screen = Robolectric.buildActivity(ClearCacheSpaceActivity.class).setup().get();
        assertNotEquals("0K", waitForSize(screen, false));

        screen.findViewById(R.id.i_image).performClick();
        // The click opens a confirmation dialog, and pressing its positive button starts the
        // clearing.
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertEquals("0K", waitForSize(screen, true));
        assertFalse(cached.exists());
        // ToastUtils shows the toast from a worker thread that posts it to the main thread
        for (int i = 0; i < 300 && ShadowToast.getTextOfLatestToast() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The expected text is resolved from the screen's own resources, so the check holds
        // whichever language is active.
        assertEquals(screen.getString(R.string.clean_success), ShadowToast.getTextOfLatestToast());
    }
}
