/*
 * Shows the stored messages of one subscription as a chat screen and keeps the list in step with
 * the shared message cache. initData builds the data model from the "subscription_info" extra,
 * findViewById binds the views and adapter, and refreshData copies the model's message list into
 * the adapter. That refresh runs after setup, after cache deletions, on results from child screens
 * and on each GetMsgEvent received while the screen is resumed. Tapping a message opens the paper
 * detail screen and the title button opens the settings screen; both come back through
 * onActivityResult, where the result code decides whether to delete, refresh or finish.
 */
package cn.lanlavo.international.modules.subscription.v;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.app.BaseApplication;
import cn.lanlavo.international.eventbus.GetMsgEvent;
import cn.lanlavo.international.modules.base.MvpActivity;
import cn.lanlavo.international.modules.image.m.MsgPaperDetailMarkInfo;
import cn.lanlavo.international.modules.image.view.MsgPaperDetailActivity;
import cn.lanlavo.international.modules.subscription.adapter.SubscriptionsChatAdapter;
import cn.lanlavo.international.modules.subscription.m.ChatMessageSubscriptionDetailInfo;
import cn.lanlavo.international.modules.subscription.m.SubscriptionShowInfo;
import cn.lanlavo.international.utils.DialogUtils;
import cn.lanlavo.international.widget.ChatMessageMenu;

import app.chat.ChatRepository;
import app.chatstore.ChatMessageCache;
import subscription.SubscriptionDataSource;
import mvp.base.BasePresenter;
import app.subscription2.SubscriptionDataModel;
import app.session.UserManager;
import app.util.DensityUtils;
import views.ChatDetailView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 订阅详情（聊天）界面
 */

public class SubscriptionChatDetailActivity extends MvpActivity implements ChatDetailView, View.OnClickListener {

    /**
     * Request code for the settings screen; its result codes are derived from it: 65 (64 + 1)
     * carries changed subscription info, 59 (64 - 5) asks for a list reload.
     */
    private final int REQUEST_GET_DETAIL = 64;

    /**
     * Request code for the message detail screen; a result of 67 from it carries the position of a
     * message to delete.
     */
    private final int REQUEST_DETAIL = 66;

    /**
     * Built in initData; holds the show info and the message list that every refresh and deletion
     * reads.
     */
    private SubscriptionDataSource presenter;
    private RecyclerView chatList;
    private SubscriptionsChatAdapter adapter;
    private RelativeLayout rootView;

    @Override
    protected BasePresenter createPresenter() {
        // No base-class presenter is used; the subscription data model is created in initData and
        // kept in its own field.
        return null;
    }

    @Override
    protected void findViewById() {
        // Without a model or show info nothing is bound, so chatList and adapter stay null and
        // refreshData does nothing.
        if (presenter == null || presenter.getShowInfo() == null) {
            return;
        }
        rootView = findViewById(R.id.root_view);
        setTitle(presenter.getShowInfo().getShowName());
        ImageView rightBtn = (ImageView) findViewById(R.id.title_right_btn);
        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setImageResource(R.drawable.icon_title_friend_set);
        rightBtn.setOnClickListener(this);
        chatList = (RecyclerView) findViewById(R.id.recy_chat_list);
        setupChatList();
    }

    private void setupChatList() {
        chatList.setLayoutManager(new LinearLayoutManager(this));
        // Starts with no data; refreshData later hands it the model's list.
        adapter = new SubscriptionsChatAdapter(null);
        chatList.setAdapter(adapter);
        adapter.setListener(new SubscriptionsChatAdapter.ItemClickListener() {
            @Override
            public void showMenu(View chatContentView, int position, final ChatMessageSubscriptionDetailInfo info, int viewHeight, float rawY) {
                ChatMessageMenu menu = new ChatMessageMenu(SubscriptionChatDetailActivity.this);
                menu.setChatMessage(info);
                menu.setMenuListener(new ChatActionListener());
                // Places the menu 38 dp above the touch point; for example a raw y of 800 px on a
                // 3x density screen gives 800 - 114 = 686.
                int y = (int) rawY - DensityUtils.dp2px(mContext, 38.0F);
                menu.showAt(rootView, viewHeight, y);
            }

            @Override
            public void onItemClick(final int position, ChatMessageSubscriptionDetailInfo info) {
                Bundle bundle = new Bundle();
                MsgPaperDetailMarkInfo markInfo = new MsgPaperDetailMarkInfo();
                markInfo.chatUserType = 1;//固定后台用户
                markInfo.url = UserManager.nullToEmptyString(info.msg_detail);
                // The position goes to the detail screen and comes back in its result, so
                // onActivityResult can find the message to delete.
                markInfo.position = position;
                markInfo.contentId = info.contentId;
                bundle.putSerializable("MsgPaperDetailMarkInfo", markInfo);
                startActivityForResult(MsgPaperDetailActivity.class, bundle, REQUEST_DETAIL);
                // Zero enter and exit animations make the switch to the detail screen immediate.
                overridePendingTransition(0, 0);
            }
        });
        // Jumps to the newest message, the last entry of the model's list.
        chatList.scrollToPosition(presenter.getDetailInfos().size() - 1);
    }

    private void openChatSetting() {
        if (presenter == null || presenter.getShowInfo() == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("subscription_info", presenter.getShowInfo());
        // The settings screen answers with 65 and new info, or 59 to ask for a reload.
        startActivityForResult(SubscriptionChatSettingActivity.class, bundle, REQUEST_GET_DETAIL);
    }

    private void refreshData() {
        if (chatList != null && adapter != null && presenter != null) {
            // Rebinds the adapter to the model's current list and redraws every row, so cache
            // changes show up.
            adapter.setNewData(presenter.getDetailInfos());
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void finishUI() {
        // Only when the subscription had unread messages does closing report result 65 and ask the
        // repository to sync that subscription; otherwise the screen just finishes.
        if (presenter != null && presenter.getShowInfo() != null && presenter.getShowInfo().unReadCount != 0) {
            setResult(REQUEST_GET_DETAIL + 1);
            ChatRepository repository = new ChatRepository();
            repository.syncSubscription(presenter.getShowInfo().subscriptionId);
        }
        finish();
    }

    @Override
    protected void setDataToView() {
        refreshData();
    }

    @Override
    protected void initData() {
        presenter = new SubscriptionDataModel(this);
        // The caller passes the subscription as a serialized extra under "subscription_info"; the
        // same key is used toward the settings screen and back.
        SubscriptionShowInfo showInfo = (SubscriptionShowInfo) getIntent().getSerializableExtra("subscription_info");
        presenter.setShowInfo(showInfo);
    }


    @Override
    protected void setListener() {
        // Back and send buttons; the title button gets its listener in findViewById.
        int id[] = {R.id.iv_back, R.id.btn_send};
        for (int i = 0; i < id.length; i++) {
            findViewById(id[i]).setOnClickListener(this);
        }
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_subscription_chat_detail;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_GET_DETAIL:
                // Settings reported changed info: pass it to this screen's caller under the same
                // code and close, so the caller sees the update.
                if (resultCode == REQUEST_GET_DETAIL + 1) {
                    SubscriptionShowInfo subscriptionShowInfo = (SubscriptionShowInfo) data.getSerializableExtra("subscription_info");
                    Intent intent = new Intent();
                    intent.putExtra("subscription_info", subscriptionShowInfo);
                    setResult(REQUEST_GET_DETAIL + 1, intent);
                    finish();
                }
                // 59 only reloads the list without closing.
                if (resultCode == REQUEST_GET_DETAIL - 5) {
                    refreshData();
                }
                break;
            case REQUEST_DETAIL:
                // Only result 67 with data asks for a deletion.
                if (resultCode != 67 || data == null) {
                    return;
                }

                Bundle bundle = data.getExtras();
                if (bundle == null) {
                    return;
                }

                int position = bundle.getInt("position");
                // Rejects a stale position; for example position 5 with a list of 5 messages
                // (indexes 0 to 4) is ignored.
                if (presenter == null || presenter.getShowInfo() == null || presenter.getDetailInfos() == null || presenter.getDetailInfos().size() <= position) {
                    return;
                }
                // Deletes from the shared message cache first, then refreshData reloads the list
                // from the model.
                ChatMessageCache.getInstance(BaseApplication.getInstance()).deleteMessage(presenter.getShowInfo().subscriptionId, presenter.getDetailInfos().get(position));
                refreshData();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // Back goes through finishUI so the unread check and sync run before closing.
                finishUI();
                break;
            case R.id.title_right_btn:
                openChatSetting();
                break;
            default:
                break;
        }
    }

    /**
     * Delivered on the main thread, so the adapter can be updated directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GetMsgEvent event) {
        refreshData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered only while resumed, since onPause unregisters; the isRegistered checks keep
        // register and unregister from running twice.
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

    /**
     * Handles the long-press message menu; only delete acts, show and hide do nothing.
     */
    private class ChatActionListener implements ChatMessageMenu.ChatMessageMenuListener {

        @Override
        public void onShow(ChatMessageSubscriptionDetailInfo info) {

        }

        @Override
        public void onDelete(ChatMessageSubscriptionDetailInfo info) {
            // Needs the subscription id from the show info to address the cache entry.
            if (presenter != null && presenter.getShowInfo() != null) {
                ChatMessageCache.getInstance(BaseApplication.getInstance()).deleteMessage(presenter.getShowInfo().subscriptionId, info);
                refreshData();
            }
        }

        @Override
        public void onHide(ChatMessageSubscriptionDetailInfo info) {
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results are passed on to LocationPermissionHelper together with this
        // activity.
        LocationPermissionHelper.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    void showPermissionDenied() {
        // Shows the dialog saying location or Bluetooth permission was denied.
        DialogUtils.showPermissionDeniedDialog(this, getString(R.string.permission_denied_location_bluetooth_dialog_msg));
    }

}
