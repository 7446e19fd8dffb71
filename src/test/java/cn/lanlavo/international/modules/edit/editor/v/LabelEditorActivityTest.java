package cn.lanlavo.international.modules.edit.editor.v;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.session.UserManager;
import cn.lanlavo.international.lib.http.module.login.response.LoginResult;
import cn.lanlavo.international.modules.history.m.HistoryImageModel;
import cn.lanlavo.international.utils.PreferenceUtils;

/**
 * The label editor (opened from the device page in label mode with the paper size): a local label
 * draft of that height is offered on opening, and once declined it is gone, so the next opening
 * starts blank without asking.
 */
@RunWith(RobolectricTestRunner.class)
public class LabelEditorActivityTest {

    @Before
    public void signIn() {
        LoginResult login = new LoginResult();
        login.userId = 7;
        UserManager.getInstance().saveLoginResult(login);
    }

    @After
    public void signOut() {
        PreferenceUtils.clearDevEditorDraftLabel(30);
        UserManager.getInstance().saveLoginResult(null);
    }

    private static void open() {
        Intent intent = new Intent();
        intent.putExtra("DevSeries", 1);
        intent.putExtra("labelWidth", 40);
        intent.putExtra("labelHeight", 30);
        Robolectric.buildActivity(LabelEditorActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void declinedLabelDraftIsNotOfferedAgain() {
        HistoryImageModel draft = new HistoryImageModel();
        draft.setType(97);
        draft.setHistoryJson("{\"width\":40,\"height\":30,\"data\":[]}");
        PreferenceUtils.setDevEditorDraftLabel(draft, 30);

        open();
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(PreferenceUtils.getDevEditorDraftLabel(30));

        ShadowDialog.reset();
        open();
        assertNull(ShadowDialog.getLatestDialog());
    }
}
