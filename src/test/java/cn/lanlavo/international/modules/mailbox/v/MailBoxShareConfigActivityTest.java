/*
 * Tests the mailbox share settings against the local server, whose store is read back to check
 * what the screens saved. Each test signs a fresh user in through the LocalServer rule. The title
 * tests then open the settings screen with or without a kept config, leave it with back, and look
 * for a shareConfig entry in the server store. The share test drives the mailbox screen's popups
 * twice and then checks the list rows, the chosen times and the clipboard.
 */
package cn.lanlavo.international.modules.mailbox.v;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.session.UserManager;
import com.google.gson.JsonPrimitive;
import cn.lanlavo.international.LocalServer;
import cn.lanlavo.international.R;
import cn.lanlavo.international.app.BaseApplication;
import cn.lanlavo.international.modules.mailbox.m.GetShareConfigResult;
import cn.lanlavo.international.widget.wheel.WheelView;
import database.DatabaseManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * The mailbox share settings: a preset title the user picks (or the first, shown when none is
 * picked) is shown and, on leaving, saved to the server as the mailbox's title; each share made
 * from the mailbox is listed at once, valid for the time chosen, and a link share's avatar copies
 * its address.
 */
@RunWith(RobolectricTestRunner.class)
public class MailBoxShareConfigActivityTest {

    /**
     * The rule gives each test its own local server; signIn and the store reads below go through
     * it.
     */
    @Rule
    public final LocalServer local = new LocalServer();

    @Test
    public void pickedPresetTitleIsShownAndSaved() throws Exception {
        // Signing in first gives a user id, which the kept config and every store lookup are keyed
        // by.
        local.signIn("ana@example.com", "secret123");
        long userId = UserManager.getInstance().getLoginResult().userId;
        // The user database must be selected before LitePal deletes or saves, so the kept config
        // lands where the screen looks for it.
        DatabaseManager.useUserDatabase();
        // Clears configs left by earlier tests, so the one saved below is the only one the screen
        // can find.
        DataSupport.deleteAll(GetShareConfigResult.class);
        // the mailbox screen keeps the config it fetched, as it does before opening the settings
        GetShareConfigResult config = new GetShareConfigResult();
        // A config carrying only the user id, so the title shown comes from the pick below rather
        // than from a saved title.
        config.setUserId(userId);
        config.save();
        MailBoxShareConfigActivity settings = Robolectric.buildActivity(MailBoxShareConfigActivity.class,
                new Intent(BaseApplication.getInstance(), MailBoxShareConfigActivity.class)).setup().get();

        // Picks the second preset; the shown title must follow the pick at once, before anything
        // is saved.
        settings.findViewById(R.id.rb_title2).performClick();
        String second = settings.getString(R.string.a_paper_between_you_and_me);
        assertEquals(second, ((TextView) settings.findViewById(R.id.tv_default_title)).getText().toString());
        // Back is where the settings are sent to the server, so the store is only checked after
        // this.
        settings.onBackPressed();

        // Finishing comes after the save, so waiting for it is what makes the single store read
        // below valid; until fails the assertion if the screen never finishes.
        assertTrue(LocalServer.until(settings::isFinishing));
        // Reads the user's first shareConfig entry only once, so it relies on exactly one save
        // having arrived by the time the screen finished.
        assertEquals(second, local.server().store().list(userId, "shareConfig").get(0).get("defaultTitle").getAsString());
    }

    @Test
    public void shownPresetTitleIsSavedWhenNoneIsPicked() throws Exception {
        local.signIn("bo@example.com", "secret123");
        long userId = UserManager.getInstance().getLoginResult().userId;
        DatabaseManager.useUserDatabase();
        // no config kept yet, so the first preset is shown
        DataSupport.deleteAll(GetShareConfigResult.class);
        // Nothing is picked before back is pressed, so whatever title the screen shows on opening
        // is what must be saved.
        MailBoxShareConfigActivity settings = Robolectric.buildActivity(MailBoxShareConfigActivity.class,
                new Intent(BaseApplication.getInstance(), MailBoxShareConfigActivity.class)).setup().get();

        settings.onBackPressed();

        // Wrapped as a JsonPrimitive so it can be compared with the stored element directly; a
        // missing defaultTitle gives null, which never equals it.
        JsonPrimitive first = new JsonPrimitive(settings.getString(R.string.remember_the_paper_you_owe_me));
        // This test polls the store instead of waiting for finishing, and any entry with the first
        // preset passes.
        assertTrue(LocalServer.until(() -> local.server().store().list(userId, "shareConfig").stream()
                .anyMatch(config -> first.equals(config.get("defaultTitle")))));
    }

    @Test
    public void eachNewShareIsListedAtOnce() throws Exception {
        local.signIn("mailbox@example.com", "secret1");
        // The mailbox is opened straight after sign-in, so its list starts from whatever the new
        // user has on the server.
        MailBoxActivity mailbox = Robolectric.buildActivity(MailBoxActivity.class).setup().get();
        RecyclerView shares = mailbox.findViewById(R.id.swipeRecyclerView);
        // Lets the screen's first load finish before any share is made, so the counts checked in
        // the loop are not overtaken by that load.
        LocalServer.settle(500);
        // Two rounds: round 1 makes the first share and expects one row, round 2 the second share
        // and two rows.
        for (int made = 1; made <= 2; made++) {
            // the share icon, a time (5h, then one week) and OK, then "link" among the share kinds
            mailbox.findViewById(R.id.iv_complete).performClick();
            // The time picker is the newest popup, so it is fetched fresh after each click on the
            // share icon.
            View picker = shadowOf(mailbox.getApplication()).getLatestPopupWindow().getContentView();
            ((WheelView) picker.findViewById(R.id.wheel_time)).setCurrentItem(made == 1 ? 2 : 5);
            picker.findViewById(R.id.tv_dialog_ok).performClick();
            // After OK the newest popup is the share-kind chooser, so the link kind is clicked
            // there.
            shadowOf(mailbox.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.layout_share_link).performClick();
            // A lambda may not capture the changing loop counter, so the round number is copied
            // into an effectively final local.
            int listed = made;
            // Polls until the adapter holds exactly as many shares as have been made, which shows
            // each appears without reopening the screen.
            assertTrue(LocalServer.until(() -> shares.getAdapter().getItemCount() == listed));
        }
        // With shares listed, the data view must be shown.
        assertEquals(View.VISIBLE, mailbox.findViewById(R.id.view_data).getVisibility());

        // each is valid for its time, and a link's avatar copies its address
        assertTrue(LocalServer.until(() -> shares.getChildCount() == 2));
        // The times are gathered into a set because the order of the rows is not asserted, only
        // that both times appear once.
        Set<String> times = new HashSet<>();
        for (int row = 0; row < 2; row++) {
            TextView time = shares.getChildAt(row).findViewById(R.id.tv_mail_box_effective_time);
            times.add(time.getText().toString());
        }
        assertEquals(new HashSet<>(Arrays.asList("5h", mailbox.getString(R.string.one_week))), times);
        // Both shares are links, so the first row's avatar serves for the copy check.
        shares.getChildAt(0).findViewById(R.id.iv_mail_box_avatar).performClick();
        ClipboardManager clipboard = (ClipboardManager) mailbox.getSystemService(Context.CLIPBOARD_SERVICE);
        // Reads what the avatar click put on the system clipboard.
        String copied = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        long userId = UserManager.getInstance().getLoginResult().userId;
        // The copied text must equal the url of one of the user's stored shares; anyMatch is used
        // because which share sits in row 0 is not fixed.
        assertTrue(local.server().store().list(userId, "share").stream()
                .anyMatch(share -> copied.equals(share.get("url").getAsString())));
    }
}
