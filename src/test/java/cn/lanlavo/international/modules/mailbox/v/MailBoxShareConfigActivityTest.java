package cn.lanlavo.international.modules.mailbox.v;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import app.session.UserManager;
import cn.lanlavo.international.LocalServer;
import cn.lanlavo.international.R;
import cn.lanlavo.international.app.BaseApplication;
import cn.lanlavo.international.modules.mailbox.m.GetShareConfigResult;
import database.DatabaseManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The mailbox share settings: a preset title the user picks is shown and, on leaving, saved to
 * the server as the mailbox's title.
 */
@RunWith(RobolectricTestRunner.class)
public class MailBoxShareConfigActivityTest {

    @Rule
    public final LocalServer local = new LocalServer();

    @Test
    public void pickedPresetTitleIsShownAndSaved() throws Exception {
        local.signIn("ana@example.com", "secret123");
        long userId = UserManager.getInstance().getLoginResult().userId;
        DatabaseManager.useUserDatabase();
        DataSupport.deleteAll(GetShareConfigResult.class);
        // the mailbox screen keeps the config it fetched, as it does before opening the settings
        GetShareConfigResult config = new GetShareConfigResult();
        config.setUserId(userId);
        config.save();
        MailBoxShareConfigActivity settings = Robolectric.buildActivity(MailBoxShareConfigActivity.class,
                new Intent(BaseApplication.getInstance(), MailBoxShareConfigActivity.class)).setup().get();

        settings.findViewById(R.id.rb_title2).performClick();
        String second = settings.getString(R.string.a_paper_between_you_and_me);
        assertEquals(second, ((TextView) settings.findViewById(R.id.tv_default_title)).getText().toString());
        settings.onBackPressed();

        assertTrue(LocalServer.until(settings::isFinishing));
        assertEquals(second, local.server().store().list(userId, "shareConfig").get(0).get("defaultTitle").getAsString());
    }
}
