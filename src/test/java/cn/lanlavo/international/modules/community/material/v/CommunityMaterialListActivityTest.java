/*
 * Seeds the local server with a two-material group for a signed-in author. Each test opens that
 * group's material list with the extras the author page passes, then checks the select mode or the
 * loading dialog. Rows appear only after a layout pass, so tests lay the grid out themselves
 * through a helper that idles the main looper and measures at a fixed size.
 */
package cn.lanlavo.international.modules.community.material.v;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import app.config3.AppConstants;
import app.session.UserManager;
import cn.lanlavo.international.LocalServer;
import cn.lanlavo.international.R;
import cn.lanlavo.international.app.BaseApplication;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The author's own material group, opened as the author page opens it, in its select mode. */
@RunWith(RobolectricTestRunner.class)
public class CommunityMaterialListActivityTest {

    @Rule
    public final LocalServer local = new LocalServer();

    @Test
    public void selectModeMarksTheTappedMaterial() throws Exception {
        CommunityMaterialListActivity list = openFlowers();
        RecyclerView grid = list.findViewById(R.id.rcy_community_material);
        // until retries the check, so every attempt idles and lays out again until both seeded
        // materials have rows.
        assertTrue(LocalServer.until(() -> layOut(grid).getChildCount() == 2));

        // The top select icon turns select mode on, and the select bar must be visible before a
        // row is tapped.
        list.findViewById(R.id.iv_top_select).performClick();
        assertEquals(View.VISIBLE, list.findViewById(R.id.ll_select_layout).getVisibility());
        // Laid out again after the tap so the row's choose mark reflects the new selection.
        layOut(grid).getChildAt(0).performClick();
        assertEquals(View.VISIBLE, layOut(grid).getChildAt(0).findViewById(R.id.iv_choose_status).getVisibility());
    }

    @Test
    public void theLoadingDialogClosesOnceTheMaterialsAreShown() throws Exception {
        CommunityMaterialListActivity list = openFlowers();
        RecyclerView grid = list.findViewById(R.id.rcy_community_material);
        assertTrue(LocalServer.until(() -> layOut(grid).getChildCount() == 2));
        // The loading dialog stays up for at least half a second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // idleFor moves the looper clock 500 ms ahead and runs every task due by then, so a
        // delayed dismissal has run; the latest dialog is taken to be the loading one.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    private CommunityMaterialListActivity openFlowers() throws Exception {
        local.signIn("ana@example.com", "secret123");
        long ana = UserManager.getInstance().getLoginResult().userId;
        JsonObject group = new JsonObject();
        group.addProperty("userId", ana);
        group.addProperty("groupName", "Flowers");
        JsonArray materials = new JsonArray();
        // Materials 10 and 11, each 100 x 100, make the two grid rows the tests wait for.
        for (int i = 0; i < 2; i++) {
            JsonObject material = new JsonObject();
            material.addProperty("materialId", 10 + i);
            material.addProperty("width", 100);
            material.addProperty("height", 100);
            materials.add(material);
        }
        group.add("materials", materials);
        local.server().store().add(0, "square", "groupId", group);

        Intent intent = new Intent(BaseApplication.getInstance(), CommunityMaterialListActivity.class)
                .putExtra(AppConstants.IntentKeys.authorIdKey, ana)
                .putExtra(AppConstants.IntentKeys.groupNameKey, "Flowers")
                .putExtra(AppConstants.IntentKeys.nickNameKey, "ana")
                .putExtra(AppConstants.IntentKeys.materialTypeKey, 98);
        // setup takes the activity through create, start and resume, so the screen is showing when
        // this returns.
        return Robolectric.buildActivity(CommunityMaterialListActivity.class, intent).setup().get();
    }

    private static RecyclerView layOut(RecyclerView grid) {
        // Idling first lets results the screen received reach the adapter before it is measured.
        shadowOf(Looper.getMainLooper()).idle();
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1800);
        // Returned so callers can chain straight to getChildCount or getChildAt.
        return grid;
    }
}
