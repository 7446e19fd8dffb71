/*
 * Opens the search screen for connect type 4, checks that the QR route is hidden, then taps
 * search. The test checks that the progress view shows while the scan runs and is hidden once
 * eight seconds of looper time pass, with the device list still empty.
 */
package cn.lanlavo.international.modules.device.v;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.device.activity.BaseConnectDeviceTypeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DevSearchActivityTest {

    @Test
    public void searchShowsItsProgressAndEndsAfterEightSecondsWithNoPrinterListed() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DevSearchActivity.class)
                .putExtras(BaseConnectDeviceTypeActivity.createArguments(4));
        DevSearchActivity screen = Robolectric.buildActivity(DevSearchActivity.class, intent).setup().get();
        View searching = screen.findViewById(R.id.ll_search);
        // Forced to INVISIBLE first, so VISIBLE afterwards can only come from the search click.
        searching.setVisibility(View.INVISIBLE);
        // The QR code route is not offered to the T1/LP15 connect type.
        assertEquals(View.GONE, screen.findViewById(R.id.ll_scan_by_qrcode).getVisibility());

        screen.findViewById(R.id.ll_scan_by_search).performClick();
        // Runs what the click posted before visibility is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, searching.getVisibility());

        // idleFor moves the looper clock forward eight seconds and runs the delayed tasks due in
        // that time, so the scan's end fires without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertEquals(View.INVISIBLE, searching.getVisibility());
        RecyclerView list = screen.findViewById(R.id.rcv_device);
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
