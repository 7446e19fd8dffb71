/*
 * Runs the profile screens against the LocalServer rule, which creates accounts, signs them in and
 * keeps their records across logins. Each test drives the screens a user would see and polls with
 * LocalServer.until for the network work to finish. It then checks the login result in
 * UserManager, or signs in again to see what the server kept.
 */
package cn.lanlavo.international.modules.mine.v;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.ListView;

import java.io.InputStream;
import java.net.URL;

import com.google.gson.JsonObject;

import app.config3.AppConstants;
import app.session.UserManager;
import cn.lanlavo.international.LocalServer;
import cn.lanlavo.international.R;
import login.LoginSessionManager;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Profile edits reach the stand-in server: a new avatar is uploaded and served back at the
 * address the app keeps; a new nickname is kept for the next sign-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileEditTest {

    @Rule
    public final LocalServer local = new LocalServer();

    /**
     * AppConstants.thumbnailBitmap is static and outlives the test, so it is cleared to keep a
     * later test from finding an avatar it never set.
     */
    @After
    public void dropThumbnail() {
        AppConstants.thumbnailBitmap = null;
    }

    @Test
    public void croppedAvatarIsUploadedAndServedBack() throws Exception {
        local.signIn("bo@example.com", "secret123");
        UserInfoActivity screen = Robolectric.buildActivity(UserInfoActivity.class).setup().get();

        // A small opaque 8 by 8 bitmap filled with one colour is enough to produce an upload.
        Bitmap cropped = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        cropped.eraseColor(0xFF3366CC);
        AppConstants.thumbnailBitmap = cropped;
        // the crop screen hands the cropped picture back (request 99)
        screen.onActivityResult(99, Activity.RESULT_OK, new Intent());
        // The upload finishes off the calling thread, so the test polls until the login result
        // carries a picture address instead of checking at once.
        assertTrue(LocalServer.until(() -> UserManager.getInstance().getLoginResult().pic != null));

        String pic = UserManager.getInstance().getLoginResult().pic;
        // The address must sit under the local server's /cos/ path. The message argument prints
        // the actual address if the check fails.
        assertTrue(pic, pic.startsWith(local.server().base() + "/cos/"));
        try (InputStream in = new URL(pic).openStream()) {
            byte[] served = in.readAllBytes();
            assertEquals((byte) 0x89, served[0]); // a PNG
            assertTrue(served.length > 8);
        }
    }

    @Test
    public void newNicknameIsKeptForTheNextSignIn() throws Exception {
        local.signIn("fay@example.com", "secret123");
        UserInfoActivity profile = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        ListView rows = profile.findViewById(R.id.lv_userinfo);
        // Row 0 is the nickname row. Clicking it starts ModifyInfoActivity, and the recorded
        // intent is replayed to build that screen as the system would.
        rows.performItemClick(null, 0, 0);
        Intent edit = shadowOf(profile).getNextStartedActivity();
        ModifyInfoActivity screen = Robolectric.buildActivity(ModifyInfoActivity.class, edit).setup().get();
        ((EditText) screen.findViewById(R.id.et_info_text)).setText("Fay B");
        screen.findViewById(R.id.tv_complete).performClick();
        assertTrue(LocalServer.until(screen::isFinishing));

        // Logging out and in again drops the cached login result, so the nickname checked next
        // comes from the server's stored record.
        LoginSessionManager.logout();
        local.logIn("fay@example.com", "secret123");
        assertEquals("Fay B", UserManager.getInstance().getLoginResult().nickName);
    }

    @Test
    public void completingTheSexScreenWithoutTappingKeepsTheSex() throws Exception {
        // The account's sex is written straight into the server's store before login, so the
        // profile starts with sex 1 without going through the sex screen.
        local.addAccount("gil@example.com", "secret123");
        JsonObject male = new JsonObject();
        male.addProperty("sex", 1);
        // The lookup takes the first listed account's userId, which is the only account this test
        // adds.
        local.server().store().update(0, "account",
                local.server().store().list(0, "account").get(0).get("userId").getAsLong(), male);
        local.logIn("gil@example.com", "secret123");
        UserInfoActivity profile = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        ListView rows = profile.findViewById(R.id.lv_userinfo);
        rows.performItemClick(null, 2, 2);
        Intent edit = shadowOf(profile).getNextStartedActivity();
        ModifyInfoActivity screen = Robolectric.buildActivity(ModifyInfoActivity.class, edit).setup().get();
        // Completing the screen without a tap must not send a default value, so both the cached
        // result and a fresh login still show 1.
        screen.findViewById(R.id.tv_complete).performClick();
        assertTrue(LocalServer.until(screen::isFinishing));
        assertEquals(1, UserManager.getInstance().getLoginResult().sex);

        LoginSessionManager.logout();
        local.logIn("gil@example.com", "secret123");
        assertEquals(1, UserManager.getInstance().getLoginResult().sex);
    }
}
