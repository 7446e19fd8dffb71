/*
 * Feeds share and view intents to the share entry and checks where it sends them. open builds the
 * activity, idles the looper and drains every started activity, keeping only the last one. Each
 * test then checks that target's class and extras. An https link goes to web print, while an http
 * link raises a refusal dialog. An opened PDF is copied into the office folder and listed. A later
 * view intent whose file is missing starts nothing. Every test begins signed out.
 */
package cn.lanlavo.international.modules.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.app.Dialog;
import android.widget.TextView;

import app.config3.AppConstants;
import app.session.UserManager;
import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.office.activity.OfficeListActivity;
import cn.lanlavo.international.modules.office.model.OfficeModel;
import cn.lanlavo.international.modules.webview.v.WebPrintActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The share entry: content sent or opened from another app goes on to the screen that prints it. */
@RunWith(RobolectricTestRunner.class)
public class ShareEntryActivityTest {

    @Before
    public void signedOut() {
        UserManager.getInstance().clear();
    }

    private static Intent open(Intent intent) {
        Activity activity = Robolectric.buildActivity(ShareEntryActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next;
        // the main screen may start screens of its own first; the share entry's is the last one
        Intent last = null;
        // getNextStartedActivity removes each intent it returns, so the loop ends at null and last
        // keeps the final one. open returns null if nothing was started.
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            last = next;
        }
        return last;
    }

    @Test
    public void sharedHttpsLinkOpensWebPrint() {
        Intent send = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "Look at this https://example.com/recipe please");
        // The link is cut out of the surrounding words, and only the URL itself reaches the url
        // extra.
        Intent started = open(send);
        assertEquals(WebPrintActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("https://example.com/recipe", started.getStringExtra("url"));

        // The started intent is then run through the web print screen to check that its web view
        // loads the same URL.
        WebPrintActivity page = Robolectric.buildActivity(WebPrintActivity.class, started).setup().get();
        WebView webView = page.findViewById(R.id.web_view);
        assertEquals("https://example.com/recipe", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void sharedHttpLinkIsRefusedEvenBesideAnHttpsOne() {
        Intent send = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "old http://example.com/a new https://example.com/b");
        Intent started = open(send);
        // A null result, or an intent with no component, both count as not opening web print. Any
        // named screen must be something other than web print.
        if (started != null && started.getComponent() != null) {
            assertTrue(!WebPrintActivity.class.getName().equals(started.getComponent().getClassName()));
        }
        // the main screen may raise dialogs of its own; the refusal is among those shown
        String refusal = RuntimeEnvironment.getApplication().getString(R.string.sorry_can_not_print_http);
        boolean shown = false;
        // Every dialog shown so far is scanned. A dialog counts only if it is still showing and
        // its message text equals the refusal string.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView message = dialog.findViewById(android.R.id.message);
            shown |= dialog.isShowing() && message != null && refusal.equals(message.getText().toString());
        }
        assertTrue(shown);
    }

    @Test
    public void openedPdfIsCopiedAndListedForPrinting() throws Exception {
        File source = new File(RuntimeEnvironment.getApplication().getCacheDir(), "invoice.pdf");
        try (FileOutputStream out = new FileOutputStream(source)) {
            // The bytes are never parsed, only copied, so a short PDF header is enough.
            out.write("%PDF-1.4 test".getBytes("UTF-8"));
        }
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(source), "application/pdf");
        Intent started = open(view);
        assertEquals(OfficeListActivity.class.getName(), started.getComponent().getClassName());
        // The listed file travels as a serializable OfficeModel under the officeModel extra.
        OfficeModel model = (OfficeModel) started.getSerializableExtra("officeModel");
        assertEquals("invoice.pdf", model.getName());
        File copy = new File(model.getPath());
        // Canonical paths keep the comparison independent of how the root and subfolder strings
        // are joined.
        assertEquals(new File(AppConstants.StoragePaths.rootDir + AppConstants.StoragePaths.officeSubdir, "invoice.pdf").getCanonicalPath(),
                copy.getCanonicalPath());
        // Equal length is the only copy check; the contents are not compared.
        assertTrue(copy.length() == source.length());
    }

    @Test
    public void laterShareOfAMissingFileDoesNotPrintTheEarlierOne() throws Exception {
        File source = new File(RuntimeEnvironment.getApplication().getCacheDir(), "invoice.pdf");
        try (FileOutputStream out = new FileOutputStream(source)) {
            out.write("%PDF-1.4 test".getBytes("UTF-8"));
        }
        // The controller is kept so that the same live activity can receive a second intent.
        ActivityController<ShareEntryActivity> controller = Robolectric.buildActivity(ShareEntryActivity.class,
                new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(source), "application/pdf")).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // Drains the activities started for the first PDF, so only starts caused by the new intent
        // remain.
        while (shadowOf(controller.get()).getNextStartedActivity() != null) { }

        File missing = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gone.pdf");
        // This file is never written, so the second view points at nothing. newIntent delivers it
        // to the running screen.
        controller.newIntent(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(missing), "application/pdf"));
        shadowOf(Looper.getMainLooper()).idle();
        // Nothing may start: the earlier PDF must not be opened again when the new one cannot be
        // read.
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }
}
