/*
 * Shows the contact list with section headers and a letter side bar, plus click cases that open
 * material, subscription and local friend search screens. The presenter built in initData is told
 * to reload in setDataToView. The showDetail callback copies presenter.getFriends() into the
 * adapter. Tapping a friend opens FriendDetailsActivity with request code 55; a result of 53 from
 * it, and every onResume, make the presenter run showEmptyView. The event bus is registered only
 * between onResume and onPause.
 */
package cn.lanlavo.international.modules.friend.v;

import app.chatstore.ChatListDao;
import eventbus.EventBusHelper;
import org.greenrobot.eventbus.Subscribe;
import friend.FriendDetailView;
import app.friends.FriendListAdapter;
import mvp.base.BasePresenter;
import app.friend.presenter.FriendListPresenter;
import app.session.UserManager;
import friend.view.FriendEmptyView;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.app.BaseApplication;
import cn.lanlavo.international.eventbus.GetAgreeAddFriendEvent;
import cn.lanlavo.international.modules.base.MvpActivity;
import cn.lanlavo.international.modules.chat.m.ChatLogTable;
import cn.lanlavo.international.modules.friend.m.FriendsDetailInfo;
import cn.lanlavo.international.modules.material.v.MaterialClassifyListActivity;
import cn.lanlavo.international.modules.search.v.FindLocalFriendActivity;
import cn.lanlavo.international.modules.subscription.v.SubscriptionListActivity;
import cn.lanlavo.international.widget.indexrecyclerview.widget.SideBar;

import org.greenrobot.eventbus.ThreadMode;

public class FriendsManagementActivity extends MvpActivity implements FriendDetailView, View.OnClickListener {
    ListView contactsList;
    /**
     * Assigned in initData; setDataToView calls reload on it without a null check, so initData
     * must run first.
     */
    private FriendEmptyView presenter;

    private FriendListAdapter adapter;
    private LinearLayout searchFrame;
    private SideBar sideBar;
    private TextView sideBarDialog;

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void findViewById() {

        setTitle(R.string.contacts);

        searchFrame = (LinearLayout) findViewById(R.id.llSearchFrame);
        searchFrame.setOnClickListener(this);
        // etSearch only receives a label here and its text is never read; tapping the surrounding
        // frame opens FindLocalFriendActivity.
        TextView searchEditText = (TextView) findViewById(R.id.etSearch);
        searchEditText.setText(getString(R.string.search_friends));

        contactsList = (ListView) findViewById(R.id.listview_contacts);
        // The adapter is created here because setListener and showDetail use it, so findViewById
        // must run before both.
        adapter = new FriendListAdapter(this);
        adapter.setShowSections(true);
        contactsList.setAdapter(adapter);

        sideBar = (SideBar) findViewById(R.id.contact_sidebar);
        sideBarDialog = (TextView) findViewById(R.id.contact_dialog);
        sideBar.setTextView(sideBarDialog);
    }

    @Override
    public void finishUI() {
        finish();
    }

    @Override
    protected void initData() {
        presenter = new FriendListPresenter(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //详情页面，可能删除或添加了好友，前面的好友列表也要更新一下
        switch (requestCode) {
            case 55:
                // 53 is the result FriendDetailsActivity.finishUI sets when the user is still a
                // friend; other request codes and results are ignored.
                if(resultCode == 53){
                    if(presenter != null){
                        presenter.showEmptyView();
                    }
                }
                break;
        }
    }

    @Override
    protected void setDataToView() {
        presenter.reload();
    }

    @Override
    protected void setListener() {

        // Only the back button gets this listener here; the rel_material_list and
        // rel_subscription_list cases in onClick rely on listeners not attached in this class.
        int[] ids = new int[]{
                R.id.iv_back,
        };

        for (int id : ids) {
            findViewById(id).setOnClickListener(this);
        }

        adapter.setClickListener(new FriendListAdapter.FriendClickListener() {
            @Override
            public void onFriendClick(FriendsDetailInfo getAllMyFriendsResponse) {

                Bundle bundle = new Bundle();
                bundle.putSerializable("getAllMyFriendsResponse", getAllMyFriendsResponse);
                // Request code 55 is what onActivityResult matches to refresh the list.
                startActivityForResult(FriendDetailsActivity.class, bundle, 55);
            }
        });

        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onLetterChanged(String s) {

                // Only the first character of the touched letter is used. A return of -1 means no
                // row for that letter, so the list keeps its position, e.g. touching a letter with
                // no friends under it does nothing.
                int position = adapter.getPositionForLetter(s.charAt(0));

                if (position != -1) {
                    contactsList.setSelection(position);
                }
            }
        });
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_friends_management;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finishUI();
                break;
            case R.id.rel_material_list:
                openMaterialList();
                break;
            case R.id.llSearchFrame:
                openFriendSearch();
                break;
            case R.id.rel_subscription_list:
                openSubscriptionList();
                break;
            default:
                break;
        }
    }

    private void openMaterialList(){
        Intent intent = new Intent(this, MaterialClassifyListActivity.class);
        startActivity(intent);

        // After the material screen is launched, a chat-list row is upserted with subscriptionId
        // -100 for the logged-in user, and cacheEnabled is raised.
        ChatLogTable tab = new ChatLogTable();
        tab.subscriptionId = -100;
        tab.toUserId = UserManager.getInstance().getLoginResult().userId;
        // The time is stored in whole seconds, e.g. 12345678 ms becomes 12345.
        tab.chatTime = System.currentTimeMillis() / 1000;
        tab.extended_1 = -1;
        ChatListDao chatListDao = new ChatListDao();
        chatListDao.upsertChat(tab, -1);
        BaseApplication.getInstance().cacheEnabled = true;
    }

    private void openFriendSearch(){
        Intent intent = new Intent(this, FindLocalFriendActivity.class);
        // Both extras are passed as is to the search screen.
        intent.putExtra("selectFriendsType", 8);
        intent.putExtra("key_list_item_action", 0);
        startActivity(intent);
    }

    private void openSubscriptionList(){

        Intent intent = new Intent(this, SubscriptionListActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The isRegistered guard means repeated onResume calls register only once.
        if (!EventBusHelper.getDefault().isRegistered(this))
            EventBusHelper.getDefault().register(this);

        if(presenter != null) {
            // Runs on every return to the screen, not only after a detail result.
            presenter.showEmptyView();
        }
    }

    @Override
    protected void onPause() {
        // Unregistering before super.onPause stops events from arriving while the screen is
        // paused.
        if (EventBusHelper.getDefault().isRegistered(this)) {
            EventBusHelper.getDefault().unregister(this);
        }
        super.onPause();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GetAgreeAddFriendEvent agreeEvent) {
        int mAddFriendsType = agreeEvent.mAddFriendsType;
    }


    @Override
    public void showDetail() {
        // Replaces the adapter's data with the presenter's current list and skips the update if
        // either is still null.
        if(adapter != null && presenter != null){
            adapter.setFriends(presenter.getFriends());
        }
    }
}
