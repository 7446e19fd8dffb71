/*
 * Shows one subscription list, chosen by the SUBSCRIPTION_BUNDLE_KEY argument. Type 1 builds an
 * accepted-subscription adapter whose taps open the chat detail; any other value builds a pending
 * adapter whose taps open the subscription detail. A long press in either list opens the host's
 * menu popup. Rows come from the host activity's presenter and are pulled when a
 * GetSubscriptionEvent with id -1 arrives. The inflated view is kept and reused when the view is
 * recreated, and the fragment stays registered on EventBus until finishUI. The host must be
 * SubscriptionListActivity, because mContext is cast to it.
 */
package cn.lanlavo.international.modules.subscription.v;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.eventbus.GetSubscriptionEvent;
import cn.lanlavo.international.modules.base.BaseFragment;
import cn.lanlavo.international.modules.subscription.m.SubscriptionShowInfo;
import androidx.recyclerview.widget.DividerItemDecoration;
import app.subscription.adapter.AcceptedSubscriptionAdapter;
import app.subscription.adapter.PendingSubscriptionAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SubscriptionListFragment extends BaseFragment {

    private RecyclerView recyclerView;

    private LinearLayout emptyView;
    private int listType;
    private AcceptedSubscriptionAdapter subscriptionAdapter;
    private PendingSubscriptionAdapter historyAdapter;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Requires arguments set before attach, as the activity's getItem does; listType must be
        // set before setupRecyclerView runs.
        listType = getArguments().getInt("SUBSCRIPTION_BUNDLE_KEY");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A kept view may still be attached to its old container; it is detached first because a
        // view can have only one parent.
        if (mView != null) {
            try {
                if (mView.getParent() != null) {
                    ViewGroup parent = (ViewGroup) mView.getParent();
                    parent.removeView(mView);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Inflation, initUI and EventBus registration happen only once, for the first view of
            // this instance.
            mView = inflater.inflate(R.layout.fragment_subscription, container, false);
            initUI();
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        }

        return mView;
    }

    private void setupRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setHasFixedSize(true);
        // The 1 is DividerItemDecoration.VERTICAL, which draws a divider between rows.
        recyclerView.addItemDecoration(new DividerItemDecoration(mContext, 1));
        if (listType == 1) {
            subscriptionAdapter = new AcceptedSubscriptionAdapter();
            recyclerView.setAdapter(subscriptionAdapter);
            subscriptionAdapter.setListener(new AcceptedSubscriptionAdapter.ItemListener() {
                @Override
                public void onItemLongClick(SubscriptionShowInfo item) {
                    ((SubscriptionListActivity) mContext).showSubscriptionPopup(item);
                }

                @Override
                public void onItemClick(SubscriptionShowInfo info) {
                    ((SubscriptionListActivity) mContext).openChatDetail(info);
                }
            });
        } else {
            historyAdapter = new PendingSubscriptionAdapter();
            recyclerView.setAdapter(historyAdapter);
            historyAdapter.setListener(new PendingSubscriptionAdapter.ItemListener() {
                @Override
                public void onItemLongClick(SubscriptionShowInfo item) {
                    ((SubscriptionListActivity) mContext).showSubscriptionPopup(item);
                }

                @Override
                public void onItemClick(SubscriptionShowInfo info) {
                    ((SubscriptionListActivity) mContext).openSubscriptionDetail(info);
                }
            });
        }
    }

    public AcceptedSubscriptionAdapter getSubscriptionAdapter() {
        return subscriptionAdapter;
    }

    public PendingSubscriptionAdapter getHistoryAdapter() {
        return historyAdapter;
    }

    public void applySearchFilter(int position, String keyword) {
        // Only a type 1 fragment has subscriptionAdapter, and only other types have
        // historyAdapter. So position 0 filters only the first page's fragment and position 1
        // filters only the second; every other call is a no-op.
        if (position == 0) {
            if (subscriptionAdapter != null) {
                subscriptionAdapter.filterByKeyword(keyword);
            }
        } else{
            if (historyAdapter != null) {
                historyAdapter.filterByKeyword(keyword);
            }
        }
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void findViewById() {
        recyclerView = (RecyclerView) mView.findViewById(R.id.recycler_subscription_list);
        emptyView = (LinearLayout) mView.findViewById(R.id.linear_empty);
        // The adapter is created here, once the views are found, so getSubscriptionAdapter and
        // getHistoryAdapter return null before this point.
        setupRecyclerView();
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void refreshUI() {
        if (listType == 1) {
            // Both list types are loaded from the same presenter.getInfos(); nothing happens until
            // the view, the adapter and the host's presenter all exist.
            if (null != recyclerView && subscriptionAdapter != null && ((SubscriptionListActivity) mContext).presenter != null) {
                subscriptionAdapter.setSubscriptions(((SubscriptionListActivity) mContext).presenter.getInfos());
                subscriptionAdapter.notifyDataSetChanged();
            }
        } else {
            if (null != recyclerView && historyAdapter != null && ((SubscriptionListActivity) mContext).presenter != null) {
                historyAdapter.setSubscriptions(((SubscriptionListActivity) mContext).presenter.getInfos());
                historyAdapter.notifyDataSetChanged();
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GetSubscriptionEvent event) {
        // Id -1 reloads either type; -3 shows the empty view and -4 shows the list, for type 1
        // only; any other id is ignored.
        if (event.MsgID == -1) {
            refreshUI();
        } else if (listType == 1) {
            if (event.MsgID == -3) {
                emptyView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            } else if (event.MsgID == -4) {
                emptyView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void finishUI() {
        // Guarded because this runs whether or not onCreateView registered the fragment.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
