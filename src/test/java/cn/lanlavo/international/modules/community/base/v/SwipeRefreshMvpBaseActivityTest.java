/*
 * Drives a minimal list screen on the shared swipe-refresh base to check that a pull declined
 * while a page request is out does not stop later load-more requests. The nested presenter only
 * records the refresh type of each request. The nested screen plugs that presenter, a plain
 * request and an adapter with no binding into the base. The test forces layout at a fixed size,
 * then reads the recorded types back.
 */
package cn.lanlavo.international.modules.community.base.v;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import cn.lanlavo.international.modules.base.model.PullToRefreshBaseRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import presenter2.PullToRefreshPresenter;
import ui.list.ItemListView;

/** A list screen on the shared base: pull to refresh and load-more at the end of the list. */
@RunWith(RobolectricTestRunner.class)
public class SwipeRefreshMvpBaseActivityTest {

    public static class Presenter extends PullToRefreshPresenter<ItemListView<String>, PullToRefreshBaseRequest> {
        /**
         * Refresh types in the order loadData received them. Tests compare the whole list, so a
         * repeated request shows up as an extra entry.
         */
        final List<Integer> sent = new ArrayList<>();

        public Presenter(ItemListView<String> view) {
            super(view);
        }

        @Override
        public void loadData(PullToRefreshBaseRequest request) {
            // Only records, and no data comes back, so rows reach the screen only through the
            // test's own showItems and appendItems calls.
            sent.add(request.getRefreshType());
        }
    }

    public static class ListScreen extends SwipeRefreshMvpBaseActivity<PullToRefreshBaseRequest, String, ItemListView<String>,
            Presenter, BaseViewHolder, BaseQuickAdapter<String, BaseViewHolder>> {

        List<Integer> sent() {
            return mvpPresenter.sent;
        }

        @Override
        protected Presenter createPresenter() {
            return new Presenter(this);
        }

        @Override
        protected PullToRefreshBaseRequest createRequest() {
            return new PullToRefreshBaseRequest();
        }

        @Override
        protected BaseQuickAdapter<String, BaseViewHolder> createAdapter() {
            return new BaseQuickAdapter<String, BaseViewHolder>(android.R.layout.simple_list_item_1) {
                @Override
                protected void convert(BaseViewHolder helper, String item) {
                }
            };
        }

        @Override
        protected void resetRequestState() {
        }

        @Override
        public void showError(String errorMessage) {
        }

        @Override
        public void showItems(List<String> list) {
            adapter.setNewData(list);
        }

        @Override
        public void appendItems(List<String> list) {
            adapter.addData(list);
            // Marks the pending load-more as done, so the adapter can ask for another page once
            // the end is reached again.
            adapter.loadMoreComplete();
        }
    }

    @Test
    public void aRefreshDeclinedDuringAPageLoadLeavesLoadMoreWorking() {
        ListScreen screen = Robolectric.buildActivity(ListScreen.class).setup().get();
        screen.showItems(new ArrayList<>(Arrays.asList("a", "b")));
        layOut(screen);
        // Two requests, types 0 then 1; the later comment calls the second the page on its way.
        assertEquals(Arrays.asList(0, 1), screen.sent());

        // Pulled while the second page is on its way: nothing is sent.
        screen.onRefresh();
        assertEquals(2, screen.sent().size());

        // The second page lands; reaching the end again asks for the third.
        screen.appendItems(Arrays.asList("c", "d"));
        layOut(screen);
        // One more type-1 entry and no refresh entry: load more still fires after the declined
        // pull.
        assertEquals(Arrays.asList(0, 1, 1), screen.sent());
    }

    private static void layOut(ListScreen screen) {
        // Runs queued main-looper work first, so data handed to the adapter is in place before
        // measuring.
        shadowOf(Looper.getMainLooper()).idle();
        // A fixed 1080 x 1800 gives the recycler view a size to lay out rows in; unmeasured, it
        // would bind none and never reach its end.
        screen.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1800, View.MeasureSpec.EXACTLY));
        screen.recyclerView.layout(0, 0, 1080, 1800);
        // Idles again so work the layout pass posted, such as a load-more request, runs before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
