/*
 * Signs in to the local server, stores sixteen subscriptions owned by the signed-in user, opens
 * the subscription search screen for the keyword "Notes", and reads the data list of its first
 * fragment's adapter. After fifteen rows have arrived, the code calls onRefresh and waits. The
 * list must again hold exactly fifteen rows, running from "Notes 1" to "Notes 15". A refresh that
 * appended to the loaded rows would leave thirty.
 */
package app.community.subscription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;

import java.util.List;

import app.config3.AppConstants;
import app.session.UserManager;
import cn.lanlavo.international.LocalServer;
import cn.lanlavo.international.R;
import cn.lanlavo.international.app.BaseApplication;
import cn.lanlavo.international.modules.community.subscription.m.CommunitySubscriptionModel;
import cn.lanlavo.international.modules.community.subscription.v.SubscriptionSearchActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The subscription list against the stand-in server: a refresh shows the first page again in
 * place of the rows already loaded.
 */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionFragmentTest {

    @Rule
    public final LocalServer local = new LocalServer();

    @Test
    public void refreshShowsTheFirstPageInPlaceOfTheLoadedRows() throws Exception {
        // Sign-in has to come first, because each stored row takes its userId from the login
        // result that UserManager holds.
        local.signIn("ana@example.com", "secret123");
        // one more than a page of 15, so a second page exists
        for (int i = 1; i <= 16; i++) {
            JsonObject subscription = new JsonObject();
            subscription.addProperty("userId", UserManager.getInstance().getLoginResult().userId);
            subscription.addProperty("nickName", "Notes " + i);
            // Each row goes into the server's subscription table, keyed by subscriptionId. Its
            // nickname carries the number that the final assertions check.
            local.server().store().add(0, "subscription", "subscriptionId", subscription);
        }
        Intent intent = new Intent(BaseApplication.getInstance(), SubscriptionSearchActivity.class)
                .putExtra(AppConstants.IntentKeys.keyWordKey, "Notes");
        SubscriptionSearchActivity search = Robolectric.buildActivity(SubscriptionSearchActivity.class, intent).setup().get();
        // The first fragment of the search activity is taken as the subscription list. If any
        // other fragment came first, the cast would fail.
        SubscriptionFragment list = (SubscriptionFragment) search.getSupportFragmentManager().getFragments().get(0);
        RecyclerView grid = list.getView().findViewById(R.id.grid_subscription);
        List<CommunitySubscriptionModel> rows = ((BaseQuickAdapter) grid.getAdapter()).getData();
        // until polls the condition and reports whether it came true. The first load must show
        // exactly fifteen rows.
        assertTrue(LocalServer.until(() -> rows.size() == 15));

        list.onRefresh();
        // The refresh answer arrives asynchronously, so the code waits a fixed 500 ms. A count of
        // 30 after this would mean the first page was added after the rows already shown.
        LocalServer.settle(500);
        assertEquals(15, rows.size());
        assertEquals("Notes 1", rows.get(0).getNickName());
        assertEquals("Notes 15", rows.get(14).getNickName());
    }
}
