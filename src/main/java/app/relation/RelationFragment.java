/*
 * Shows one user's relation list as a paged RecyclerView: follows, fans or subscriptions, chosen
 * by type. newInstance packs userId, type and number into arguments that onCreate reads back. The
 * presenter reads type, user id and keyword through the RelationListView getters and pushes each
 * page back through appendFollowers or appendSubscriptions. The first page is requested in
 * initView, and later pages whenever LoadMoreScrollListener calls loadMore. A FollowNumberEvent
 * from EventBus updates one row's follow state in place.
 */
package app.relation;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.callback5.LoadMoreScrollListener;
import app.session.UserManager;
import cn.lanlavo.international.R;
import cn.lanlavo.international.eventbus.FollowNumberEvent;
import cn.lanlavo.international.modules.base.MvpFragment;
import cn.lanlavo.international.modules.community.relationmanager.RelationshipSearchActivity;
import cn.lanlavo.international.modules.community.relationmanager.adapter.RelationManagerAdapter;
import cn.lanlavo.international.modules.community.relationmanager.m.RelationBaseModel;
import cn.lanlavo.international.modules.community.relationmanager.m.SubscriptionModel;
import cn.lanlavo.international.modules.community.relationmanager.m.UserFollowerModel;
import cn.lanlavo.international.widget.OnViewClickListener;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import follow.RelationPresenter;

public class RelationFragment extends MvpFragment<RelationPresenter> implements RelationListView {
    private RelationManagerAdapter adapter;
    private ArrayList<RelationBaseModel> items;
    private View footerView;
    private TextView footerText;
    private View footerProgress;
    /**
     * Only passed on to the search screen; nothing here displays it.
     */
    private int number;
    /**
     * 0, 1 or 2, selecting the adapter mode, the search hint and the empty-state text; other
     * values get none of the type-specific text.
     */
    private int type;
    private long userId;

    public RelationFragment(){}
    @Override
    protected RelationPresenter createPresenter() {
        return new RelationPresenter(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Arguments are read before super.onCreate, so the fields already hold their values when
        // the base onCreate runs. Without arguments, userId, type and number keep their default of
        // 0.
        Bundle arguments = getArguments();
        if (arguments != null) {
            userId = arguments.getLong("userId");
            type = arguments.getInt("type", 0);
            number = arguments.getInt("number", 0);
        }
        super.onCreate(savedInstanceState);
    }

    public static RelationFragment newInstance(long userId, int type, int number) {
        Bundle bundle = new Bundle();
        bundle.putLong("userId",userId);
        bundle.putInt("type",type);
        bundle.putInt("number",number);
        RelationFragment relationFragment = new RelationFragment();
        relationFragment.setArguments(bundle);
        return relationFragment;
    }
    @Override
    protected int initLayout() {
        return R.layout.fragment_relation_manager;
    }

    /***************** 初始化 *****************/

    @Override
    protected void findViewById() {
    }

    @Override
    protected void initView() {
        // The app bar stays hidden until a non-empty page arrives in appendFollowers or
        // appendSubscriptions.
        findViewById(R.id.app_bar).setVisibility(View.GONE);
        RecyclerView rvList = (RecyclerView) findViewById(R.id.rvList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvList.setLayoutManager(layoutManager);
        // The append methods and onEvent change items directly and then notify the adapter.
        items = new ArrayList<RelationBaseModel>();
        adapter = new RelationManagerAdapter(items);
        adapter.setMode(type);
        adapter.setAuthorId(userId);
        rvList.setAdapter(adapter);
        // footerView
        View footerView = LayoutInflater.from(mContext).inflate(R.layout.foot_add_more, rvList, false);
        footerText = footerView.findViewById(R.id.tvLoading);
        footerProgress = footerView.findViewById(R.id.pbLoading);
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.i_shade_bottom, rvList, false);
        // The shade footer is added first, so the loading footer follows it; both are added before
        // any data arrives.
        adapter.addFooterView(inflate);
        this.footerView = footerView;
        // INVISIBLE rather than GONE, so the footer keeps its space while the first page loads.
        this.footerView.setVisibility(View.INVISIBLE);

        adapter.addFooterView(this.footerView);
        // Loads the first page; loadMore repeats the same call for each further page.
        mvpPresenter.loadFollowers();
        rvList.addOnScrollListener(new LoadMoreScrollListener() {
            @Override
            public void loadMore() {
                mvpPresenter.loadFollowers();
            }
        });

        // 点击搜索框跳转对应搜索页面
        findViewById(R.id.llSearchFrame).setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View view) {
                // The search screen gets the same three values this fragment was created with.
                Bundle bundle = new Bundle();
                bundle.putLong("userId", userId);
                bundle.putInt("type", type);
                bundle.putInt("number", number);
                transitionToActivity(RelationshipSearchActivity.class,bundle,view,"tr_search");
            }
        });
        findViewById(R.id.layout_search).setVisibility(View.GONE);
        TextView etSearch = (TextView) findViewById(R.id.etSearch);
        // Types 0 and 1 share the nickname hint, and type 2 uses a search string from the mupdf
        // viewer's resources; other types leave the hint as laid out.
        switch (type) {
            case 0:
                etSearch.setText(getString(R.string.search_nickname_and_miaomiao));
                break;
            case 1:
                etSearch.setText(getString(R.string.search_nickname_and_miaomiao));
                break;
            case 2:
                etSearch.setText(getString(com.artifex.mupdf.viewer.R.string.search));
                break;
        }
    }

    @Override
    protected void setListener() {

    }
    /***************** getter/setter *****************/
    @Override
    public int getType() {
        return type;
    }

    @Override
    public long getRelationUserId() {
        return userId;
    }

    /**
     * The presenter gets a null language and an empty keyword from this screen.
     */
    @Override
    public String getLanguage() {
        return null;
    }

    @Override
    public String getKeyword() {
        return "";
    }

    @Override
    public void appendFollowers(ArrayList<UserFollowerModel> followerModels, int userId) {
        // A null page is ignored. An empty page still notifies the adapter and, if the list is
        // still empty, shows the empty state.
        if (followerModels == null) {
            return;
        }
        items.addAll(followerModels);
        adapter.notifyDataSetChanged();
        // items.size() < 1 means no page so far has added anything, not just this one.
        if (items.size() < 1) {
            showEmptyState("");
        } else {
            this.footerView.setVisibility(View.VISIBLE);
            findViewById(R.id.app_bar).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void appendSubscriptions(ArrayList<SubscriptionModel> subscriptionModels, int userId) {
        if (subscriptionModels == null) {
            return;
        }
        items.addAll(subscriptionModels);
        adapter.notifyDataSetChanged();
        if (items.size() < 1) {
            showEmptyState("");
        } else {
            this.footerView.setVisibility(View.VISIBLE);
            findViewById(R.id.app_bar).setVisibility(View.VISIBLE);
        }
    }

    /***************** 通用 *****************/
    @Override
    protected void finishUI() {

    }

    @SuppressLint("SetTextI18n")
    public void showEmptyState(String string) {
        View view = findViewById(R.id.i_empty);
        view.setVisibility(View.VISIBLE);
        ImageView imageView = view.findViewById(R.id.ivEmpty);
        imageView.setImageResource(R.drawable.pic_subscribtion_empty);
        TextView tv = view.findViewById(R.id.tvEmpty);
        // The image set above is the fallback for types other than 0, 1 and 2, which also leave
        // the text unchanged. Within each case, the "you" text is chosen when the listed user is
        // the logged-in user.
        switch (type) {
            case 0:
                imageView.setImageResource(R.drawable.follow_pic_none);
                if (userId == UserManager.getInstance().getLoginResult().userId) {
                    tv.setText(R.string.you_have_no_follows);
                } else {
                    tv.setText(R.string.other_has_no_follows);
                }
                break;
            case 1:
                imageView.setImageResource(R.drawable.fans_pic_none);
                if (userId == UserManager.getInstance().getLoginResult().userId) {
                    tv.setText(R.string.you_have_no_fans);
                } else {
                    tv.setText(R.string.other_has_no_fans);
                }
                break;
            case 2:
                imageView.setImageResource(R.drawable.pic_subscribtion_empty);
                if (userId == UserManager.getInstance().getLoginResult().userId) {
                    tv.setText(R.string.you_have_no_subscription);
                } else {
                    tv.setText(R.string.other_has_no_subscription);
                }
                break;
        }
        // Removing the loading footer keeps its row from showing under the empty state; the shade
        // footer stays.
        adapter.removeFooterView(footerView);
    }

    /**
     * 没有更多数据之后要做什么
     */
    @Override
    public void showNoMoreData() {
        // The footer stays visible but swaps its spinner for a no-more-data message.
        this.footerProgress.setVisibility(View.GONE);
        this.footerText.setText(getViewString(R.string.has_no_more_data));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FollowNumberEvent followNumberEvent){
        if (followNumberEvent != null) {
            // The position must index an existing row: with five items, positions 0 to 4 are
            // handled, while 5 or -1 is ignored.
            if (followNumberEvent.getPos() >= 0 && followNumberEvent.getPos() <= items.size()-1) {
                RelationBaseModel baseModel = items.get(followNumberEvent.getPos());
                // Refresh type 0 applies only to subscription rows; type 1 applies only to
                // follower rows, and only if the row's userId matches the event's.
                if (followNumberEvent.getRefreshType() == 0) {
                    if (baseModel instanceof SubscriptionModel) {
                        SubscriptionModel fsm = (SubscriptionModel) baseModel;
                        fsm.setState(followNumberEvent.getState());
                    }
                } else if (followNumberEvent.getRefreshType() == 1) {
                    if (baseModel instanceof UserFollowerModel) {
                        UserFollowerModel ufm = (UserFollowerModel) baseModel;
                        if (ufm.getUserId() == followNumberEvent.getUserId()) {
                            ufm.setState(followNumberEvent.getState());
                        }
                    }
                }
                // The row is redrawn whenever the position is valid, even if no state was changed.
                adapter.notifyItemChanged(followNumberEvent.getPos());
            }
        }
    }
}
