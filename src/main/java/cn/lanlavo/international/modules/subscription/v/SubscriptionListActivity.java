/*
 * Shows two subscription lists in a pager, with two tabs and one search box kept in step with the
 * pager. Page 0 is built with list type 1 and page 1 with type 2. Search text goes to each created
 * fragment's applySearchFilter with the current page index, so only the fragment on the visible
 * page filters its list. The presenter created in initData holds the data, and fragments read it
 * through the protected presenter field. A refresh request is broadcast as
 * GetSubscriptionEvent(-1), which makes each fragment redraw from the presenter. Detail screens
 * are opened for a result, and their returned info updates the presenter; Back clears a non-empty
 * search before leaving.
 */
package cn.lanlavo.international.modules.subscription.v;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import toast.ToastUtils;
import cn.lanlavo.international.R;
import cn.lanlavo.international.app.BaseApplication;
import cn.lanlavo.international.eventbus.GetMsgEvent;
import cn.lanlavo.international.eventbus.GetSubscriptionEvent;
import cn.lanlavo.international.modules.base.BaseActivity;
import cn.lanlavo.international.modules.chat.m.ChatLogTable;
import cn.lanlavo.international.modules.community.subscription.v.SubscriptionDetailActivity;
import cn.lanlavo.international.modules.subscription.m.SubscriptionShowInfo;
import cn.lanlavo.international.utils.AppUtils;
import app.chatstore.ChatListDao;
import app.chat.ChatMenus;
import popup.SubscriptionMenuPopup;
import subscription.SubscriptionListView;
import app.subscription2.SubscriptionPresenter2;
import app.subscription3.RefreshListener;
import keyboard.KeyboardUtils;
import app.session.UserManager;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SubscriptionListActivity extends BaseActivity implements RefreshListener, View.OnClickListener {

    private View rootView;
    private EditText searchEditText;
    private ImageView clearButton;
    private TextView leftTab;
    private TextView rightTab;
    private ViewPager viewPager;
    private SubscriptionListFragment subscriptionFragment;
    private SubscriptionListFragment historyFragment;
    /**
     * Protected because SubscriptionListFragment.refreshUI reads it by casting its context to this
     * activity; stays null until initData runs.
     */
    protected SubscriptionListView presenter;

    @Override
    protected int initLayout() {
        return R.layout.activity_subscription_list;
    }

    @Override
    protected void findViewById() {
        rootView = findViewById(R.id.root_view);
        searchEditText = (EditText) findViewById(R.id.etSearch);
        searchEditText.setHint(R.string.search);
        clearButton = (ImageView) findViewById(R.id.ivDeleteText);
        leftTab = (TextView) findViewById(R.id.tv_title_tab_left);
        // Marks the left tab as selected to match the pager's initial page 0.
        leftTab.setSelected(true);
        rightTab = (TextView) findViewById(R.id.tv_title_tab_right);
        viewPager = (ViewPager) findViewById(R.id.vp_subscribtion);

        // The two fragment fields are reassigned each time the pager instantiates a page, new or
        // restored by the fragment manager, so they stay
        // null until the pager has created that page; every use below checks for null.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // FragmentPagerAdapter returns the fragment the fragment manager already holds for
                // this position, or else calls getItem, so this captures both new and restored
                // fragments.
                Fragment fragment = (Fragment) super.instantiateItem(container, position);
                if (position == 0) {
                    subscriptionFragment = (SubscriptionListFragment) fragment;
                } else if (position == 1) {
                    historyFragment = (SubscriptionListFragment) fragment;
                }
                return fragment;
            }

            @Override
            public Fragment getItem(int position) {
                Bundle bundle = new Bundle();
                if (position == 0) {
                    subscriptionFragment = new SubscriptionListFragment();
                    // Value 1 makes the fragment build an AcceptedSubscriptionAdapter whose taps
                    // open the chat detail.
                    bundle.putInt("SUBSCRIPTION_BUNDLE_KEY", 1);
                    subscriptionFragment.setArguments(bundle);
                    return subscriptionFragment;
                } else if (position == 1) {
                    historyFragment = new SubscriptionListFragment();
                    // Any value other than 1 makes the fragment build a PendingSubscriptionAdapter
                    // whose taps open the subscription detail.
                    bundle.putInt("SUBSCRIPTION_BUNDLE_KEY", 2);
                    historyFragment.setArguments(bundle);
                    return historyFragment;
                }
                return null;
            }
        });
    }

    @Override
    protected void setListener() {
        // Only the back button is routed to this activity's onClick; the tabs and the clear button
        // get their own listeners below.
        int[] listenerIds = {R.id.iv_back};
        if (listenerIds.length > 0) {
            View.OnClickListener onClickListener = this;
            View view;
            for (int id : listenerIds) {
                view = findViewById(id);
                view.setOnClickListener(onClickListener);
            }
        }

        leftTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                leftTab.setSelected(true);
                rightTab.setSelected(false);
                // Changing the page also fires onPageSelected, which reselects the tabs and clears
                // the search text.
                viewPager.setCurrentItem(0);
            }
        });

        rightTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                leftTab.setSelected(false);
                rightTab.setSelected(true);
                viewPager.setCurrentItem(1);
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty text fires onTextChanged with length 0, which resets the filters, and
                // afterTextChanged, which hides this button.
                searchEditText.setText("");
            }
        });

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text resets only a fragment whose adapter still holds a keyword, which
                // avoids refiltering lists that are already unfiltered. Both calls still pass the
                // current page index, so only the visible page's adapter is reset.
                if (s.toString().length() == 0) {
                    if (presenter != null) {
                        if (subscriptionFragment != null && subscriptionFragment.getSubscriptionAdapter() != null && !TextUtils.isEmpty(subscriptionFragment.getSubscriptionAdapter().getKeyword())) {
                            subscriptionFragment.applySearchFilter(viewPager.getCurrentItem(), "");
                        }
                        if (historyFragment != null && historyFragment.getHistoryAdapter() != null && !TextUtils.isEmpty(historyFragment.getHistoryAdapter().getKeyword())) {
                            historyFragment.applySearchFilter(viewPager.getCurrentItem(), "");
                        }
                    }
                } else {
                    if (presenter != null) {
                        if (subscriptionFragment != null) {
                            // The text is trimmed first: "  news " filters by "news", and spaces
                            // alone filter by "".
                            subscriptionFragment.applySearchFilter(viewPager.getCurrentItem(), s.toString().trim());
                        }
                        if (historyFragment != null) {
                            historyFragment.applySearchFilter(viewPager.getCurrentItem(), s.toString().trim());
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    // INVISIBLE rather than GONE, so the button keeps its space and the layout
                    // does not shift.
                    clearButton.setVisibility(View.INVISIBLE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }
            }
        });

        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search key hides the keyboard and applies the trimmed text again. Returning
                // true consumes the action; other actions return false and get default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    KeyboardUtils.hideSoftInput(mContext, searchEditText);
                    if (presenter != null) {
                        if (subscriptionFragment != null) {
                            subscriptionFragment.applySearchFilter(viewPager.getCurrentItem(), searchEditText.getText().toString().trim());
                        }
                        if (historyFragment != null) {
                            historyFragment.applySearchFilter(viewPager.getCurrentItem(), searchEditText.getText().toString().trim());
                        }
                    }
                    return true;
                }
                return false;
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        leftTab.setSelected(true);
                        rightTab.setSelected(false);
                        // Clearing the text on every page change goes through the watcher, so a
                        // keyword from the previous page is not left on the new one.
                        searchEditText.setText("");
                        break;
                    case 1:
                        leftTab.setSelected(false);
                        rightTab.setSelected(true);
                        searchEditText.setText("");
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finishUI();
                break;
        }
    }

    @Override
    protected void initData() {
        // The presenter is given this activity as its view, along with the base handler; every
        // presenter call in this class happens after this.
        presenter = new SubscriptionPresenter2(this, mBaseAHandler);
        // Registers the logged-in user with type 1 in AppUtils; finishUI later calls
        // AppUtils.reportSubRecords when the screen closes.
        AppUtils.setSubRecordUserAndType(UserManager.getInstance().getLoginResult().userId, 1);
    }

    @Override
    protected void refreshUI() {
        refreshPresenter();
    }

    @Override
    protected void setDataToView() {
    }

    private void refreshPresenter() {
        if (null != presenter) {
            // refreshUI only empties the presenter's list; the rows are redrawn when fragments
            // later receive a refresh event.
            presenter.clearInfos();
        }
    }

    private void postRefreshEvent() {
        // Id -1 is the one value both fragment types answer by reloading their adapter from
        // presenter.getInfos().
        EventBus.getDefault().post(new GetSubscriptionEvent(-1));
    }

    @Override
    public void onRefreshRequested() {
        postRefreshEvent();
    }

    /**
     * Long-press handler for both fragments. A null item shows a data-error toast, and no popup
     * appears while the activity is finishing.
     */
    protected void showSubscriptionPopup(final SubscriptionShowInfo item) {
        if (item == null) {
            ToastUtils.showResource(BaseApplication.getInstance(), R.string.client_data_error);
            return;
        }
        if (isFinishing()) {
            return;
        }
        List<String> menuStr = ChatMenus.getSubscriptionMenu(item);
        SubscriptionMenuPopup poPup = new SubscriptionMenuPopup(this, item, menuStr);
        poPup.setFocusable(true);
        // A 0 spec is MeasureSpec.UNSPECIFIED, so the content is measured at its natural size
        // before being centred on the root view.
        poPup.getContentView().measure(0, 0);
        poPup.showAtLocation(rootView, Gravity.CENTER, 0, 0);
        // The menu choice is passed to onSubscriptionSelected, which checks the item again before
        // updating the presenter.
        poPup.setSelectionListener(new SubscriptionMenuPopup.OnSubscriptionSelected() {
            @Override
            public void onSelected(SubscriptionShowInfo info) {
                onSubscriptionSelected(info);
            }
        });
    }

    public void onSubscriptionSelected(SubscriptionShowInfo info) {
        // Requires a positive subscriptionId; null, 0 or negative ids only show the data-error
        // toast.
        if (info == null || info.subscriptionId <= 0) {
            ToastUtils.showResource(BaseApplication.getInstance(), R.string.client_data_error);
            return;
        }
        if (null != presenter) {
            presenter.updateInfo(info);
        }
    }

    protected void openChatDetail(SubscriptionShowInfo info) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("subscription_info", info);
        // Request code 70 is matched in onActivityResult, where result 65 carries the possibly
        // changed info back.
        startActivityForResult(SubscriptionChatDetailActivity.class, bundle, 70);
        // Clearing the search after opening a detail screen resets the filter, so the full list
        // shows on return.
        searchEditText.setText("");
    }

    protected void openSubscriptionDetail(SubscriptionShowInfo info) {
        if (info != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("subscription_info", info);
            // Request code 68 is matched in onActivityResult, where result 69 carries the info
            // back.
            startActivityForResult(SubscriptionDetailActivity.class, bundle, 68);
            searchEditText.setText("");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 68:
                if (resultCode == 69) {
                    if (data != null) {
                        SubscriptionShowInfo info = (SubscriptionShowInfo) data.getSerializableExtra("subscription_info");
                        // The returned info is set to state 1 before changeInfoState is called, so
                        // the presenter sees the updated state.
                        info.state = 1;
                        if (presenter != null) {
                            presenter.changeInfoState(info);
                        }
                    }
                }
                break;
            case 70:
                // With result 65, returned info is added and the presenter is notified; with no
                // data the presenter is only notified.
                if (resultCode == 65) {
                    if (data != null) {
                        SubscriptionShowInfo info = (SubscriptionShowInfo) data.getSerializableExtra("subscription_info");
                        presenter.addInfo(info);
                        presenter.notifyChanged();
                    } else {
                        if (presenter != null) {
                            presenter.notifyChanged();
                        }
                    }
                }
                break;
        }
    }

    @Override
    public Context getContext() {
        return mContext;
    }

    /**
     * Delivered on the main thread, and only while the activity is registered, between onResume
     * and onPause.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GetMsgEvent event) {
        if (presenter != null) {
            presenter.notifyChanged();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initUI();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // EventBus throws if the same subscriber registers twice, so registration is checked
        // first; onPause undoes it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void finishUI() {
        // Back with search text present only clears the search, which restores the full lists; a
        // second Back actually closes the screen.
        if (!TextUtils.isEmpty(searchEditText.getText().toString())) {
            searchEditText.setText("");
        } else {
            AppUtils.reportSubRecords();

            // Before leaving, upserts a chat-list row with subscriptionId -101 for the logged-in
            // user, timestamped in seconds (milliseconds / 1000), with extended_1 set to -1.
            ChatLogTable chatLogTable = new ChatLogTable();
            chatLogTable.subscriptionId = -101;
            chatLogTable.toUserId = UserManager.getInstance().getLoginResult().userId;
            chatLogTable.chatTime = System.currentTimeMillis() / 1000;
            chatLogTable.extended_1 = -1;
            new ChatListDao().upsertChat(chatLogTable, -1);
            // Sets the application-wide cacheEnabled flag before this screen finishes.
            BaseApplication.getInstance().cacheEnabled = true;
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            finish();
        }
    }

}
