/*
 * Drives the text print screen under Robolectric, with a LocalServer rule answering the app's
 * calls for sign-in, fonts, the font store page and the app configuration. Every test reaches the
 * screen through open(), which stores a login with id 7 when none is stored and returns the
 * PrintTextEditFragment found among the activity's fragments. signedInWith adds a server sign-in
 * and typed text, and openAa taps the Aa tool and waits for the server's fonts. Robolectric lays
 * out no views by itself, so layout() forces a fixed pass before any read of sizes, child rows or
 * text geometry. Asynchronous results are awaited by idling the main looper and by polling a
 * condition with LocalServer.until.
 */
package cn.lanlavo.international.modules.textprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.text.Layout;
import android.view.View;
import android.webkit.WebView;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.session.UserManager;
import cn.lanlavo.international.LocalServer;
import cn.lanlavo.international.R;
import cn.lanlavo.international.lib.http.module.login.response.LoginResult;
import cn.lanlavo.international.modules.edit.editor.adapter.EditorTextFontAdapter;
import cn.lanlavo.international.modules.edit.text.m.TextPrintModel;
import cn.lanlavo.international.modules.font.m.FontModel;
import cn.lanlavo.international.modules.main.v.SplashActivity;
import cn.lanlavo.international.modules.textprint.fragment.PrintTextEditFragment;
import cn.lanlavo.international.modules.webview.v.WebFontsActivity;
import cn.lanlavo.international.utils.FileUtils;
import cn.lanlavo.international.utils.PreferenceUtils;

import com.google.gson.JsonParser;

import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Text print: the screen opens on the text tab; text typed there enables saving and becomes the
 * print model: the whole text, a title of its first ten characters without line breaks, and a
 * short text of the characters after the title, up to the hundredth. The Aa tool opens the size
 * bar and the font list (the stand-in server's fonts), and a larger size on the bar draws the
 * text larger; a font picked there downloads and the text is drawn in it, and one whose download
 * fails closes its progress. Its last row opens the font store's page, and a font the page hands
 * to the app downloads and stays in the Aa list.
 */
@RunWith(RobolectricTestRunner.class)
public class TextEditActivityTest {

    /**
     * As a JUnit rule on an instance field, a fresh server wraps each test; the tests read its web
     * URL setting to build font paths and the expected store page address.
     */
    @Rule
    public final LocalServer local = new LocalServer();

    /**
     * Measures and lays out the whole tree at exactly 480 by 800 pixels. Without this pass,
     * heights stay zero and the RecyclerView binds no child rows, so the size checks, getChildAt
     * clicks and text-width checks in the tests would have nothing to read.
     */
    private static void layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
    }

    private PrintTextEditFragment open() {
        // Only writes a login when no user id above zero is stored, so a login already in place,
        // such as one from signedInWith, is left as it is.
        if (UserManager.getInstance().getLoginResult().userId <= 0) {
            LoginResult login = new LoginResult();
            login.userId = 7;
            UserManager.getInstance().saveLoginResult(login);
        }
        TextEditActivity activity = Robolectric.buildActivity(TextEditActivity.class).setup().get();
        // Lets the fragment transactions committed during setup run before the fragment list is
        // searched.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof PrintTextEditFragment) return (PrintTextEditFragment) f;
        }
        // Fails the test at once instead of returning null when the text tab's fragment is absent.
        throw new AssertionError("the text tab is not shown");
    }

    /** Text print opened signed in, with the text typed. */
    private PrintTextEditFragment signedInWith(String text) throws Exception {
        local.signIn("ann@example.com", "secret1");
        PrintTextEditFragment fragment = open();
        // setText fires the EditText's text watchers, which is how the screen learns of the text.
        fragment.etContent.setText(text);
        return fragment;
    }

    /** Taps Aa and waits for the server's fonts in its list. */
    private static RecyclerView openAa(PrintTextEditFragment fragment) throws InterruptedException {
        fragment.requireView().findViewById(R.id.ll_font_aa).performClick();
        // Moves the main looper's clock forward one second, so work the tap posted with a delay up
        // to that long has run before the panel's views are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View root = fragment.requireActivity().getWindow().getDecorView();
        RecyclerView fonts = root.findViewById(R.id.rcv_fragment_editor_text_font);
        // The store row is always the list's last item, so waiting for more than one item waits
        // for at least one server font besides it.
        assertTrue(LocalServer.until(() -> fonts.getAdapter().getItemCount() > 1));
        // Laid out only after the fonts arrive, so the RecyclerView binds rows for them; callers
        // click rows by child index and read their heights.
        layout(root);
        return fonts;
    }

    @Test
    public void typedTextReachesThePrintModel() {
        PrintTextEditFragment fragment = open();
        // Saving starts disabled while the text is empty.
        assertFalse(fragment.mViewModel.getMTextPrintModel().getIvSaveEnable());

        fragment.etContent.setText("Milk\nand eggs, bread");
        assertTrue(fragment.mViewModel.getMTextPrintModel().getIvSaveEnable());

        TextPrintModel model = fragment.buildTextPrintModel();
        assertEquals("Milk\nand eggs, bread", model.getText());
        // The first ten characters are "Milk\nand e"; dropping the line break leaves the
        // nine-character title "Milkand e".
        assertEquals("Milkand e", model.getTitle());
        // The short text starts at index 10 of the full text, where the line break counted toward
        // the ten, so it begins at "ggs".
        assertEquals("ggs, bread", model.getShortText());
    }

    @Test
    public void shortTextStopsAtTheHundredthCharacter() {
        PrintTextEditFragment fragment = open();
        StringBuilder text = new StringBuilder();
        // Twelve copies of ten letters make 120 characters, running past the hundredth.
        for (int i = 0; i < 12; i++) text.append("abcdefghij");
        fragment.etContent.setText(text);

        TextPrintModel model = fragment.buildTextPrintModel();
        assertEquals("abcdefghij", model.getTitle());
        // The short text spans indexes 10 to 99, 90 characters; the last 20 are dropped.
        assertEquals(text.substring(10, 100), model.getShortText());

        fragment.etContent.setText("short");
        // A five-character text, shorter than a full title, leaves the short text empty instead of
        // failing.
        assertEquals("", fragment.buildTextPrintModel().getShortText());
    }

    @Test
    public void aaToolsSizeBarResizesTheText() throws Exception {
        PrintTextEditFragment fragment = signedInWith("Milk, eggs, flour");
        View root = fragment.requireActivity().getWindow().getDecorView();
        layout(root);
        // The text's laid-out height at its starting size, taken before the Aa panel opens.
        int height = fragment.etContent.getLayout().getHeight();

        RecyclerView fonts = openAa(fragment);
        SeekBar sizeBar = root.findViewById(R.id.sb_text_resize);
        // isShown plus a non-zero height proves both parts were laid out visible, not only
        // inflated.
        assertTrue(sizeBar.isShown() && sizeBar.getHeight() > 0);
        assertTrue(fonts.isShown() && fonts.getChildCount() > 0 && fonts.getHeight() > 0);

        // Ten steps up the bar, then an idle so the size change is applied before the second
        // layout pass measures the text again.
        sizeBar.setProgress(sizeBar.getProgress() + 10);
        shadowOf(Looper.getMainLooper()).idle();
        layout(root);
        assertTrue(fragment.etContent.getLayout().getHeight() > height);
    }

    @Test
    public void fontPickedInTheAaListDownloadsAndDrawsTheText() throws Exception {
        PrintTextEditFragment fragment = signedInWith("iiii mmmm");
        View root = fragment.requireActivity().getWindow().getDecorView();
        RecyclerView fonts = openAa(fragment);

        // Item 1, called mono here, is the font the width check at the end needs to be monospaced.
        FontModel mono = ((EditorTextFontAdapter) fonts.getAdapter()).getItem(1);
        fonts.getChildAt(1).performClick();
        // After this idle the latest dialog is the one the row click raised, and its positive
        // button starts the download.
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Captured right away as the download's progress dialog, because any later dialog would
        // replace it as the latest one.
        Dialog progress = ShadowDialog.getLatestDialog();
        // Both must hold together: mono is the selected font and its progress dialog has closed.
        assertTrue(LocalServer.until(() -> fragment.getCurrentSelectedFont() == mono && !progress.isShowing()));
        // The download must end as a real file at the place FileUtils.getFontFile gives for the
        // font's name.
        assertTrue(FileUtils.getFontFile(mono.getFontName()).isFile());
        layout(root);
        // Once the font is on the phone, its row hides the download icon.
        assertEquals(View.GONE, fonts.getChildAt(1).findViewById(R.id.iv_download).getVisibility());
        // Mono is monospaced: "iiii" takes as much room as "mmmm"
        Layout text = fragment.etContent.getLayout();
        // Offsets 0 to 4 span "iiii" and 5 to 9 span "mmmm"; in a monospaced face the two widths
        // must agree within half a pixel.
        assertEquals(text.getPrimaryHorizontal(4) - text.getPrimaryHorizontal(0),
                text.getPrimaryHorizontal(9) - text.getPrimaryHorizontal(5), 0.5f);
    }

    @Test
    public void fontWhoseDownloadFailsClosesItsProgress() throws Exception {
        PrintTextEditFragment fragment = signedInWith("iiii mmmm");
        RecyclerView fonts = openAa(fragment);

        FontModel mono = ((EditorTextFontAdapter) fonts.getAdapter()).getItem(1);
        // Points the font's path at a file name under the server's web URL that the test expects
        // to fail, so the download cannot succeed.
        mono.path = local.server().settings().get("lanlavo.web.url") + "/no-such-font.ttf";
        fonts.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog progress = ShadowDialog.getLatestDialog();
        // Finding tv_progress shows the latest dialog is the progress dialog and not the
        // confirmation.
        assertTrue(progress.findViewById(R.id.tv_progress) != null);
        // Passes only if the failing download dismisses its progress dialog; the selected font is
        // not checked.
        assertTrue(LocalServer.until(() -> !progress.isShowing()));
    }

    @Test
    public void fontFromTheStoreRowStaysInTheAaList() throws Exception {
        // the start's splash fetches the app configuration, without which the store page closes
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Polls until the fetched configuration has been written to preferences.
        assertTrue(LocalServer.until(() -> PreferenceUtils.getAppConfig() != null));
        PrintTextEditFragment fragment = signedInWith("iiii mmmm");
        RecyclerView fonts = openAa(fragment);
        EditorTextFontAdapter adapter = (EditorTextFontAdapter) fonts.getAdapter();
        // The last adapter position, which must be the store entry.
        int storeRow = adapter.getItemCount() - 1;
        assertEquals(FontModel.FONT_MARKET_ID, adapter.getItem(storeRow).getFontId());

        fonts.getChildAt(storeRow).performClick();
        // Clicking this row starts an activity instead of choosing a font; getNextStartedActivity
        // also takes the intent off the queue.
        Intent started = shadowOf(fragment.requireActivity()).getNextStartedActivity();
        assertEquals(WebFontsActivity.class.getName(), started.getComponent().getClassName());
        // The captured intent starts a new WebFontsActivity, as the system would launch it.
        WebFontsActivity store = Robolectric.buildActivity(WebFontsActivity.class, started).setup().get();
        WebView web = store.findViewById(R.id.web_view);
        // The page loads asynchronously, so the test waits for a first URL before comparing it
        // with the server's /fontstore address.
        assertTrue(LocalServer.until(() -> shadowOf(web).getLastLoadedUrl() != null));
        String page = shadowOf(web).getLastLoadedUrl();
        assertEquals(local.server().settings().get("lanlavo.web.url") + "/fontstore", page);

        // the page's tap on its first row: its font as JSON to the app's bridge
        String html = new String(new URL(page).openStream().readAllBytes(), StandardCharsets.UTF_8);
        // "var fonts = " is 12 characters long, so list is the index where the array literal
        // starts; it ends at the first ";\n" after it.
        int list = html.indexOf("var fonts = ") + 12;
        // The first font object is turned back into JSON text, the form the page hands to the
        // bridge.
        String first = JsonParser.parseString(html.substring(list, html.indexOf(";\n", list))).getAsJsonArray().get(0).toString();
        // The object the activity registered on the web view under that JavaScript name.
        Object bridge = shadowOf(web).getJavascriptInterface("miaomiao");
        Method click = bridge.getClass().getMethod("clickOnAndroid", String.class, String.class);
        // Lets the reflective call reach the method even when the bridge's class is not public.
        click.setAccessible(true);
        // Calls the bridge as the page's script would, with the "FontDownload" action and the
        // font's JSON.
        click.invoke(bridge, "FontDownload", first);
        // The toast is the sign that the download has finished.
        assertTrue(LocalServer.until(() -> "Font downloaded".equals(ShadowToast.getTextOfLatestToast())));
        // The font's id from the same JSON, used to find its row once the list has reloaded.
        int storeFont = JsonParser.parseString(first).getAsJsonObject().get("fontId").getAsInt();

        // the Aa list reloads on the download and keeps the store's font, which can be chosen
        store.finish();
        // Runs the lifecycle callbacks queued by finishing the store, so the text screen is
        // resumed.
        shadowOf(Looper.getMainLooper()).idle();
        // Checks the adapter's data for the store font's id rather than a count, so a reload
        // without that font cannot satisfy the wait.
        assertTrue(LocalServer.until(() -> adapter.getData().stream().anyMatch(font -> font.getFontId() == storeFont)));
        // Laid out again so the reloaded rows are bound to child views that can be clicked.
        layout(fragment.requireActivity().getWindow().getDecorView());
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Relies on the child at index i showing adapter position i, which holds while the
            // list sits at its top with every row bound.
            if (adapter.getItem(i).getFontId() == storeFont) fonts.getChildAt(i).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(storeFont, fragment.getCurrentSelectedFont().getFontId());
    }
}
