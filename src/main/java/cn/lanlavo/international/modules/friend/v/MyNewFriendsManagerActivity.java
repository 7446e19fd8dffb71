/*
 * Lists incoming friend requests in a swipeable RecyclerView, with a right-side delete item on
 * each row and an agree action from the adapter. The presenter built in initData holds the list,
 * and syncFriends copies it into the adapter and redraws it. A swipe delete on a type-1 entry asks
 * for confirmation first, while other types go straight to presenter.setFilterType with the entry
 * id. Agreeing forwards to presenter.acceptFriend. A GetAgreeAddFriendEvent of type 1 makes the
 * presenter run clearNewFriends again. The bus is registered in initData and released in finishUI.
 */
package cn.lanlavo.international.modules.friend.v;

import androidx.recyclerview.widget.DividerItemDecoration;
import eventbus.EventBusHelper;
import org.greenrobot.eventbus.Subscribe;
import friend.FriendSyncView;
import app.friends.NewFriendsAdapter;
import mvp.base.BasePresenter;
import app.friend.presenter.NewFriendPresenter;
import friend.view.NewFriendView;

import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.yanzhenjie.recyclerview.swipe.Closeable;

import cn.lanlavo.international.R;
import cn.lanlavo.international.app.BaseApplication;
import cn.lanlavo.international.eventbus.GetAgreeAddFriendEvent;
import cn.lanlavo.international.modules.base.MvpActivity;
import cn.lanlavo.international.modules.friend.m.MyNewFriendInfo;
import cn.lanlavo.international.utils.DialogUtils;
import cn.lanlavo.international.utils.PreferenceUtils;
import org.greenrobot.eventbus.ThreadMode;

public class MyNewFriendsManagerActivity extends MvpActivity implements FriendSyncView, View.OnClickListener {

    private SwipeMenuRecyclerView recyclerView;
    private NewFriendsAdapter adapter;

    /**
     * Assigned in initData; every listener and callback checks it for null, but setDataToView
     * calls it unguarded.
     */
    public NewFriendView presenter;

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void findViewById() {

        setTitle(R.string.new_friends_msg_title);

        recyclerView = (SwipeMenuRecyclerView) findViewById(R.id.recycler_new_friends);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // setHasFixedSize tells RecyclerView that item changes never resize the list itself, which
        // lets it skip a full layout pass.
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // j() with DividerItemDecoration adds the row divider.
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 1));
        // Both fields are set by their initialisers when the object is built, so they are non-null
        // before any lifecycle method passes them here.
        recyclerView.setSwipeMenuCreator(swipeMenuCreator);
        recyclerView.setSwipeMenuItemClickListener(swipeItemClickListener);

        adapter = new NewFriendsAdapter();
        adapter.setActionListener(itemClickListener);
        recyclerView.setAdapter(adapter);
    }

    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {

            // Every row, whatever its viewType, gets a single right-side delete item that fills
            // the row height and takes a fixed width from a dimen resource.
            SwipeMenuItem scanItem = new SwipeMenuItem(mContext)
                    .setBackgroundDrawable(R.drawable.selector_black)
                    .setText(R.string.delete)
                    .setTextColor(Color.WHITE)
                    .setWidth(getResources().getDimensionPixelSize(R.dimen.item_friend_new_del_width))
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

            rightMenu.addMenuItem(scanItem);
        }
    };

    private SwipeMenuItemClickListener swipeItemClickListener = new SwipeMenuItemClickListener() {
        @Override
        public void onItemClick(Closeable menuBridge, int position, int direction, int menuPosition) {

            // The menu is closed before any action, so it also closes when nothing matches below.
            menuBridge.smoothCloseMenu();

            if(direction == 0){

                // The position is checked against the presenter's list, not the adapter's, since
                // the adapter only gets a new copy when syncFriends runs.
                if(presenter != null && presenter.getNewFriends() != null && presenter.getNewFriends().size() > position){
                    final MyNewFriendInfo friendInfo = presenter.getNewFriends().get(position);
                    if(friendInfo != null){

                        // Type 1 entries need confirmation; all other types are passed to
                        // setFilterType at once.
                        if(friendInfo.type == 1){
                            confirmDelete(friendInfo);
                        } else {
                            presenter.setFilterType(friendInfo.getId());
                        }
                    }
                }
            }
        }
    };

    private NewFriendsAdapter.NewFriendActionListener itemClickListener = new NewFriendsAdapter.NewFriendActionListener() {
        @Override
        public void onItemClick(int position) {

        }

        @Override
        public void onAgree(MyNewFriendInfo response) {
            if(presenter != null){
                presenter.acceptFriend(response);
            }
        }
    };

    /**
     * friendInfo is final so the anonymous dialog listener can capture it; the yes button makes
     * the same setFilterType call the swipe uses for other types.
     */
    private void confirmDelete(final MyNewFriendInfo friendInfo){

        DialogUtils.showMessageDialog(
                mContext,
                getString(R.string.confirm_if_delete),
                new DialogUtils.DialogListener() {
                    @Override
                    public void onYesBtnClick(Dialog dialog) {

                        if(presenter != null){
                            presenter.setFilterType(friendInfo.getId());
                        }
                    }
                });
    }

    @Override
    public void syncFriends() {

        if(adapter != null && presenter != null){
            adapter.setNewFriends(presenter.getNewFriends());
            // setNewFriends alone does not redraw, so notifyDataSetChanged rebinds every row.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void finishUI() {

        // An empty list on exit resets the friend version preference to -1, sets result 53 and
        // raises cacheEnabled; otherwise the screen closes with no result.
        if(presenter != null && presenter.isEmpty()){
            PreferenceUtils.setFriendVersion(-1);
            setResult(53);
            BaseApplication.getInstance().cacheEnabled = true;
        }

        finish();

        // The bus is released only on this path, so closing through finishUI is what stops further
        // events.
        if (EventBusHelper.getDefault().isRegistered(this)) {
            EventBusHelper.getDefault().unregister(this);
        }
    }

    @Override
    protected void initData() {

        // The isRegistered guard keeps a second initData call from registering twice.
        if (!EventBusHelper.getDefault().isRegistered(this)) {
            EventBusHelper.getDefault().register(this);
        }

        presenter = new NewFriendPresenter(this);
    }

    @Override
    protected void setDataToView() {

        // The first load goes through presenter.clearNewFriends, the same call a type-1 event
        // triggers.
        presenter.clearNewFriends();
    }

    @Override
    protected void setListener() {

        int[] ids = new int[]{
                R.id.iv_back,
        };

        for(int id : ids){
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_my_new_friends_manager;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){

            case R.id.iv_back:
                finishUI();
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GetAgreeAddFriendEvent agreeEvent) {
        int mAddFriendsType = agreeEvent.mAddFriendsType;

        // Events of other types are ignored.
        if(mAddFriendsType == 1 && presenter != null) {

            presenter.clearNewFriends();
        }
    }
}
