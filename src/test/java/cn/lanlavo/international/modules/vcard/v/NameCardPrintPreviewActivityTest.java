/*
 * Tests the business card print preview and the card preview's print button under Robolectric.
 * Card images are written as PNG files to the app's cache directory and passed by path, through
 * createArguments or plain extras. Each test then reads the shown bitmap, a toast or the next
 * started activity. The shared dialog check is public and static so the OCR print preview test can
 * reuse it. It swaps the current device for a built history entry, opens the given screen, follows
 * its dialog through stop and destroy, and switches back to the earlier device in a finally block.
 */
package cn.lanlavo.international.modules.vcard.v;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.lib_printer.device.m.DeviceHistoryItem;
import cn.lanlavo.international.modules.main.m.DevHistory;
import device.DeviceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Business card print preview: the card image the editor saved is shown with its paper length,
 * a save button when the caller asks for saving, and a rotate button that turns it a quarter;
 * printing from a saved card's preview hands on that card, so the print saves over it.
 */
@RunWith(RobolectricTestRunner.class)
public class NameCardPrintPreviewActivityTest {

    @Test
    public void savedCardIsShownAndRotates() throws Exception {
        // The card is written where the preview loads it from by path.
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "tmp_vcard.png");
        Bitmap card = Bitmap.createBitmap(300, 180, Bitmap.Config.ARGB_8888);
        card.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(png)) {
            card.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NameCardPrintPreviewActivity.class)
                .putExtras(CardBasePrintPreviewActivity.createArguments(true, 0, png.getPath(), 12L, 3));
        NameCardPrintPreviewActivity activity = Robolectric.buildActivity(NameCardPrintPreviewActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        ImageView content = activity.findViewById(R.id.iv_content);
        Bitmap shown = ((BitmapDrawable) content.getDrawable()).getBitmap();
        // Comparing the area lets the shown bitmap come in either orientation, 300 by 180 or 180
        // by 300.
        assertEquals(300 * 180, shown.getWidth() * shown.getHeight());
        assertFalse(((TextView) activity.findViewById(R.id.tv_paper_info)).getText().toString().isEmpty());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.title_right_btn).getVisibility());

        RelativeLayout root = activity.findViewById(R.id.rl_root_view);
        // The rotate button is taken as the last child of the root layout, so a view added after
        // it would make this click the wrong one.
        root.getChildAt(root.getChildCount() - 1).performClick();
        Bitmap turned = ((BitmapDrawable) content.getDrawable()).getBitmap();
        // A quarter turn swaps the sides, so 300 by 180 becomes 180 by 300.
        assertEquals(shown.getWidth(), turned.getHeight());
        assertEquals(shown.getHeight(), turned.getWidth());
    }

    @Test
    public void cardThatCannotBeShownOpensAndSaysItIsTooLongToPrint() throws Exception {
        File missing = new File(RuntimeEnvironment.getApplication().getCacheDir(), "no_card.png");
        // Deleting makes sure no file is left at this path from an earlier run.
        missing.delete();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NameCardPrintPreviewActivity.class)
                .putExtras(CardBasePrintPreviewActivity.createArguments(true, 0, missing.getPath(), 12L, 3));
        NameCardPrintPreviewActivity activity = Robolectric.buildActivity(NameCardPrintPreviewActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        activity.doPrint();
        // Polls up to 50 times at 100 ms, about five seconds, idling the main looper each time so
        // a toast posted from other work gets shown.
        for (int i = 0; i < 50 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(activity.getString(R.string.too_long_to_print), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void paperTypeConfirmationGoesAwayWithTheScreen() {
        // A null image path is passed, since only the dialog is checked.
        assertPaperTypeConfirmationGoesAwayWithTheScreen(NameCardPrintPreviewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NameCardPrintPreviewActivity.class)
                        .putExtras(CardBasePrintPreviewActivity.createArguments(true, 0, null, 12L, 3)));
    }

    /** Opens the print preview for an F2s, whose paper-type confirmation stays up over a stop and goes at destroy. */
    public static void assertPaperTypeConfirmationGoesAwayWithTheScreen(Class<? extends Activity> screen, Intent intent) {
        // The current device is kept so that the finally block can put it back for later tests.
        DeviceHistoryItem before = DeviceManager.getInstance().getCurrentDevice();
        DevHistory f2s = new DevHistory("Lanlavo_F2S", "00:11:22:33:44:03", true);
        f2s.setDevType("F2S");
        // The built history entry, with its device type set, becomes the current device the screen
        // sees.
        DeviceManager.getInstance().selectHistoryDevice(f2s);
        try {
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, intent).setup();
            shadowOf(Looper.getMainLooper()).idle();
            // The latest dialog is taken as the paper-type confirmation the screen showed during
            // setup.
            Dialog confirm = ShadowDialog.getLatestDialog();
            assertTrue(confirm.isShowing());

            // Pausing and stopping must leave the dialog up; only destroy may take it down.
            controller.pause().stop();
            assertTrue(confirm.isShowing());
            controller.destroy();
            assertFalse(confirm.isShowing());
        } finally {
            DeviceManager.getInstance().switchDevice(before);
        }
    }

    @Test
    public void printFromTheCardPreviewKeepsTheCard() throws Exception {
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "card_12.png");
        Bitmap card = Bitmap.createBitmap(300, 180, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(png)) {
            card.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The extras give preview mode 1, the image path, template 3, direction 1 and card id 12.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NameCardPreviewActivity.class)
                .putExtra("card_preview_mode", 1).putExtra("card_bitmap", png.getPath())
                .putExtra("card_template_id", 3).putExtra("card_template_direction", 1).putExtra("card_id", 12L);
        NameCardPreviewActivity activity = Robolectric.buildActivity(NameCardPreviewActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.iv_vcard_print).performClick();
        Intent print = shadowOf(activity).getNextStartedActivity();
        assertEquals(NameCardPrintPreviewActivity.class.getName(), print.getComponent().getClassName());
        // The defaults of -1 make a missing cardId or templateId extra fail the check instead of
        // matching.
        assertEquals(12L, print.getLongExtra("cardId", -1));
        assertEquals(3, print.getIntExtra("templateId", -1));
    }
}
