/*
 * Bottom bar of the chat screen that turns typed text or picked photos into outgoing chat
 * messages. Each send first saves a local message row in the sending state and posts a load event
 * so the list can show it. It then sends the message to the server, and the server result sets the
 * row to success or failed and posts a refresh event. Image messages are uploaded before they are
 * sent, and their rows are matched by ossKey; text rows are matched by timeStamp. Text sends hand
 * off to SaveTextCallback and SendResultCallback, which call back into markMessageFailed and
 * markMessageSent here.
 */
package app.chat2;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import api.service.ChatApi;

import callback.ResultCallback;

import app.chatstore.ChatListDao;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.MvpFragment;
import cn.lanlavo.international.modules.base.model.BaseResultEntity;
import cn.lanlavo.international.modules.chat.m.ChatLogTable;
import cn.lanlavo.international.modules.friend.m.FriendsDetailInfo;
import cn.lanlavo.international.modules.imchat.m.IMChatMessageModel;
import cn.lanlavo.international.modules.imchat.m.IMChatMsgEvent;
import cn.lanlavo.international.modules.imchat.m.ImChatMsgRequest;
import cn.lanlavo.international.utils.AppUtils;
import cn.lanlavo.international.utils.BitmapUtils;
import app.util.FileUtils2;
import cn.lanlavo.international.utils.ImageUploader;
import cn.lanlavo.international.utils.IntentUtils;
import cn.lanlavo.international.utils.LogUtils;
import cn.lanlavo.international.widget.EditorScrollView;

import eventbus.EventBusHelper;

import app.http.ResponseSubscriber;

import java.io.File;
import java.util.ArrayList;

import org.litepal.crud.DataSupport;
import org.litepal.crud.callback.SaveCallback;
import org.litepal.crud.callback.UpdateOrDeleteCallback;

import mvp.base.BasePresenter;

import app.session.UserManager;

/**
 * 聊天页面底部输入和按钮面板Fragment
 */
public class ChatBottomFragment extends MvpFragment implements View.OnClickListener {

    private ImageView imageButton;
    private ImageView sendButton;
    private EditText inputEditText;
    /**
     * Friend being chatted with, read from the "FriendInfo" argument in initView. Both send paths
     * read its userId, so the fragment needs that argument before any send runs.
     */
    private FriendsDetailInfo friendInfo;

    /**
     * Package-level accessor that lets SaveTextCallback clear the input box once a text message
     * has been saved.
     */
    static EditText getInputEditText(ChatBottomFragment fragment) {
        return fragment.inputEditText;
    }

    @Override
    protected int initLayout() {
        return R.layout.fragment_chat_layout_bottom;
    }

    @Override
    protected void findViewById() {
        imageButton = (ImageView) findViewById(R.id.iv_chat_bottom_img);
        sendButton = (ImageView) findViewById(R.id.iv_chat_bottom_send);
        inputEditText = (EditText) findViewById(R.id.edt_chat_bottom);
    }

    @Override
    protected void setListener() {
        sendButton.setOnClickListener(this);
        imageButton.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        friendInfo = (FriendsDetailInfo) getArguments().getSerializable("FriendInfo");
    }

    @Override
    protected void finishUI() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_chat_bottom_send:
                // insertChatLog runs before the empty-text check in sendTextMessage, so tapping
                // send with an empty box still calls upsertChat even though no message is created.
                insertChatLog();
                sendTextMessage();
                break;
            case R.id.iv_chat_bottom_img:
                openGallery();
                break;
        }
    }

    private void openGallery() {
        // Request code 32 is the value onActivityResult checks; changing one without the other
        // makes every pick result be ignored.
        startActivityForResult(IntentUtils.createImagePickIntent(3), 32);
    }

    /**
     * Builds a chat-list entry with the fixed sender id 100000, the logged-in user as recipient
     * and the current time in whole seconds (1234567 ms becomes 1234), then hands it to
     * upsertChat.
     */
    private void insertChatLog() {
        ChatLogTable log = new ChatLogTable();
        long userId = UserManager.getInstance().getLoginResult().userId;
        log.fromUserId = (100000);
        log.toUserId = (userId);
        log.chatTime = (System.currentTimeMillis() / 1000);
        new ChatListDao().upsertChat(log, -1);
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks stop here.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode != 32 || data == null) {
            return;
        }
        // The chat-list entry is updated as soon as a valid result arrives, before any image is
        // decoded, so it happens even if no image ends up being sent.
        insertChatLog();
        ArrayList<Uri> selectedUriList = IntentUtils.getSelectedUris(data);
        // Three result shapes are handled. The first is a non-empty list of selected URIs. The
        // second has no "data" extra and carries a camera file path under IMAGE_TAKE_PHOTO_PATH.
        // The third has a "data" extra and takes a single URI from getData.
        if (!selectedUriList.isEmpty()) {
            for (int i = 0; i < selectedUriList.size(); i++) {
                Uri selectedUri = selectedUriList.get(i);
                if (selectedUri != null) {
                    // An OutOfMemoryError while decoding or rotating skips only that image, and
                    // the loop moves on to the next URI.
                    try {
                        // Each URI is decoded with a size argument of 800, then rotated by its
                        // EXIF rotation. A 90-degree matrix swaps the sides, so 600×400 becomes
                        // 400×600, and the rotated sides are what sendImageMessage stores.
                        Bitmap bitmap = EditorScrollView.decodeSampledBitmap(selectedUri, 800);
                        BitmapUtils.ExifInfo exifInfo = BitmapUtils.getExifInfo(bitmap, mContext, selectedUri);
                        Matrix matrix = new Matrix();
                        matrix.postRotate(exifInfo.rotation);
                        if (bitmap != null) {
                            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                            // The key is "chat_" plus the current millisecond time plus ".png",
                            // such as "chat_123456.png"; it is stored on the row and passed to
                            // requestPreview.
                            String ossKey = "chat_" + System.currentTimeMillis() + ".png";
                            sendImageMessage(selectedUri, ossKey, bitmap);
                        }
                    } catch (OutOfMemoryError e) {
                    }
                }
            }
        } else if (!data.hasExtra("data")) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                String photoPath = bundle.getString("IMAGE_TAKE_PHOTO_PATH");
                if (!TextUtils.isEmpty(photoPath)) {
                    // The camera path decodes the file at full size and applies no EXIF rotation,
                    // unlike the URI-list path.
                    Bitmap bitmap = BitmapFactory.decodeFile(photoPath);
                    if (bitmap != null) {
                        String ossKey = "chat_" + System.currentTimeMillis() + ".png";
                        sendImageMessage(Uri.fromFile(new File(photoPath)), ossKey, bitmap);
                    }
                }
            }
        } else {
            Uri cPhotoURI = data.getData();
            if (cPhotoURI != null) {
                LogUtils.info("uri = " + cPhotoURI);
                // Gallery URI branch: a failed load sends nothing.
                Bitmap bitmap = AppUtils.loadBitmapFromUri(mContext, cPhotoURI);
                if (bitmap != null) {
                    String ossKey = "chat_" + System.currentTimeMillis() + ".png";
                    // The URI handed on is rebuilt as a file URI from whatever getFileNameFromUri
                    // returns, so the row's imgPath holds that path and not the content URI.
                    sendImageMessage(Uri.fromFile(new File(FileUtils2.getFileNameFromUri(mContext, cPhotoURI))), ossKey, bitmap);
                }
            } else {
                Bundle extras = data.getExtras();
                if (extras != null) {
                    Bitmap bmp = (Bitmap) extras.getParcelable("data");
                }
            }
        }
    }

    /**
     * Runs three asynchronous steps in order: save the row, upload the bitmap through
     * requestPreview, then send the uploaded URL with its size through ChatApi.sendCsMessage. The
     * save callback ignores its success flag, so the upload starts even when the row was not
     * stored.
     */
    private void sendImageMessage(Uri imgUri, String ossKey, Bitmap bitmap) {
        final IMChatMessageModel imChatMessageModel = new IMChatMessageModel();
        // Image messages use DATA_TYPE_IMAGE; text messages use DATA_TYPE_TEXT and share the same
        // state flow.
        imChatMessageModel.displayType = IMChatMessageModel.MSG_TYPE_RIGHT;
        imChatMessageModel.imgPath = imgUri.getPath();
        imChatMessageModel.ossKey = ossKey;
        imChatMessageModel.imgWidth = bitmap.getWidth();
        imChatMessageModel.imgHeight = bitmap.getHeight();
        imChatMessageModel.contentType = IMChatMessageModel.DATA_TYPE_IMAGE;
        imChatMessageModel.msgProgress = 0;
        // The message starts as sending; markImageFailed and markImageSent set the later states.
        imChatMessageModel.msgState = IMChatMessageModel.MSG_STATE_SENDING;
        // Sender and receiver are both set to the friend's userId.
        imChatMessageModel.receiverId = imChatMessageModel.senderId = friendInfo.userId;
        imChatMessageModel.timeStamp = System.currentTimeMillis();
        imChatMessageModel.saveAsync().listen(new SaveCallback() {
            @Override
            public void onFinish(boolean success) {
                // The load event carries the row's timestamp, so the list can pick up the new row
                // while the upload is still running.
                EventBusHelper.getDefault().post(new IMChatMsgEvent(IMChatMsgEvent.MSG_TYPE_LOAD, imChatMessageModel.timeStamp));
                ImageUploader.getInstance().requestPreview(ossKey, bitmap, new ImageUploader.LoadListener() {
                    @Override
                    public void onLoadFailed(String url) {
                        LogUtils.info("onUploadFailed: " + url);
                        // A failed upload marks the row failed without contacting the chat server.
                        markImageFailed(url);
                    }

                    @Override
                    public void onLoaded(final String url, int width, int height) {
                        LogUtils.info("onUploadComplete: " + url);
                        // The request holds one SEND_IMAGE item whose text is the uploaded URL and
                        // whose size is the width and height the uploader reports, not the size
                        // stored on the row.
                        ImChatMsgRequest imChatMsgRequest = new ImChatMsgRequest();
                        imChatMsgRequest.setUserId(UserManager.getInstance().getLoginResult().userId);
                        ArrayList<ImChatMsgRequest.MessageContent> messageContents = new ArrayList<>();
                        ImChatMsgRequest.MessageContent messageContent = new ImChatMsgRequest.MessageContent();
                        messageContent.setType(ImChatMsgRequest.SEND_IMAGE);
                        messageContent.setText(url);
                        messageContent.setWidth(width);
                        messageContent.setHeight(height);
                        messageContents.add(messageContent);
                        imChatMsgRequest.setMessageContent(messageContents);
                        ChatApi.sendCsMessage(imChatMsgRequest, new ResponseSubscriber<>(new ResultCallback<BaseResultEntity<Object>>() {
                            @Override
                            public void onError(int code, String message) {
                                // Once the screen is inactive, the row is still updated but
                                // nothing is logged.
                                if (isActivityInactivation()) {
                                    markImageFailed(url);
                                    return;
                                }
                                LogUtils.info("onError: " + message);
                                markImageFailed(url);
                            }

                            @Override
                            public void onNext(BaseResultEntity<Object> responseResult) {
                                // Any reply delivered here marks the row sent; responseResult.code
                                // is only logged and never checked.
                                if (isActivityInactivation()) {
                                    markImageSent(url);
                                    return;
                                }
                                LogUtils.info("onNext: " + responseResult.code);
                                markImageSent(url);
                            }
                        }));
                    }
                });
            }
        });
    }

    /**
     * Sets the row to failed and then posts a status event carrying that same state.
     */
    private void markImageFailed(String ossKey) {
        ContentValues values = new ContentValues();
        values.put("msgState", String.valueOf(IMChatMessageModel.MSG_STATE_FAILED));
        // The state is stored as a string, and rows are matched where the ossKey column equals the
        // argument. The event is posted when the update finishes, even if no row matched.
        DataSupport.updateAllAsync(IMChatMessageModel.class, values, "ossKey = ?", ossKey).listen(new UpdateOrDeleteCallback() {
            @Override
            public void onFinish(int rowsAffected) {
                EventBusHelper.getDefault().post(new IMChatMsgEvent(IMChatMsgEvent.MSG_TYPE_IMG_REFRESH, ossKey, IMChatMessageModel.MSG_STATE_FAILED));
            }
        });
    }

    /**
     * Success counterpart of markImageFailed: it stores MSG_STATE_SUCCESS and posts an image
     * refresh event with that state once the async update completes, whatever rowsAffected is.
     */
    private void markImageSent(String ossKey) {
        ContentValues values = new ContentValues();
        values.put("msgState", String.valueOf(IMChatMessageModel.MSG_STATE_SUCCESS));
        DataSupport.updateAllAsync(IMChatMessageModel.class, values, "ossKey = ?", ossKey).listen(new UpdateOrDeleteCallback() {
            @Override
            public void onFinish(int rowsAffected) {
                EventBusHelper.getDefault().post(new IMChatMsgEvent(IMChatMsgEvent.MSG_TYPE_IMG_REFRESH, ossKey, IMChatMessageModel.MSG_STATE_SUCCESS));
            }
        });
    }

    private void sendTextMessage() {
        // Empty input stops here with no row and no request; text made only of spaces is not
        // empty, so it is still sent.
        if (TextUtils.isEmpty(inputEditText.getText().toString())) {
            return;
        }
        final IMChatMessageModel imChatMessageModel = new IMChatMessageModel();
        imChatMessageModel.content = inputEditText.getText().toString();
        imChatMessageModel.displayType = IMChatMessageModel.MSG_TYPE_RIGHT;
        imChatMessageModel.contentType = IMChatMessageModel.DATA_TYPE_TEXT;
        imChatMessageModel.msgProgress = 0;
        imChatMessageModel.msgState = IMChatMessageModel.MSG_STATE_SENDING;
        imChatMessageModel.receiverId = imChatMessageModel.senderId = friendInfo.userId;
        imChatMessageModel.timeStamp = System.currentTimeMillis();
        // Save completion goes to SaveTextCallback, which clears the box and sends the request, so
        // the text stays in the box until the save finishes.
        imChatMessageModel.saveAsync().listen(new SaveTextCallback(this, imChatMessageModel));
    }

    /**
     * Called by SendResultCallback on a send error. It matches text rows by the timeStamp column
     * written as a decimal string (1234567 becomes "1234567"), then posts a text refresh event
     * with the failed state.
     */
    public void markMessageFailed(final IMChatMessageModel imChatMessageModel) {
        ContentValues values = new ContentValues();
        values.put("msgState", String.valueOf(IMChatMessageModel.MSG_STATE_FAILED));
        DataSupport.updateAllAsync(IMChatMessageModel.class, values, "timeStamp = ?", String.valueOf(imChatMessageModel.timeStamp)).listen(new UpdateOrDeleteCallback() {
            @Override
            public void onFinish(int rowsAffected) {
                EventBusHelper.getDefault().post(new IMChatMsgEvent(IMChatMsgEvent.MSG_TYPE_TEXT_REFRESH, imChatMessageModel.timeStamp, IMChatMessageModel.MSG_STATE_FAILED));
            }
        });
    }

    /**
     * Called from SendResultCallback.onNext; it stores MSG_STATE_SUCCESS using the same timeStamp
     * match and posts a text refresh event with that state.
     */
    public void markMessageSent(final IMChatMessageModel imChatMessageModel) {
        ContentValues values = new ContentValues();
        values.put("msgState", String.valueOf(IMChatMessageModel.MSG_STATE_SUCCESS));
        DataSupport.updateAllAsync(IMChatMessageModel.class, values, "timeStamp = ?", String.valueOf(imChatMessageModel.timeStamp)).listen(new UpdateOrDeleteCallback() {
            @Override
            public void onFinish(int rowsAffected) {
                EventBusHelper.getDefault().post(new IMChatMsgEvent(IMChatMsgEvent.MSG_TYPE_TEXT_REFRESH, imChatMessageModel.timeStamp, IMChatMessageModel.MSG_STATE_SUCCESS));
            }
        });
    }
}
