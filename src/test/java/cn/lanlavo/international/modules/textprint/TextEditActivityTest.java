package cn.lanlavo.international.modules.textprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;

import app.session.UserManager;
import cn.lanlavo.international.lib.http.module.login.response.LoginResult;
import cn.lanlavo.international.modules.edit.text.m.TextPrintModel;
import cn.lanlavo.international.modules.textprint.fragment.PrintTextEditFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Text print: the screen opens on the text tab; text typed there enables saving and becomes the
 * print model: the whole text, a title of its first ten characters without line breaks, and a
 * short text of the characters after the title, up to the hundredth.
 */
@RunWith(RobolectricTestRunner.class)
public class TextEditActivityTest {

    private PrintTextEditFragment open() {
        LoginResult login = new LoginResult();
        login.userId = 7;
        UserManager.getInstance().saveLoginResult(login);
        TextEditActivity activity = Robolectric.buildActivity(TextEditActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof PrintTextEditFragment) return (PrintTextEditFragment) f;
        }
        throw new AssertionError("the text tab is not shown");
    }

    @Test
    public void typedTextReachesThePrintModel() {
        PrintTextEditFragment fragment = open();
        assertFalse(fragment.mViewModel.getMTextPrintModel().getIvSaveEnable());

        fragment.etContent.setText("Milk\nand eggs, bread");
        assertTrue(fragment.mViewModel.getMTextPrintModel().getIvSaveEnable());

        TextPrintModel model = fragment.buildTextPrintModel();
        assertEquals("Milk\nand eggs, bread", model.getText());
        assertEquals("Milkand e", model.getTitle());
        assertEquals("ggs, bread", model.getShortText());
    }

    @Test
    public void shortTextStopsAtTheHundredthCharacter() {
        PrintTextEditFragment fragment = open();
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 12; i++) text.append("abcdefghij");
        fragment.etContent.setText(text);

        TextPrintModel model = fragment.buildTextPrintModel();
        assertEquals("abcdefghij", model.getTitle());
        assertEquals(text.substring(10, 100), model.getShortText());

        fragment.etContent.setText("short");
        assertEquals("", fragment.buildTextPrintModel().getShortText());
    }
}
