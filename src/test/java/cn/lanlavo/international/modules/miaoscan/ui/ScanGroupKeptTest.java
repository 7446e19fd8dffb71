package cn.lanlavo.international.modules.miaoscan.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.lanlavo.international.LocalServer;
import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.miaoscan.adapter.ScanGroupAdapter;
import login.LoginSessionManager;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A scan group created from the app is kept by the stand-in server: it is listed again after signing out and in. */
@RunWith(RobolectricTestRunner.class)
public class ScanGroupKeptTest {

    @Rule
    public final LocalServer local = new LocalServer();

    @After
    public void signOut() {
        LoginSessionManager.logout();
    }

    private static ScanGroupAdapter groups(ScanGroupManageActivity screen) {
        return (ScanGroupAdapter) ((RecyclerView) screen.findViewById(R.id.recyclerView)).getAdapter();
    }

    @Test
    public void createdGroupIsListedAfterSigningOutAndIn() throws Exception {
        local.signIn("di@example.com", "secret123");
        ScanGroupManageActivity screen = Robolectric.buildActivity(ScanGroupManageActivity.class).setup().get();
        assertTrue(LocalServer.until(() -> screen.findViewById(R.id.llEmptyView).getVisibility() == View.VISIBLE));
        screen.findViewById(R.id.iv_complete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment input = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(ScanInputDialog.class.getSimpleName());
        View dialog = input.getView() != null ? input.getView() : input.getDialog().getWindow().getDecorView();
        ((EditText) dialog.findViewById(R.id.etContent)).setText("Receipts");
        dialog.findViewById(R.id.btnOK).performClick();
        assertTrue(LocalServer.until(() -> groups(screen).getData().size() == 1));

        LoginSessionManager.logout();
        local.logIn("di@example.com", "secret123");

        ScanGroupManageActivity again = Robolectric.buildActivity(ScanGroupManageActivity.class).setup().get();
        assertTrue(LocalServer.until(() -> groups(again).getData().size() == 1));
        assertEquals("Receipts", groups(again).getData().get(0).getGroupName());
    }
}
