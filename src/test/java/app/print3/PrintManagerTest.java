/*
 * Starts a print from an ordinary app screen while no printer is connected, and checks that the
 * app only sends the user to connect one. The next started activity is the history list when
 * printers have been used before, and the search screen otherwise. In both cases it carries
 * connectDeviceType 2, and no copies dialog opens.
 */
package app.print3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;

import cn.lanlavo.international.lib_printer.print.model.PrintSingleConfigModel;
import cn.lanlavo.international.modules.device.v.DevHistoryListActivity;
import cn.lanlavo.international.modules.device.v.DevSearchActivity;
import cn.lanlavo.international.modules.mine.v.EditDevAliasActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import device.navigation.DeviceHistoryDao;

@RunWith(RobolectricTestRunner.class)
public class PrintManagerTest {

    @Test
    public void printingWithNoPrinterOpensThePrinterSearchAndAsksNothingElse() {
        // Any open screen of the app; the print starts from it.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), EditDevAliasActivity.class)
                .putExtras(EditDevAliasActivity.createArguments("", "", "", ""));
        // setup() takes the screen through its full lifecycle to resumed, as it would be when the
        // user taps print.
        EditDevAliasActivity screen = Robolectric.buildActivity(EditDevAliasActivity.class, open).setup().get();
        // 384 pixels wide, the same width as the picture in the protocol test.
        Bitmap picture = Bitmap.createBitmap(384, 100, Bitmap.Config.ARGB_8888);

        PrintManager.getInstance().print(screen, false, true, new PrintSingleConfigModel(picture, 1), false, 1);

        Intent next = shadowOf(screen).getNextStartedActivity();
        // Printers used before are offered first; with none the search opens.
        Class<?> expected = DeviceHistoryDao.getHistoryCount() > 0 ? DevHistoryListActivity.class : DevSearchActivity.class;
        assertEquals(expected.getName(), next.getComponent().getClassName());
        // The -1 default makes a missing extra fail the assertion instead of passing silently.
        assertEquals(2, next.getIntExtra("connectDeviceType", -1));
        // No copies dialog: nothing goes on to print.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
