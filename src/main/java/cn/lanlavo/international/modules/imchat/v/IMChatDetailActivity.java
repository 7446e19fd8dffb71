/*
 * Follows MvpActivity's steps. initData picks the friend, findViewById sets up the list and adds
 * the input fragment, and setDataToView creates the adapter over the messages list. Event handlers
 * change message states in that list, or clear it, and then notify the adapter. Upload callbacks
 * only redraw, except a range change, which also scrolls to the last message.
 */
package cn.lanlavo.international.modules.imchat.v;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.MvpActivity;
import cn.lanlavo.international.modules.friend.m.FriendsDetailInfo;
import cn.lanlavo.international.modules.imchat.adapter.IMChatListAdapter;
import cn.lanlavo.international.modules.imchat.m.IMChatMessageModel;
import cn.lanlavo.international.modules.imchat.m.IMChatMsgEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import app.chat2.ChatBottomFragment;
import mvp.base.BasePresenter;
import note.listener.UploadProgressListener;

/**
 * Chat with the Lanlavo team account (user 100000): the stored messages through IMChatListAdapter
 * and the input bar of ChatBottomFragment. The bar and the adapter post IMChatMsgEvent when a
 * message is saved or its sending state changes; this screen reloads or refreshes the list then.
 */
public class IMChatDetailActivity extends MvpActivity<BasePresenter> implements UploadProgressListener {

    /**
     * This list is passed to IMChatListAdapter. Every change made to it here is followed by
     * notifyDataSetChanged so the rows redraw.
     */
    private final List<IMChatMessageModel> messages = new ArrayList<>();
    private FriendsDetailInfo friendInfo;
    private RecyclerView messageList;
    private IMChatListAdapter adapter;

    @Override
    protected int initLayout() {
        return R.layout.activity_im_chat_detail;
    }

    @Override
    protected BasePresenter createPresenter() {
        // This screen has no presenter; its data comes through the adapter and the events handled
        // below.
        return null;
    }

    @Override
    protected void initData() {
        friendInfo = (FriendsDetailInfo) getIntent().getSerializableExtra("getAllMyFriendsResponse");
        // When opened without a friend, the screen chats with user 100000 on a new
        // FriendsDetailInfo that has only userId set.
        if (friendInfo == null) {
            friendInfo = new FriendsDetailInfo();
            friendInfo.userId = 100000L;
        }
    }

    @Override
    protected void findViewById() {
        initTopBar();
        messageList = findViewById(R.id.rv_im_chat);
        messageList.setLayoutManager(new LinearLayoutManager(mContext));
        // The input bar is added only on first creation. After a restore the fragment manager has
        // already re-added it, and adding it again would swap the restored fragment for a fresh
        // one.
        if (getSupportFragmentManager().findFragmentById(R.id.layout_im_chat_bottom) == null) {
            ChatBottomFragment bottom = new ChatBottomFragment();
            Bundle args = new Bundle();
            // The bar gets the same friend object as the adapter, so both work with the same chat
            // partner.
            args.putSerializable("FriendInfo", friendInfo);
            bottom.setArguments(args);
            getSupportFragmentManager().beginTransaction().replace(R.id.layout_im_chat_bottom, bottom).commit();
        }
    }

    @Override
    protected void setListener() {
    }

    @Override
    protected void setDataToView() {
        setTitle(friendInfo.getShowItemName());
        // The adapter is created only here, after findViewById, so events that come earlier find
        // no adapter.
        adapter = new IMChatListAdapter(messages, friendInfo, this);
        messageList.setAdapter(adapter);
    }

    @Override
    public void onStepChanged(int step) {
        // Any upload step redraws the whole list.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRangeChanged(int min, int max) {
        adapter.notifyDataSetChanged();
        // On an empty list there is no scroll, because size() - 1 would be -1.
        if (!messages.isEmpty()) {
            messageList.scrollToPosition(messages.size() - 1);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChatMessageEvent(IMChatMsgEvent event) {
        // Events that arrive before setDataToView has run find no adapter and are dropped, not
        // queued.
        if (adapter == null) {
            return;
        }
        switch (event.getType()) {
            case IMChatMsgEvent.MSG_TYPE_LOAD:
                // Loading is left to the adapter, which gets the event's time stamp.
                adapter.loadData(event.getTimeStamp());
                break;
            case IMChatMsgEvent.MSG_TYPE_IMG_REFRESH:
                for (IMChatMessageModel message : messages) {
                    // Image messages are matched by their upload key, and every message with the
                    // same key takes the new state. An event with a null key matches nothing.
                    if (event.getOsskey() != null && event.getOsskey().equals(message.ossKey)) {
                        message.msgState = event.getMsgState();
                    }
                }
                adapter.notifyDataSetChanged();
                break;
            case IMChatMsgEvent.MSG_TYPE_TEXT_REFRESH:
                for (IMChatMessageModel message : messages) {
                    // Text messages are matched by exact time stamp, so messages that share a time
                    // stamp change together.
                    if (message.timeStamp == event.getTimeStamp()) {
                        message.msgState = event.getMsgState();
                    }
                }
                adapter.notifyDataSetChanged();
                break;
            case IMChatMsgEvent.MSG_TYPE_CLEAR:
                // The list is emptied on this screen only; nothing here deletes stored messages.
                messages.clear();
                adapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }
}
