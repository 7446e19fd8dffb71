/*
 * Shows a list of conversations filled from a presenter, with three fixed header rows above it
 * that open friend-related screens. Loading happens in two steps: refreshChatList only asks the
 * presenter to load, and dismissLoading copies presenter.getChatFriends() into the adapter.
 * Reloads are triggered on resume while the application-wide cacheEnabled flag is set, on event
 * bus messages, after popup menu actions and after certain child screens return. Row taps and long
 * presses are routed by user type to chat, subscription or menu handling. The root view is
 * inflated once and reused each time the view is recreated.
 */
package chatlist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.app.ActivityOptionsCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import cn.lanlavo.international.R;
import cn.lanlavo.international.app.BaseApplication;
import cn.lanlavo.international.eventbus.GetAgreeAddFriendEvent;
import cn.lanlavo.international.eventbus.GetMsgEvent;
import cn.lanlavo.international.modules.chat.m.ChatFriendShowInfo;
import cn.lanlavo.international.modules.chat.m.ChatLogTable;
import cn.lanlavo.international.modules.chat.v.ChatDetailActivity;
import cn.lanlavo.international.modules.chat.v.ChatListActivity;
import cn.lanlavo.international.modules.friend.m.FriendsDetailInfo;
import cn.lanlavo.international.modules.friend.v.AddFriendActivity;
import cn.lanlavo.international.modules.friend.v.FriendsManagementActivity;
import cn.lanlavo.international.modules.friend.v.MyNewFriendsManagerActivity;
import cn.lanlavo.international.modules.imchat.v.IMChatDetailActivity;
import cn.lanlavo.international.modules.jewelry.v.JewelryCaseListActivity;
import cn.lanlavo.international.modules.mailbox.v.MailBoxActivity;
import cn.lanlavo.international.modules.material.v.MaterialClassifyListActivity;
import cn.lanlavo.international.modules.search.v.FindLocalFriendActivity;
import cn.lanlavo.international.utils.DialogUtils;
import cn.lanlavo.international.utils.PreferenceUtils;
import app.chat.ChatMenus;
import app.chat.ui.ChatFriendAdapter;
import app.chatstore.ChatListDao;
import app.chatstore.NewFriendDao;
import app.friend.FriendChatListView;
import app.session.UserManager;
import mainview.MainViewSwitcher;
import chat.presenter.ChatFriendListPresenter;
import device.navigation.DeviceNavigator;
import eventbus.EventBusHelper;
import org.greenrobot.eventbus.Subscribe;
import popup.ChatMenuPopup;
import toast.ToastUtils;
import view.LoadingDialogView;

import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.ThreadMode;

public class ChatListFragment extends Fragment implements LoadingDialogView, View.OnClickListener {
    TextView titleView;
    ListView chatListView;

    ChatFriendAdapter adapter;
    /**
     * Created in onCreate with this fragment as its view, so it exists before any view setup; it
     * supplies friend lookups and the chat list data.
     */
    FriendChatListView presenter;

    /**
     * Inflated only on the first onCreateView and kept afterwards, so headers and adapter are set
     * up exactly once per fragment instance.
     */
    private View rootView;
    private MainViewSwitcher mainViewSwitcher;
    /**
     * Assigned in onCreateView by casting the host to ChatListActivity; the progress methods and
     * onActivityCreated check it for null.
     */
    private ChatListActivity activity;
    /**
     * Holds one entry per header row; the first two are always null, and only the third can hold
     * the pending new-friend count text.
     */
    private String[] countTexts;
    /**
     * Reassigned for each header row as the rows are built, so afterwards this and unreadDotView
     * belong to the third row; the new-friends click handler and onReceiveNewFriend rely on that.
     */
    private TextView itemDesView;
    private ImageView unreadDotView;


    private Handler handler = new Handler();

    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);
    }

    /**
     * The adapter is built with activity, so activity must already be set; onCreateView assigns it
     * before calling initViews.
     */
    private void setupAdapter() {
        adapter = new ChatFriendAdapter(activity);
        chatListView.setAdapter(adapter);
        adapter.setListener(new ChatItemActionListener());
    }

    private void setupHeaderViews() {
        int[] itemIcons = {R.drawable.friend_icon_add, R.drawable.friend_icon_communication, R.drawable.friend_icon_new};
        String[] itemNames = {getString(R.string.add_friend), getString(R.string.contacts), getString(R.string.new_friends)};

        // The stored counter, keyed per user, only decides whether the badge shows; the number
        // displayed is the pending count from NewFriendDao. For example, a counter of 2 with 5
        // pending rows shows text formatted with "5", while a counter of 0 leaves the entry null.
        int addFriendNum = PreferenceUtils.getCommonInt(PreferenceUtils.appendUserId("ADD_FRIENDS_NUMBER"));

        long count = new NewFriendDao().countPending();
        countTexts = new String[]{
                null, null, (addFriendNum) > 0 ? getViewString(R.string.new_friends_number_count, String.valueOf(count)) : null
        };

        for (int i = 0; i < itemIcons.length; i++) {
            // Copied into a final local so the anonymous click listener below can capture which
            // row it belongs to.
            final int index = i;
            // Inflated with chatListView as the parent for layout parameters but not attached;
            // addHeaderView attaches it below.
            View view = getActivity().getLayoutInflater().inflate(R.layout.item_chat_friend, chatListView, false);
            view.findViewById(R.id.view_divider).setVisibility(View.VISIBLE);
            ((ImageView) view.findViewById(R.id.item_icon)).setImageResource(itemIcons[i]);
            ((TextView) view.findViewById(R.id.item_name)).setText(itemNames[i]);
            itemDesView = (TextView) view.findViewById(R.id.item_des_content);
            unreadDotView = (ImageView) view.findViewById(R.id.imgV_unread);
            // Rows 0 and 1 always take this branch, so their description text and unread dot are
            // hidden.
            if (TextUtils.isEmpty(countTexts[i])) {
                itemDesView.setVisibility(View.GONE);
                unreadDotView.setVisibility(View.GONE);
            } else {
                itemDesView.setText(countTexts[i]);
                unreadDotView.setVisibility(View.VISIBLE);
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (index) {
                        case 0: {
                            openAddFriend();
                            break;
                        }
                        case 1: {
                            openFriendsManagement();
                            break;
                        }
                        // Opening new-friend requests resets the stored counter to 0 and hides the
                        // badge first; onReceiveNewFriend then keeps the badge hidden until the
                        // counter becomes positive again.
                        case 2: {
                            PreferenceUtils.putCommonValue(PreferenceUtils.appendUserId("ADD_FRIENDS_NUMBER"), 0);
                            itemDesView.setText("");
                            itemDesView.setVisibility(View.GONE);
                            unreadDotView.setVisibility(View.GONE);

                            Intent intent = new Intent(getActivity(), MyNewFriendsManagerActivity.class);
                            ChatListFragment.this.startActivity(intent);
                            break;
                        }
                    }
                }
            });
            chatListView.addHeaderView(view);
        }
    }

    /**
     * Order matters: the ListView must be found before the adapter and header rows are attached to
     * it. Of the ids that onClick handles, only the search frame is registered with this fragment
     * here.
     */
    private void initViews(View rootView) {
        titleView = (TextView) rootView.findViewById(R.id.tv_title);
        chatListView = (ListView) rootView.findViewById(R.id.listView_chat);
        setupAdapter();
        int[] ids = {R.id.llSearchFrame};
        for (int v : ids)
            rootView.findViewById(v).setOnClickListener(this);
        setupHeaderViews();
    }

    private void openAddFriend() {
        Intent intent = new Intent(activity, AddFriendActivity.class);
        startActivity(intent);
    }

    private void openChatDetail(ChatFriendShowInfo chatFriendShowInfo) {
        // Resolves the row's friendId to a full friend record; if no record is found, a data error
        // is shown.
        FriendsDetailInfo friendsDetailInfo = presenter.getFriendAt(chatFriendShowInfo.friendId);
        if (presenter == null || friendsDetailInfo == null) {
            ToastUtils.showResource(BaseApplication.getInstance(), R.string.client_data_error);
            return;
        }
        // A non-positive userId means the friend can't be found: the chat row is deleted,
        // cacheEnabled is set so later resumes reload too, and the list reloads immediately.
        if (friendsDetailInfo.userId <= 0) {
            ToastUtils.showResource(BaseApplication.getInstance(), R.string.cant_find_friends);
            new ChatListDao().deleteById(chatFriendShowInfo.chat_id);
            BaseApplication.getInstance().cacheEnabled = true;
            refreshChatList();
            return;
        }
        Intent intent = new Intent();
        // A userId of exactly 100000 opens IMChatDetailActivity; every other positive id opens
        // ChatDetailActivity.
        if (friendsDetailInfo.userId == 100000L)
            intent.setClass(activity, IMChatDetailActivity.class);
        else
            intent.setClass(activity, ChatDetailActivity.class);
        intent.putExtra("getAllMyFriendsResponse", friendsDetailInfo);
        startActivity(intent);
        // Called right after startActivity so the slide animation applies to that transition.
        activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * For subscription rows -100 and -102, records a fresh chat log entry and reloads the list
     * before opening the target screen. Each screen is opened with its own request code, which
     * onActivityResult matches on return.
     */
    private void openSubscription(ChatFriendShowInfo chatFriendShowInfo) {
        if (chatFriendShowInfo == null) {
            ToastUtils.showResource(BaseApplication.getInstance(), R.string.client_data_error);
            return;
        }
        if (rootView == null || isDetached()) {
            return;
        }

        ChatLogTable chatLogTable = new ChatLogTable();
        chatLogTable.fromUserId = 0;
        // Stored in whole seconds, not milliseconds; for example, 1700000000123 ms becomes
        // 1700000000.
        chatLogTable.chatTime = System.currentTimeMillis() / 1000;
        chatLogTable.toUserId = UserManager.getInstance().getLoginResult().userId;
        switch (chatFriendShowInfo.subscriptionId) {
            case -100:

                chatLogTable.subscriptionId = -100;
                // The -1 argument is passed the same way for both subscription types, and the
                // reload runs before the screen opens, so the row already shows the new entry
                // underneath it.
                new ChatListDao().upsertChat(chatLogTable, -1);
                refreshChatList();

                startActivityForResult(new Intent(activity, MaterialClassifyListActivity.class), 80);
                break;

            case -102:

                chatLogTable.subscriptionId = -102;
                new ChatListDao().upsertChat(chatLogTable, -1);
                refreshChatList();

                startActivityForResult(new Intent(activity, MailBoxActivity.class), 83);
                break;

            // -101 opens nothing but still breaks out to the transition animation below.
            case -101:

                break;

            // Unknown subscription ids return here, so no animation is applied.
            default:
                ToastUtils.showMessage(BaseApplication.getInstance(), getString(R.string.data_error));
                return;
        }

        activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    private void openFriendsManagement() {
        Intent intent = new Intent(activity, FriendsManagementActivity.class);
        startActivity(intent);
    }

    private void openMaterialList() {
        Intent intent = new Intent(activity, MaterialClassifyListActivity.class);
        startActivity(intent);
    }

    private void openFindLocalFriend(View view) {
        Bundle bundle = new Bundle();
        // This bundle is built and passed as extras by the call below.
        bundle.putInt("selectFriendsType", 9);
        bundle.putInt("key_list_item_action", 1);
        // Uses the tapped view and the name tr_search as a shared-element transition into the
        // search screen.
        startActivityWithTransition(FindLocalFriendActivity.class, view, bundle, "tr_search");

    }

    private void openJewelryCase() {
        Intent intent = new Intent(activity, JewelryCaseListActivity.class);
        // Request code 82 falls to onActivityResult's default branch, so returning from this
        // screen causes no reload; the read flag is set as soon as the screen is launched.
        startActivityForResult(intent, 82);
        activity.overridePendingTransition(R.anim.push_bottom_in, 0);
        PreferenceUtils.setTreasureChestRead(true);
    }

    private void showChatMenu(ChatFriendShowInfo chatFriendShowInfo) {
        // Missing data shows an error, while a missing view or detached fragment returns silently,
        // because the popup needs rootView as its anchor.
        if (presenter == null || chatFriendShowInfo == null) {
            ToastUtils.showResource(BaseApplication.getInstance(), R.string.client_data_error);
            return;
        }
        if (rootView == null || isDetached()) {
            return;
        }
        List<String> menus = ChatMenus.getChatMenu(chatFriendShowInfo);
        ChatMenuPopup menuPopup = new ChatMenuPopup(activity, chatFriendShowInfo, menus);
        menuPopup.setFocusable(true);
        // Measuring with unspecified sizes (0, 0) lets the popup size its content before it is
        // shown.
        menuPopup.getContentView().measure(0, 0);
        menuPopup.showAtLocation(rootView, Gravity.CENTER, 0, 0);
        // Any action chosen in the menu reloads the list so that the rows reflect the change.
        menuPopup.setActionListener(new ChatMenuPopup.OnChatActionListener() {
            @Override
            public void onAction() {
                refreshChatList();
            }
        });
    }

    private void showSubscriptionMenu(ChatFriendShowInfo chatFriendShowInfo) {
        if (presenter == null || chatFriendShowInfo == null) {
            ToastUtils.showResource(BaseApplication.getInstance(), R.string.client_data_error);
            return;
        }
        if (rootView == null || isDetached()) {
            return;
        }
        // The -102 subscription row gets no long-press menu.
        if (chatFriendShowInfo.subscriptionId == -102)
            return;
        List<String> menus = ChatMenus.getSubscriptionChatMenu(chatFriendShowInfo);
        ChatMenuPopup menuPopup = new ChatMenuPopup(activity, chatFriendShowInfo, menus);
        menuPopup.setFocusable(true);
        menuPopup.getContentView().measure(0, 0);
        menuPopup.showAtLocation(rootView, Gravity.CENTER, 0, 0);
        menuPopup.setActionListener(new ChatMenuPopup.OnChatActionListener() {
            @Override
            public void onAction() {
                refreshChatList();
            }
        });
    }

    /**
     * Called from onActivityCreated: it puts the logged-in nickname in the title and starts a list
     * load.
     */
    private void refreshUserInfo() {
        if (titleView != null)
            titleView.setText(UserManager.getInstance().getLoginResult().nickName);

        refreshChatList();

        String userImg = UserManager.nullToEmptyStr(UserManager.getInstance().getLoginResult().pic);
        if (!TextUtils.isEmpty(userImg) && (userImg.contains("?"))) {

        }
    }

    void openNavigation() {
        // Reached from ChatPermissionHelper after the location permission is granted; it passes 2
        // to DeviceNavigator.
        DeviceNavigator.openDeviceConnect(activity, 2);
    }

    @Override
    public void progressShow(String message) {
        if (activity != null) {
            activity.progressShow(message);
        }
    }

    @Override
    public void progressShow() {
        progressShow("");
    }

    @Override
    public void progressHide() {
        if (activity != null) {
            activity.progressHide();
        }
    }

    @Override
    public String getViewString(@StringRes int resId, Object... formatArgs) {
        String base = getString(resId);
        if (formatArgs.length < 1) {
            return base;
        }
        return String.format(Locale.getDefault(), base, formatArgs);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (activity != null) {
            DrawerLayout drawer = activity.findViewById(R.id.drawerLayout_main);
            if (drawer != null)
                drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }
        refreshUserInfo();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 80:
                BaseApplication.getInstance().cacheEnabled = true;
                refreshChatList();
                break;
            case 81:
                BaseApplication.getInstance().cacheEnabled = true;
                refreshChatList();
                break;
            case 83:
                BaseApplication.getInstance().cacheEnabled = true;
                refreshChatList();
                break;
            default:
                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (!(context instanceof MainViewSwitcher)) {
            throw new IllegalStateException("Activity must implement fragment's IChangeMainViewActivity.");
        }
        mainViewSwitcher = (MainViewSwitcher) context;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llSearchFrame: {
                openFindLocalFriend(v);
                break;
            }
            case R.id.rel_material_list: {
                openMaterialList();
                break;
            }
            case R.id.rel_treasure_chest: {
                openJewelryCase();
                break;
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!EventBusHelper.getInstance().isRegistered(this)) {
            EventBusHelper.getInstance().register(this);
        }
        presenter = new ChatFriendListPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = (ChatListActivity) getActivity();
        // On later calls the kept view is removed from its old parent so the new container can add
        // it again; headers and adapter are not rebuilt.
        if (rootView != null) {
            try {
                if (rootView.getParent() != null) {
                    ((ViewGroup) rootView.getParent()).removeView(rootView);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            rootView = inflater.inflate(R.layout.fragment_chat_list, container, false);

            // Setting the flag makes the first onResume load the list.
            BaseApplication.getInstance().cacheEnabled = true;
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBusHelper.getInstance().isRegistered(this)) {
            EventBusHelper.getInstance().unregister(this);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GetMsgEvent getAllSysMsgEvent) {
        refreshChatList();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveNewFriend(GetAgreeAddFriendEvent getAgreeAddFriendEvent) {
        if (getAgreeAddFriendEvent.mAddFriendsType == 1) {
            int addFriendNum = PreferenceUtils.getCommonInt(PreferenceUtils.appendUserId("ADD_FRIENDS_NUMBER"));
            if (addFriendNum > 0) {
                unreadDotView.setVisibility(View.VISIBLE);
                itemDesView.setVisibility(View.VISIBLE);
                long count = new NewFriendDao().countPending();
                itemDesView.setText((addFriendNum) > 0 ? getViewString(R.string.new_friends_number_count, String.valueOf(count)) : null);
            } else {
                unreadDotView.setVisibility(View.GONE);
                itemDesView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ChatPermissionHelper.handlePermissionResult(this, requestCode, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (BaseApplication.getInstance().cacheEnabled) {
            refreshChatList();
        }
    }

    /**
     * Only starts loading through presenter.showLoading; the adapter changes only when
     * dismissLoading runs.
     */
    public void refreshChatList() {
        if (presenter != null) {
            presenter.showLoading();
        }
    }

    public void showDeniedForPrint() {
        DialogUtils.showPermissionDeniedDialog(getActivity(), getString(R.string.permission_denied_location_bluetooth_dialog_msg));
    }

    /**
     * Extras are optional. transitionName must match the shared-element name on the target screen
     * for the scene animation to link the views.
     */
    public void startActivityWithTransition(Class<?> aClass, View view, Bundle extra, String transitionName) {
        Intent intent = new Intent(activity, aClass);
        if (extra != null)
            intent.putExtras(extra);
        ActivityOptionsCompat option = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, view, transitionName);
        activity.startActivity(intent, option.toBundle());
    }


    @Override
    public void dismissLoading() {
        if (chatListView == null || adapter == null)
            return;
        if (presenter != null) {
            List<ChatFriendShowInfo> dataList = presenter.getChatFriends();
            adapter.setItems(dataList);
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * Routes row gestures by userType: 0 is a friend chat, -1 is a subscription row, and any other
     * type is ignored for both tap and long press.
     */
    private class ChatItemActionListener implements ChatFriendAdapter.ItemActionListener {
        @Override
        public void onItemClick(ChatFriendShowInfo info) {
            if (info == null) return;

            switch (info.userType) {
                case 0:
                    openChatDetail(info);
                    break;
                case -1:
                    openSubscription(info);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onItemLongClick(ChatFriendShowInfo info) {
            if (info == null) return;

            switch (info.userType) {
                case 0:
                    showChatMenu(info);
                    break;
                case -1:
                    showSubscriptionMenu(info);
                    break;
                default:
                    break;
            }
        }
    }
}
