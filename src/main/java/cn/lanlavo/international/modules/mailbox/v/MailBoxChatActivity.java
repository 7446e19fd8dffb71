/*
 * Shows the message history of one share channel as a chat list and lets the user print, forward,
 * delete or open each received image. The share record arrives in the intent under
 * "mail_box_list"; initData reads it, setDataToView builds the title and adapter and asks the
 * presenter to load chats, and the presenter answers through showChatList. New messages arrive as
 * EventBus events, and downloads report back through a Handler that drives the row's progress bar.
 * The settings screen (request 85) and the image detail screen (request 66) report back through
 * result codes. finishUI clears the unread count and returns code 88 to the caller.
 */
package cn.lanlavo.international.modules.mailbox.v;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.animation.GlideAnimation;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.download.OssUrlHelper;
import app.download.OssTransferTask;
import app.mailbox.ChatListView;
import app.session.UserManager;
import app.util.DensityUtils;
import device.DeviceManager;
import mailbox.share.presenter.ChatListPresenter;
import osscallback.UploadRequest;
import app.print3.PrintManager;
import toast.ToastUtils;

import cn.lanlavo.international.R;
import cn.lanlavo.international.app.BaseApplication;
import cn.lanlavo.international.eventbus.GetMailBoxMsgEvent;
import cn.lanlavo.international.lib_printer.print.model.PrintSingleConfigModel;
import cn.lanlavo.international.modules.base.MvpActivity;
import cn.lanlavo.international.modules.friend.v.ForwardMsgToFriendsActivity;
import cn.lanlavo.international.modules.image.m.MsgPaperDetailMarkInfo;
import cn.lanlavo.international.modules.image.view.MsgPaperDetailActivity;
import cn.lanlavo.international.modules.mailbox.adapter.MailBoxChatAdapter;
import cn.lanlavo.international.modules.mailbox.m.GetSharesResult;
import cn.lanlavo.international.modules.mailbox.m.MailBoxChatList;
import cn.lanlavo.international.utils.DialogUtils;
import cn.lanlavo.international.widget.ColorFragmentFactory;

import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.bumptech.glide.Glide;

import java.lang.ref.WeakReference;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.crud.DataSupport;

public class MailBoxChatActivity extends MvpActivity<ChatListPresenter>
        implements ChatListView, View.OnClickListener {

    private RecyclerView chatList;
    private MailBoxChatAdapter adapter;
    /**
     * Latest auto-print value reported by the settings screen; it is sent back to the caller only
     * when autoPrintChanged is set.
     */
    private boolean autoPrint;
    private boolean autoPrintChanged;
    private View rootView;

    /**
     * Holds the most recent download started by downloadAndPrintImage, so a cancel click stops
     * only that one.
     */
    private OSSAsyncTask uploadTask;
    /**
     * Bar and icon of the row that last started a download, set in downloadAndPrintImage and
     * hidden again by the handler's completion message.
     */
    private ProgressBar progressBar;
    private ImageView printIcon;
    // what 0: download progress in arg1 for the bar in obj; what 1: download finished
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // The shared bar and icon become visible only once some progress is reported,
                    // but the progress value is always written to the bar carried in obj.
                    if (msg.arg1 > 0){
                        progressBar.setVisibility(View.VISIBLE);
                        printIcon.setVisibility(View.VISIBLE);
                        Log.e(TAG, "handleMessage: "+msg.arg1 );
                    }
                    ((ProgressBar) msg.obj).setProgress(msg.arg1);
                    break;
                case 1:
                    progressBar.setVisibility(View.INVISIBLE);
                    printIcon.setVisibility(View.INVISIBLE);
                    break;
            }
            return false;
        }
    });

    @Override
    protected int initLayout() {
        return R.layout.activity_mail_box_chat;
    }

    @Override
    protected ChatListPresenter createPresenter() {
        return new ChatListPresenter(this);
    }

    @Override
    protected void findViewById() {
        rootView = findViewById(R.id.root_view);
        completeButton = (ImageView) findViewById(R.id.iv_complete);
        chatList = (RecyclerView) findViewById(R.id.recy_chat_list);
    }

    /**
     * Title-bar button that opens the chat settings; setDataToView makes it visible and swaps its
     * icon.
     */
    private ImageView completeButton;

    @Override
    protected void setListener() {
        // Only the title-bar button is wired here, because the adapter does not exist yet when
        // setListener runs.
        findViewById(R.id.iv_complete).setOnClickListener(this);
    }

    /**
     * Called by setDataToView once it has created the adapter (setListener runs before it).
     */
    private void setChatItemListeners() {
        adapter.setItemListener(new MailBoxChatAdapter.ItemActionListener() {
            @Override
            public void onItemLongClick(View view, int position, MailBoxChatList item, int rawX, float rawY) {
                ColorFragmentFactory<MailBoxChatList> colorFragmentFactory = new ColorFragmentFactory<>(MailBoxChatActivity.this);
                colorFragmentFactory.bind(item, position);
                colorFragmentFactory.setCallback(new ChatItemActionHandler(new WeakReference<>(adapter), new WeakReference<Context>(MailBoxChatActivity.this)));
                // The popup opens at the touch point, raised by 38 dp converted to pixels for the
                // current screen density.
                colorFragmentFactory.show(rootView, rawX, (int) rawY - DensityUtils.dipToPx(mContext, 38.0F));
            }

            @Override
            public void onItemClick(int position, MailBoxChatList item) {
                Bundle bundle = new Bundle();
                MsgPaperDetailMarkInfo info = new MsgPaperDetailMarkInfo();
                // The position goes to the detail screen, which can send it back with result 67 so
                // onActivityResult can delete that row.
                info.chatUserType = 2;
                info.url = UserManager.nullToEmpty(item.getImgBg());
                info.imageKey = item.getImgBg();
                info.isFromMailBox = true;
                info.position = position;
                bundle.putSerializable("MsgPaperDetailMarkInfo", info);
                startActivityForResult(MsgPaperDetailActivity.class, bundle, 66);
                overridePendingTransition(0, 0);
            }
        });

        adapter.setDownloadListener(new MailBoxChatAdapter.DownloadActionListener() {
            @Override
            public void onDownloadClick(int position, ProgressBar bar, ImageView printIcon, MailBoxChatList item) {
                // Location permission is handled by LocationPermissionHelper, which receives
                // everything needed to start the download for this row.
                LocationPermissionHelper.requestFineLocation(MailBoxChatActivity.this, position, bar, printIcon, item);
            }

            @Override
            public void onCancelClick(int position, MailBoxChatList item) {
                if (uploadTask != null){
                    uploadTask.cancel();
                }
            }
        });
    }

    /**
     * If the printer device is offline this returns without downloading or telling the user, but
     * the row's bar and icon are still stored for the handler.
     */
    void downloadAndPrintImage(final int position, final ProgressBar bar, final ImageView printIcon, final MailBoxChatList item) {
        this.progressBar = bar;
        this.printIcon = printIcon;
        if (!DeviceManager.getInstance().isDeviceOnline()) {
            return;
        }
        // Callbacks may arrive off the main thread; progress reaches the views through the
        // handler, and completion through runOnUiThread.
        uploadTask = new OssTransferTask().downloadFile(OssUrlHelper.printPaperUrl(item.getImgBg()), new UploadRequest() {
            @Override
            public void onProgress(int progress) {
                Message message = new Message();
                message.what = 0;
                message.obj = bar;
                message.arg1 = progress;
                handler.sendMessage(message);

            }

            @Override
            public void onSuccess(byte[] bytes) {
                // The row is marked printed in memory and in the database; the update matches on
                // both shareId and imgBg, so every stored copy of the same image in this share is
                // marked.
                item.setIsPrint(MailBoxChatList.IS_PRINT);
                item.updateAll("shareId = ? and imgBg = ?", String.valueOf(item.getShareId()), item.getImgBg());
                // The list, the print and the scroll touch views, so they run on the main thread.
                runOnUiThread(() -> {
                    adapter.notifyItemChanged(position);
                    Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    PrintSingleConfigModel printSingleConfigModel = new PrintSingleConfigModel(bitmap, 1);
                    PrintManager.getInstance().print(mContext, printSingleConfigModel, false);
                    // Message 1 hides the progress bar and icon; its bitmap and position are not
                    // read by the handler.
                    Message message = new Message();
                    message.what = 1;
                    message.obj = bitmap;
                    message.arg1 = position;
                    handler.sendMessage(message);
                    // The list scrolls only when the finished row is the last one.
                    if (position == adapter.getData().size() - 1){
                        chatList.smoothScrollToPosition(chatList.getBottom());
                    }
                });
            }

            @Override
            public void onFailure() {

            }
        });
    }

    /**
     * Returns true when the visible extent plus the scroll offset reaches the whole scroll range,
     * so a short list that does not scroll counts as at the bottom. Example: range 1000, extent
     * 400, offset 600 gives 1000 >= 1000, true; offset 590 gives 990, false. A null view gives
     * false.
     */
    public static boolean isScrolledToBottom(RecyclerView recyclerView) {
        if (recyclerView == null) {
            return false;
        }
        return (recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset() >= recyclerView.computeVerticalScrollRange());
    }

    @Override
    protected void setDataToView() {
        String shareTo = "";
        // Share types 1 to 7 each set a title and a channel name; any other type keeps the default
        // title and passes an empty name into the header text.
        switch (shareResult.getShareType()){
            case 1:
                setTitle(getString(R.string.share_to_wechat));
                shareTo = getString(R.string.wechat);
                break;
            case 2:
                setTitle(getString(R.string.share_with_friends));
                shareTo = getString(R.string.friends);
                break;
            case 3:
                setTitle(getString(R.string.share_to_qq));
                shareTo = "QQ";
                break;
            case 4:
                setTitle(getString(R.string.share_to_qzone));
                shareTo = getString(R.string.qzone);
                break;
            case 5:
                setTitle(getString(R.string.share_to_sina));
                shareTo = getString(R.string.sina);
                break;
            case 6:
                setTitle(getString(R.string.qr_code));
                shareTo = getString(R.string.qr_code);
                break;
            case 7:
                setTitle(getString(R.string.link));
                shareTo = getString(R.string.link);
                break;
        }
        completeButton.setVisibility(View.VISIBLE);
        completeButton.setImageResource(R.drawable.icon_title_friend_set);
        chatList.setLayoutManager(new LinearLayoutManager(this));
        chatList.setHasFixedSize(true);
        chatList.setItemAnimator(new DefaultItemAnimator());
        // The adapter starts with no data; rows arrive later through showChatList after loadChats.
        // The header text is formatted with the channel name chosen above.
        adapter = new MailBoxChatAdapter(null, getViewString(R.string.receive_msg_and_print_new_script,shareTo));
        this.chatList.setAdapter(adapter);
        // Item listeners reference the adapter, so they can only be attached once it has been
        // created.
        setChatItemListeners();
        mvpPresenter.loadChats(shareResult.getShareId());
    }

    @Override
    public void showChatList(List<MailBoxChatList> result) {
        adapter.setNewData(result);
        // The view jumps to the newest, last row without animation.
        chatList.scrollToPosition(result.size() - 1);
    }

    @Override
    protected void initData() {
        shareResult = (GetSharesResult) getIntent().getSerializableExtra("mail_box_list");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 85:
                // Result 86 means the settings screen deleted the record, so the visible list is
                // emptied. Result 87 carries a new auto-print value, which is also stored in
                // shareResult so that reopening settings shows it.
                if (resultCode == 86) {
                    adapter.getData().clear();
                    adapter.notifyDataSetChanged();
                } else if (resultCode == 87 && data != null) {
                    autoPrint = data.getBooleanExtra("mail_box_setting_auto_print",false);
                    shareResult.setAutoPrint(autoPrint);
                    autoPrintChanged = true;
                }
                break;
            case 66:
                if (resultCode == 67 && data != null){
                    Bundle extras = data.getExtras();
                    if (extras != null){
                        // Bundle.getInt returns 0 when the key is missing. The row's database
                        // record is deleted before the adapter row is removed.
                        int position = extras.getInt("position");
                        ((MailBoxChatList) adapter.getData().get(position)).delete();
                        adapter.remove(position);
                    }
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_complete:
                gotoChatSetting();
                break;
        }
    }

    private void gotoChatSetting(){
        Intent intent = new Intent(this,MailBoxChatSettingActivity.class);
        intent.putExtra("mail_box_list",shareResult);
        startActivityForResult(intent,85);
    }

    @Override
    public void finishUI() {
        // Without a share record the screen closes without setting a result.
        if (shareResult != null) {
            Intent intent = new Intent();
            ContentValues values = new ContentValues();
            values.put("unReadCount", 0);
            // The unread count of this share is reset to zero in the database before leaving.
            DataSupport.updateAll(GetSharesResult.class, values, "shareId=?", String.valueOf(shareResult.getShareId()));
            // The caller's list position is passed back unchanged, or -1 if none was given, so the
            // caller can find the row to refresh.
            intent.putExtra("mail_box_list_position", getIntent().getIntExtra("mail_box_list_position", -1));
            if (autoPrintChanged){
                intent.putExtra("mail_box_setting_auto_print_ischanged",autoPrintChanged);
                intent.putExtra("mail_box_setting_auto_print",autoPrint);
            }
            setResult(88, intent);
        }
        finish();
    }

    private GetSharesResult shareResult;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GetMailBoxMsgEvent event){
        // Only chat-data updates are handled, and only once setDataToView has created the adapter.
        // The list follows a new message only when it is already at the bottom, so a user reading
        // older messages keeps their place.
        if (event.getType() == GetMailBoxMsgEvent.TYPE_UPDATE_CHAT_DATA) {
            if (adapter != null) {
                adapter.addData((MailBoxChatList) event.getContent());
                if (isScrolledToBottom(chatList)) {
                    chatList.smoothScrollToPosition(chatList.getBottom());
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Handles the long-press popup actions. The adapter and context are taken out of their weak
     * references once in the constructor and kept as ordinary fields.
     */
    private static class ChatItemActionHandler implements ColorFragmentFactory.OperationListener<MailBoxChatList> {

        MailBoxChatAdapter adapter;
        Context context;

        public ChatItemActionHandler(WeakReference<MailBoxChatAdapter> adapter, WeakReference<Context> contextRef) {
            this.adapter = adapter.get();
            this.context = contextRef.get();
        }

        @Override
        public void onPrint(MailBoxChatList item, int position) {
            // The image is loaded through Glide with the application context as a bitmap, then
            // sent to the printer with the same config as the download path.
            Glide.with(BaseApplication.getInstance())
                    .load(UserManager.nullToEmpty(item.getImgBg()))
                    .asBitmap().into(new SimpleTarget<Bitmap>() {

                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super android.graphics.Bitmap> transition) {
                    PrintSingleConfigModel printSingleConfigModel = new PrintSingleConfigModel(resource, 1);
                    PrintManager.getInstance().print(context, printSingleConfigModel, false);
                }
            });
        }

        @Override
        public void onForward(MailBoxChatList item, int position) {
            // Forwarding needs a non-empty image key; otherwise a data-error toast is shown. The
            // stored context is cast to this activity to start the screen.
            if (item != null && !TextUtils.isEmpty(item.getImgBg())) {
                Bundle bundle = new Bundle();
                bundle.putString("print_img_uri", item.getImgBg());
                ((MailBoxChatActivity) context).startActivity(ForwardMsgToFriendsActivity.class, bundle);
            } else {
                ToastUtils.showResource(BaseApplication.getInstance(),R.string.client_data_error);
            }
        }

        @Override
        public void onDelete(MailBoxChatList item, int position) {
            // The database record is deleted first, then the row is removed from the adapter at
            // the given position.
            if (item != null) {
                item.delete();
                adapter.remove(position);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results are forwarded to LocationPermissionHelper, which handles the codes it
        // sent.
        LocationPermissionHelper.onPermissionResult(this, requestCode, grantResults);
    }

    void showPermissionDeniedDialog() {
        DialogUtils.showPermissionDeniedDialog(this,
                getString(R.string.permission_denied_location_bluetooth_dialog_msg));
    }
}
