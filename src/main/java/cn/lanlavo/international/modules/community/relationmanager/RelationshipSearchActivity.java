/*
 * Searches one user's relations (follows, fans or subscriptions, chosen by the intent type) and
 * shows matches in a paged list. A search key press calls the presenter's refresh. The presenter
 * reads the keyword, type and user id through the RelationListView getters and sends pages back
 * through appendFollowers or appendSubscriptions. Scrolling to the end asks for the next page.
 * Results fill one shared dataList that the adapter draws from and that FollowNumberEvent handlers
 * update in place. An empty placeholder is shown until results arrive and again when a first page
 * comes back empty.
 */
package cn.lanlavo.international.modules.community.relationmanager;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.relation.RelationListView;
import app.callback5.LoadMoreScrollListener;
import cn.lanlavo.international.R;
import cn.lanlavo.international.eventbus.FollowNumberEvent;
import cn.lanlavo.international.modules.base.MvpActivity;
import cn.lanlavo.international.modules.community.relationmanager.adapter.RelationManagerAdapter;
import cn.lanlavo.international.modules.community.relationmanager.m.RelationBaseModel;
import cn.lanlavo.international.modules.community.relationmanager.m.SubscriptionModel;
import cn.lanlavo.international.modules.community.relationmanager.m.UserFollowerModel;
import cn.lanlavo.international.widget.OnViewClickListener;
import keyboard.KeyboardUtils;
import follow.RelationPresenter;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RelationshipSearchActivity extends MvpActivity<RelationPresenter> implements RelationListView {

    private EditText searchInput;

    /**
     * Holds both SubscriptionModel and UserFollowerModel rows as their common base type. The
     * append methods fill it, and onEvent indexes into it by position.
     */
    private ArrayList<RelationBaseModel> dataList;
    private RelationManagerAdapter adapter;

    /**
     * Both live inside footerView: the spinner is hidden and the text changed once no more data
     * remains.
     */
    private View loadingView, footerView;
    private TextView loadingText;
    private View emptyView;

    private long userId;
    private int number;
    /**
     * Picks the empty-state image, the adapter mode and the hint (2 gets the generic search hint),
     * and is handed to the presenter through getType.
     */
    private int type;

    @Override
    protected RelationPresenter createPresenter() {
        return new RelationPresenter(this);
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_relationship_search;
    }

    @Override
    protected void findViewById() {
        findViewById(R.id.tv_search_cancel).setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View v) {
                finishUI();
            }
        });
        final ImageView ivDeleteText = findViewById(R.id.ivDeleteText);

        searchInput = findViewById(R.id.etSearch);
        searchInput.setHint(getString(R.string.search_nickname_and_miaomiao));
        ivDeleteText.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View v) {
                searchInput.setText("");
            }
        });
        // The clear icon is shown only while the field holds text, including after it is cleared
        // from code.
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s)) {
                    ivDeleteText.setVisibility(View.GONE);
                } else {
                    ivDeleteText.setVisibility(View.VISIBLE);
                }
            }
        });
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Fires for the keyboard's search action or for an Enter key release. The event is
                // null for plain editor actions, so it is checked before use. A keyword that is
                // blank after trimming starts no search. Note that getKeyword returns the
                // untrimmed text.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP)) {
                    String keyWord = searchInput.getText().toString().trim();
                    if (!TextUtils.isEmpty(keyWord)) {
                        KeyboardUtils.hideSoftInput(RelationshipSearchActivity.this, searchInput);
                        mvpPresenter.refresh();
                    }
                }
                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs.
                return false;
            }
        });

        // The placeholder is visible before any search, with an image chosen by type and no text.
        emptyView = findViewById(R.id.i_empty);
        emptyView.setVisibility(View.VISIBLE);
        ImageView imageView = emptyView.findViewById(R.id.ivEmpty);
        // Default image for any type outside 0 to 2; the switch replaces it for the three known
        // types.
        imageView.setImageResource(R.drawable.ic_material_search_empty);
        switch (type) {
            case 0:
                imageView.setImageResource(R.drawable.follow_pic_none);
                break;
            case 1:
                imageView.setImageResource(R.drawable.fans_pic_none);
                break;
            case 2:
                imageView.setImageResource(R.drawable.pic_subscribtion_empty);
                break;
        }
        TextView tvEmpty = findViewById(R.id.tvEmpty);
        tvEmpty.setText("");

        RecyclerView recyclerView = findViewById(R.id.rvList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        dataList = new ArrayList<>();

        // Each time the list nears its end, the next page is requested through the presenter's
        // loadFollowers.
        recyclerView.addOnScrollListener(new LoadMoreScrollListener() {
            @Override
            public void loadMore() {
                mvpPresenter.loadFollowers();
            }
        });

        // Mode and author id are set before the adapter is attached, so the first bind already
        // uses them.
        adapter = new RelationManagerAdapter(dataList);
        adapter.setMode(type);
        adapter.setAuthorId(userId);
        recyclerView.setAdapter(adapter);

        // Footers are added in order: a bottom shade, then the loading footer. The loading footer
        // stays invisible until a non-empty page arrives.
        View shadeView = getLayoutInflater().inflate(R.layout.i_shade_bottom, recyclerView, false);
        footerView = getLayoutInflater().inflate(R.layout.foot_add_more, recyclerView, false);
        loadingText = footerView.findViewById(R.id.tvLoading);
        loadingView = footerView.findViewById(R.id.pbLoading);
        footerView.setVisibility(View.INVISIBLE);
        adapter.addFooterView(shadeView);
        adapter.addFooterView(footerView);
        recyclerView.setAdapter(adapter);

        if (type == 2) {
            searchInput.setHint(getString(R.string.search));
        }
    }

    @Override
    protected void setListener() {
    }

    @Override
    protected void initData() {
        userId = getIntent().getLongExtra("userId", 0);
        type = getIntent().getIntExtra("type", 0);
        number = getIntent().getIntExtra("number", 0);
    }

    @Override
    protected void setDataToView() {
    }

    @Override
    public void finishUI() {
        KeyboardUtils.hideSoftInput(this, searchInput);
        searchInput.setText("");
        searchInput.setGravity(Gravity.CENTER);
        finishAfterTransition();
    }

    @Override
    public String getKeyword() {
        return searchInput.getText().toString();
    }

    @Override
    public String getLanguage() {
        return null;
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public long getRelationUserId() {
        return userId;
    }

    /**
     * A null list is ignored and leaves the view untouched. A page of 1 or less replaces the rows,
     * and a later page appends. Example: page 1 with zero items after earlier results clears the
     * list and shows the empty view; page 3 with zero items keeps the existing rows.
     */
    @Override
    public void appendSubscriptions(ArrayList<SubscriptionModel> list, int page) {
        if (list == null) return;
        if (page <= 1) {
            dataList.clear();
        }
        dataList.addAll(list);
        if (dataList.size() < 1) {
            showEmptyView("");
        } else {
            emptyView.setVisibility(View.GONE);
            footerView.setVisibility(View.VISIBLE);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Same paging rules as appendSubscriptions, applied to follower rows.
     */
    @Override
    public void appendFollowers(ArrayList<UserFollowerModel> list, int page) {
        if (list == null) return;
        if (page <= 1) {
            dataList.clear();
        }
        dataList.addAll(list);
        if (dataList.size() < 1) {
            showEmptyView("");
        } else {
            emptyView.setVisibility(View.GONE);
            footerView.setVisibility(View.VISIBLE);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Stops the footer spinner and shows the no-more-data text in its place.
     */
    @Override
    public void showNoMoreData() {
        loadingView.setVisibility(View.GONE);
        loadingText.setText(getViewString(R.string.has_no_more_data));
    }

    /**
     * Shows the placeholder with the image for the current type and the no-more-data text, then
     * detaches the loading footer from the adapter.
     */
    public void showEmptyView(String msg) {
        View emptyView = findViewById(R.id.i_empty);
        emptyView.setVisibility(View.VISIBLE);
        ImageView imageView = emptyView.findViewById(R.id.ivEmpty);
        imageView.setImageResource(R.drawable.pic_subscribtion_empty);

        switch (type) {
            case 0:
                imageView.setImageResource(R.drawable.follow_pic_none);
                break;
            case 1:
                imageView.setImageResource(R.drawable.fans_pic_none);
                break;
            case 2:
                imageView.setImageResource(R.drawable.pic_subscribtion_empty);
                break;
        }
        TextView tvEmpty = emptyView.findViewById(R.id.tvEmpty);
        tvEmpty.setText(getString(R.string.has_no_more_data));
        adapter.removeFooterView(footerView);
    }

    /**
     * Updates the state of the row at the event's position so a follow or subscribe change made on
     * another screen shows up here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FollowNumberEvent event) {
        if (event != null) {
            int pos = event.getPos();
            // Accepts positions from 0 to size - 1; with 5 rows only 0 to 4 pass. With an empty
            // list the upper bound is -1, so every event is ignored.
            if (pos >= 0 && pos <= (dataList.size() - 1)) {

                RelationBaseModel model = dataList.get(pos);
                if (event.getRefreshType() == FollowNumberEvent.TYPE_SUBSCRIPTION) {
                    if (model instanceof SubscriptionModel) {
                        ((SubscriptionModel) model).setState(event.getState());
                    }
                } else if (event.getRefreshType() == FollowNumberEvent.TYPE_FOLLOW) {
                    // Follow updates also require the row's user id to match the event's, so a
                    // position that has shifted to another user is left unchanged.
                    if (model instanceof UserFollowerModel && ((UserFollowerModel) model).getUserId() == event.getUserId()) {
                        ((UserFollowerModel) model).setState(event.getState());
                    }
                }
                // Redraws the row for any in-range position, even when neither type check changed
                // its state.
                adapter.notifyItemChanged(pos);
            }
        }
    }
}
