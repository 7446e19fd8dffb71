/*
 * Shows one friend's chat and acts on its rows. ChatMessageAdapter reports taps, long presses,
 * downloads, cancels and resends to this activity. Each handler works on the message list held by
 * chatPresenter, which is the state they all share. Every change is written to the store through
 * ChatRepository or ChatMessageDao and then read back with showMessages, so a row position always
 * indexes the presenter's current list. Glide fetches papers both for download and for printing,
 * and running downloads are kept by row in downloads so that a cancel can clear the right request.
 */
package cn.lanlavo.international.modules.chat.v;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;

import cn.lanlavo.international.R;
import cn.lanlavo.international.app.BaseApplication;
import cn.lanlavo.international.lib_printer.print.model.PrintSingleConfigModel;
import cn.lanlavo.international.modules.base.MvpActivity;
import cn.lanlavo.international.modules.base.model.BaseResultEntity;
import cn.lanlavo.international.modules.chat.m.ChatMessageInfo;
import cn.lanlavo.international.modules.chat.m.SendPaperResultModel;
import cn.lanlavo.international.modules.chat.m.SendPrintToUserRequest;
import cn.lanlavo.international.modules.friend.m.FriendsDetailInfo;
import cn.lanlavo.international.modules.friend.v.ForwardMsgToFriendsActivity;
import cn.lanlavo.international.modules.image.m.MsgPaperDetailMarkInfo;
import cn.lanlavo.international.modules.image.view.MsgPaperDetailActivity;
import cn.lanlavo.international.widget.ColorFragmentFactory;

import java.util.Collections;
import java.util.List;

import api.service.ChatApi;
import app.chat.ChatRepository;
import app.chat.ui.ChatMessageAdapter;
import app.chatstore.ChatMessageDao;
import app.http.ResponseSubscriber;
import app.print3.PrintManager;
import app.session.UserManager;
import app.util.DensityUtils;
import callback.ResultCallback;
import chat.presenter.ChatPrintPresenter;
import mvp.base.BasePresenter;
import view.MainView;

/**
 * Chat with one friend: the papers exchanged, loaded by ChatPrintPresenter from the local store
 * and shown by ChatMessageAdapter. A received paper is downloaded once location permission (for
 * the printer) is granted; a paper opens in MsgPaperDetailActivity (result 67 deletes it), a long
 * press offers print, forward and delete, and a paper that failed to go out is sent again.
 */
public class ChatDetailActivity extends MvpActivity<BasePresenter> implements MainView, ChatMessageAdapter.ChatItemListener {

    /** Request code for the paper detail screen; its result 67 deletes the paper at the returned position. */
    private static final int REQUEST_DETAIL = 66;

    /**
     * Owns the friend and the message list that every handler indexes by position. It is built in
     * initData, so it is null before that and setDataToView depends on it.
     */
    private ChatPrintPresenter chatPresenter;
    /**
     * Draws the messages and reports row events back to this activity, which is its
     * ChatItemListener.
     */
    private ChatMessageAdapter adapter;
    /**
     * Scrolled to the newest row after each reload.
     */
    private RecyclerView messageList;
    /** The received papers being downloaded, by row position, until each arrives or is cancelled. */
    private final SparseArray<Target<Bitmap>> downloads = new SparseArray<>();

    @Override
    protected int initLayout() {
        return R.layout.activity_chat_detail;
    }

    @Override
    protected BasePresenter createPresenter() {
        // There is no base presenter; the chat logic lives in chatPresenter, which is built
        // separately in initData.
        return null;
    }

    @Override
    protected void initData() {
        // The presenter gets this activity so that it can call back through MainView, for example
        // requestPermissions and dismissDialog.
        chatPresenter = new ChatPrintPresenter(this);
        // The friend comes from the launching intent under getAllMyFriendsResponse. If that extra
        // is absent, the cast gives null, and setDataToView then sets neither the title nor the
        // adapter's friend.
        chatPresenter.setFriendInfo((FriendsDetailInfo) getIntent().getSerializableExtra("getAllMyFriendsResponse"));
    }

    @Override
    protected void findViewById() {
        initTopBar();
        messageList = findViewById(R.id.rv_chat_detail);
        messageList.setLayoutManager(new LinearLayoutManager(mContext));
        // The adapter sends every row event to this activity through setListener, and the handlers
        // below answer them.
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
        // Without a friend, the messages still load, but the title and the adapter's friend info
        // are left unset.
        if (friendInfo != null) {
            setTitle(friendInfo.getShowItemName());
            adapter.setFriendInfo(friendInfo);
        }
        showMessages();
        chatPresenter.clearUnread();
    }

    /** Loads the chat's messages from the store into the list, scrolled to the newest. */
    private void showMessages() {
        chatPresenter.showChatEmpty();
        List<ChatMessageInfo> messages = chatPresenter.getChatMessages();
        adapter.setMessages(messages);
        // The whole list is redrawn, because the store may have added, removed or changed any row
        // since the last load.
        adapter.notifyDataSetChanged();
        // Scroll only when there is a last index. With 3 messages the list scrolls to position 2;
        // with none, a call with -1 is avoided.
        if (!messages.isEmpty()) {
            messageList.scrollToPosition(messages.size() - 1);
        }
    }

    /**
     * Downloads the paper of the message at this position; once it is here the row shows the paper,
     * and the server is told it was received, so the sender sees it read.
     */
    void loadChatImage(final int position, final ProgressBar progressBar, final ImageView cancelButton, final TextView paperLengthText) {
        List<ChatMessageInfo> messages = chatPresenter.getChatMessages();
        // The position comes from the row and can be stale after a reload, so out-of-range values
        // are dropped before any view is touched.
        if (position < 0 || position >= messages.size()) {
            return;
        }
        final ChatMessageInfo message = messages.get(position);
        // While the fetch runs, the row shows progress and a cancel button in place of the paper
        // length.
        progressBar.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.VISIBLE);
        paperLengthText.setVisibility(View.GONE);
        final SimpleTarget<Bitmap> target = new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                // Only the target still registered for this row is removed. If a later download
                // has taken the same position, its entry stays.
                if (downloads.get(position) == this) {
                    downloads.remove(position);
                }
                progressBar.setVisibility(View.INVISIBLE);
                cancelButton.setVisibility(View.GONE);
                paperLengthText.setVisibility(View.VISIBLE);
                // The message is marked printed and the bitmap's pixel size is kept with it, so
                // the row can size the paper. It is then saved under the friend's user id.
                message.isPrint = ChatMessageInfo.IS_PRINT;
                message.imgWidth = resource.getWidth();
                message.imgHeight = resource.getHeight();
                ChatRepository.saveMessage(chatPresenter.getFriendInfo().userId, message);
                chatPresenter.deleteMessage(message.printId);
                // Redraws so that the row shows the downloaded paper.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                if (downloads.get(position) == this) {
                    downloads.remove(position);
                }
                progressBar.setVisibility(View.INVISIBLE);
                cancelButton.setVisibility(View.GONE);
                paperLengthText.setVisibility(View.VISIBLE);
                // On failure the message is not changed or saved; the row only goes back to
                // showing its length.
                showToast(R.string.client_data_error);
            }
        };
        // The target is registered before the request starts, so a cancel that arrives during the
        // load can find it. A second download on the same row replaces the entry without clearing
        // the first request.
        downloads.put(position, target);
        // The URL is built from the stored image key by ChatMessageAdapter.paperUrl, the same way
        // as for viewing and printing.
        Glide.with(mContext).load(ChatMessageAdapter.paperUrl(message.img)).asBitmap().into(target);
    }

    void showLocationBluetoothDenied() {
        showToast(R.string.location_bluetooth_denied);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The result goes to LocationPermissionHelper, which was given the row and its views in
        // onDownloadClick.
        LocationPermissionHelper.onLocationPermissionResult(this, requestCode, grantResults);
    }

    @Override
    public void onDownloadClick(int position, ProgressBar downloadProgress, ImageView cancelButton, TextView paperLengthText) {
        // No download starts here. The row's position and views are handed to
        // LocationPermissionHelper to wait on the permission.
        LocationPermissionHelper.requestLocationThenBind(this, position, downloadProgress, cancelButton, paperLengthText);
    }

    /**
     * Sends the stored paper with this message id to the friend again; once the server takes it, the
     * message is stored as sent with its new print id.
     */
    @Override
    public void onResend(final int id) {
        // The message is looked up in the store by friend and id, not in the presenter's list. An
        // unknown id sends nothing.
        final long friendId = chatPresenter.getFriendInfo().userId;
        ChatMessageInfo message = new ChatRepository().getMessage(friendId, id);
        if (message == null) {
            return;
        }
        SendPrintToUserRequest request = new SendPrintToUserRequest();
        // The sender is the logged-in user.
        request.fromUserId = UserManager.getInstance().getLoginResult().userId;
        request.toUserId = friendId;
        // The content is one image: the stored image key with its paper length, as in the first
        // send.
        request.printContent = new SendPrintToUserRequest.PrintImg(Collections.singletonList(message.img), message.paperLength);
        ChatApi.sendPrintToUser(request, new ResponseSubscriber<>(new ResultCallback<BaseResultEntity<SendPaperResultModel>>() {
            @Override
            public void onNext(BaseResultEntity<SendPaperResultModel> result) {
                // A reply with no content leaves the stored message as it was and the list
                // unchanged.
                if (result != null && result.content != null) {
                    // The store gets the new print id and the success type before the list is
                    // reloaded, so the row shows the new state.
                    new ChatRepository().updateMessage(friendId, id, result.content.getPrintId(), ChatMessageInfo.MSG_TYPE_SEND_SUCCESS);
                    showMessages();
                }
            }

            @Override
            public void onError(int code, String message) {
                // The server's error text is shown. The stored message keeps its failed state, so
                // it can be resent again.
                showToast(message);
            }
        }));
    }

    /** Stops the paper download under way on this row (the row has put itself back already). */
    @Override
    public void onCancelUpload(int position) {
        // A position with no running download does nothing. Otherwise the entry is removed and
        // Glide drops the request, so neither callback changes the message.
        Target<Bitmap> target = downloads.get(position);
        if (target != null) {
            downloads.remove(position);
            Glide.clear(target);
        }
    }

    /** Opens the paper at this position in the paper detail screen. */
    @Override
    public void onItemClick(int position) {
        ChatMessageInfo message = chatPresenter.getChatMessages().get(position);
        MsgPaperDetailMarkInfo markInfo = new MsgPaperDetailMarkInfo();
        // a friend's chat (1 is a subscription, 2 the mailbox, 3 a web page)
        markInfo.chatUserType = 0;
        markInfo.url = ChatMessageAdapter.paperUrl(message.img);
        markInfo.paperLength = message.paperLength;
        // The position goes to the detail screen and comes back in its result under "position";
        // onActivityResult passes it to deleteMessage.
        markInfo.position = position;
        Bundle bundle = new Bundle();
        bundle.putSerializable("MsgPaperDetailMarkInfo", markInfo);
        startActivityForResult(MsgPaperDetailActivity.class, bundle, REQUEST_DETAIL);
        overridePendingTransition(0, 0);
    }

    /** Shows the print, forward and delete menu over the pressed paper (rootHeight is its screen y). */
    @Override
    public void onItemLongClick(View view, int position, ChatMessageInfo message, int extraOffset, float rootHeight) {
        ColorFragmentFactory<ChatMessageInfo> menu = new ColorFragmentFactory<>(this);
        menu.bind(message, position);
        menu.setCallback(new MessageActions());
        // The menu is placed 38 dp above the pressed row's screen y, converted to pixels. For
        // example, a rootHeight of 500.0 on a screen of density 2 gives 500 - 76 = 424.
        menu.show(messageList, extraOffset, (int) rootHeight - DensityUtils.dipToPx(mContext, 38.0F));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the detail request with result 67 and a returned intent deletes. A missing position
        // extra gives -1, which deleteMessage ignores.
        if (requestCode == REQUEST_DETAIL && resultCode == 67 && data != null) {
            deleteMessage(data.getIntExtra("position", -1));
        }
    }

    private void deleteMessage(int position) {
        List<ChatMessageInfo> messages = chatPresenter.getChatMessages();
        // Out-of-range positions, including -1, are ignored.
        if (position < 0 || position >= messages.size()) {
            return;
        }
        // The message at that position in the current list is deleted from the store. The reload
        // that follows shifts every later row up by one.
        ChatMessageDao.getInstance(BaseApplication.getInstance()).deleteMessage(chatPresenter.getFriendInfo().userId, messages.get(position));
        showMessages();
    }

    /**
     * Handles the long-press menu's choices for the bound message and its position.
     */
    private class MessageActions implements ColorFragmentFactory.OperationListener<ChatMessageInfo> {

        @Override
        public void onPrint(ChatMessageInfo item, int position) {
            // The paper is fetched again as a bitmap, and printing starts only when it has loaded.
            Glide.with(mContext).load(ChatMessageAdapter.paperUrl(item.img)).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    PrintManager.getInstance().print(mContext, new PrintSingleConfigModel(resource, 1), false);
                }
            });
        }

        @Override
        public void onForward(ChatMessageInfo item, int position) {
            // The forward screen gets the image key and paper length, not the bitmap, so it can
            // send the same stored paper.
            Bundle bundle = new Bundle();
            bundle.putString("print_img_uri", item.img);
            bundle.putInt("print_paper_length", item.paperLength);
            startActivity(ForwardMsgToFriendsActivity.class, bundle);
        }

        @Override
        public void onDelete(ChatMessageInfo item, int position) {
            // Uses the same path as a delete from the detail screen.
            deleteMessage(position);
        }
    }

    /**
     * The presenter hands over the print ids the server reports as printed for the unread papers.
     */
    @Override
    public void requestPermissions(String[] printIds) {
        // Ids are compared as strings, so a printId of 42 matches "42". Messages whose id is not
        // in the array keep their isPrint.
        List<String> printed = java.util.Arrays.asList(printIds);
        for (ChatMessageInfo message : chatPresenter.getChatMessages()) {
            if (printed.contains(String.valueOf(message.printId))) {
                // The flag is set in memory only and nothing is saved to the store here; a reload
                // from the store would show the stored value.
                message.isPrint = 1;
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void dismissDialog() {
        // The presenter's dismissDialog ends as progressHide.
        progressHide();
    }
}
