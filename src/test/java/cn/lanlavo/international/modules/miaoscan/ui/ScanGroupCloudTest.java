/*
 * Checks that a scan group created in the app comes back from the server after a full sign-out and
 * sign-in. The first activity opens the input dialog, types a name and waits for its adapter to
 * hold one row. The session is then dropped and the same account logs in again. A fresh activity
 * then reads the list. The second activity starts with its own adapter, so its one row can only
 * come from the server's answer for that account.
 */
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

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Scan groups are kept by the stand-in server for the account: a group created from the app is
 * listed again after signing out and in.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanGroupCloudTest {

    @Rule
    public final LocalServer local = new LocalServer();

    @Test
    public void createdGroupIsListedAfterSigningInAgain() throws Exception {
        local.signIn("ana@example.com", "secret123");
        // The complete icon opens the name input dialog. The lookup below finds the dialog under
        // its class's simple name, so that must stay its fragment tag.
        ScanGroupManageActivity first = Robolectric.buildActivity(ScanGroupManageActivity.class).setup().get();
        first.findViewById(R.id.iv_complete).performClick();
        // The dialog's fragment transaction only commits once the main looper runs. Without this
        // idle, findFragmentByTag returns null.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment input = (DialogFragment) first.getSupportFragmentManager().findFragmentByTag(ScanInputDialog.class.getSimpleName());
        // A DialogFragment without its own content view exposes its layout only through the dialog
        // window's decor view, so both routes are tried.
        View dialog = input.getView() != null ? input.getView() : input.getDialog().getWindow().getDecorView();
        ((EditText) dialog.findViewById(R.id.etContent)).setText("Receipts");
        dialog.findViewById(R.id.btnOK).performClick();
        // The row appears only after the server's reply is handled off the main thread, so the
        // test polls instead of asserting at once.
        assertTrue(LocalServer.until(() -> adapter(first).getData().size() == 1));
        first.finish();

        LoginSessionManager.logout();
        local.logIn("ana@example.com", "secret123");
        ScanGroupManageActivity again = Robolectric.buildActivity(ScanGroupManageActivity.class).setup().get();
        assertTrue(LocalServer.until(() -> adapter(again).getData().size() == 1));
        assertEquals("Receipts", adapter(again).getData().get(0).getGroupName());
    }

    /**
     * The cast holds only while the recyclerView id carries a ScanGroupAdapter.
     */
    private static ScanGroupAdapter adapter(ScanGroupManageActivity activity) {
        return (ScanGroupAdapter) ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter();
    }
}
