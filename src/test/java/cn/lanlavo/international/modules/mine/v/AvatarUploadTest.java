package cn.lanlavo.international.modules.mine.v;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import java.io.InputStream;
import java.net.URL;

import app.config3.AppConstants;
import app.session.UserManager;
import cn.lanlavo.international.LocalServer;
import login.LoginSessionManager;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A new avatar is uploaded to the stand-in server, which serves it back at the address the app keeps. */
@RunWith(RobolectricTestRunner.class)
public class AvatarUploadTest {

    @Rule
    public final LocalServer local = new LocalServer();

    @After
    public void signOut() {
        AppConstants.thumbnailBitmap = null;
        LoginSessionManager.logout();
    }

    @Test
    public void croppedAvatarIsUploadedAndServedBack() throws Exception {
        local.signIn("bo@example.com", "secret123");
        UserInfoActivity screen = Robolectric.buildActivity(UserInfoActivity.class).setup().get();

        Bitmap cropped = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        cropped.eraseColor(0xFF3366CC);
        AppConstants.thumbnailBitmap = cropped;
        // the crop screen hands the cropped picture back (request 99)
        screen.onActivityResult(99, Activity.RESULT_OK, new Intent());
        assertTrue(LocalServer.until(() -> UserManager.getInstance().getLoginResult().pic != null));

        String pic = UserManager.getInstance().getLoginResult().pic;
        assertTrue(pic, pic.startsWith(local.server().base() + "/cos/"));
        try (InputStream in = new URL(pic).openStream()) {
            byte[] served = in.readAllBytes();
            assertEquals((byte) 0x89, served[0]); // a PNG
            assertTrue(served.length > 8);
        }
    }
}
