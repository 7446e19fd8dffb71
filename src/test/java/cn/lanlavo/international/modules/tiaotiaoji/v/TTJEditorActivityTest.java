package cn.lanlavo.international.modules.tiaotiaoji.v;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;

import cn.lanlavo.international.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.lanlavo.international.modules.device.v.DevHistoryListActivity;
import cn.lanlavo.international.modules.device.v.DevSearchActivity;
import device.navigation.DeviceHistoryDao;

@RunWith(RobolectricTestRunner.class)
public class TTJEditorActivityTest {

    @Test
    public void editorOpensWithItsGuideAndBackClosesTheGuideBeforeTheEmptyEditor() {
        TTJEditorActivity screen = Robolectric.buildActivity(TTJEditorActivity.class).setup().get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.fl_guide).getVisibility());

        screen.finishUI();
        assertEquals(View.GONE, screen.findViewById(R.id.fl_guide).getVisibility());
        assertFalse(screen.isFinishing());

        screen.finishUI();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void printingWithNoT1ConnectedOpensThePrinterConnectScreenForTheT1() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        TTJEditorActivity screen = Robolectric.buildActivity(TTJEditorActivity.class).setup().get();

        screen.findViewById(R.id.iv_complete).performClick();

        Intent next = shadowOf(screen).getNextStartedActivity();
        Class<?> expected = DeviceHistoryDao.getHistoryCount() > 0 ? DevHistoryListActivity.class : DevSearchActivity.class;
        assertEquals(expected.getName(), next.getComponent().getClassName());
        assertEquals(4, next.getIntExtra("connectDeviceType", -1));
    }
}
