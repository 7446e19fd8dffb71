package cn.lanlavo.international.modules.chat.v;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.MvpActivity;
import cn.lanlavo.international.modules.chat.m.ChatMessageInfo;
import cn.lanlavo.international.modules.friend.m.FriendsDetailInfo;

import java.util.List;

import app.chat.ui.ChatMessageAdapter;
import chat.presenter.ChatPrintPresenter;
import mvp.base.BasePresenter;
import view.MainView;

/**
 * Chat with one friend: the papers exchanged, loaded by ChatPrintPresenter from the local store
 * and shown by ChatMessageAdapter. A received paper is downloaded once location permission (for
 * the printer) is granted.
 */
public class ChatDetailActivity extends MvpActivity<BasePresenter> implements MainView, ChatMessageAdapter.ChatItemListener {

    private ChatPrintPresenter chatPresenter;
    private ChatMessageAdapter adapter;
    private RecyclerView messageList;

    @Override
    protected int initLayout() {
        return R.layout.activity_chat_detail;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void initData() {
        chatPresenter = new ChatPrintPresenter(this);
        chatPresenter.setFriendInfo((FriendsDetailInfo) getIntent().getSerializableExtra("getAllMyFriendsResponse"));
    }

    @Override
    protected void findViewById() {
        initTopBar();
        messageList = findViewById(R.id.rv_chat_detail);
        messageList.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new ChatMessageAdapter(mContext);
        adapter.setListener(this);
        messageList.setAdapter(adapter);
    }

    @Override
    protected void setListener() {
    }

    @Override
    protected void setDataToView() {
        FriendsDetailInfo friendInfo = chatPresenter.getFriendInfo();
        if (friendInfo != null) {
            setTitle(friendInfo.getShowItemName());
            adapter.setFriendInfo(friendInfo);
        }
        chatPresenter.showChatEmpty();
        List<ChatMessageInfo> messages = chatPresenter.getChatMessages();
        adapter.setMessages(messages);
        adapter.notifyDataSetChanged();
        if (!messages.isEmpty()) {
            messageList.scrollToPosition(messages.size() - 1);
        }
        chatPresenter.clearUnread();
    }

    /**
     * Downloads the paper of the message at this position into its row.
     */
    void loadChatImage(int position, final ProgressBar progressBar, final ImageView image, final TextView text) {
        List<ChatMessageInfo> messages = chatPresenter.getChatMessages();
        if (position < 0 || position >= messages.size()) {
            return;
        }
        final ChatMessageInfo message = messages.get(position);
        progressBar.setVisibility(View.VISIBLE);
        Glide.with(mContext).load(message.img).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                progressBar.setVisibility(View.GONE);
                image.setVisibility(View.GONE);
                text.setText(String.valueOf(message.paperLength));
            }
        });
    }

    void showLocationBluetoothDenied() {
        showToast(R.string.location_bluetooth_denied);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LocationPermissionHelper.onLocationPermissionResult(this, requestCode, grantResults);
    }

    @Override
    public void onDownloadClick(int position, ProgressBar downloadProgress, ImageView cancelButton, TextView paperLengthText) {
        LocationPermissionHelper.requestLocationThenBind(this, position, downloadProgress, cancelButton, paperLengthText);
    }

    @Override
    public void onResend(int id) {
    }

    @Override
    public void onCancelUpload(int position) {
    }

    @Override
    public void onItemClick(int position) {
    }

    @Override
    public void onItemLongClick(View view, int position, ChatMessageInfo message, int extraOffset, float rootHeight) {
    }

    /**
     * The presenter hands over the print ids the server reports as printed for the unread papers.
     */
    @Override
    public void requestPermissions(String[] printIds) {
        List<String> printed = java.util.Arrays.asList(printIds);
        for (ChatMessageInfo message : chatPresenter.getChatMessages()) {
            if (printed.contains(String.valueOf(message.printId))) {
                message.isPrint = 1;
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void dismissDialog() {
        progressHide();
    }
}
