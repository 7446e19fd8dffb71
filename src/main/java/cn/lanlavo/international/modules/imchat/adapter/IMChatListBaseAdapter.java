/*
 * Binds chat messages into a multi-type RecyclerView list and resends messages the user marks as
 * failed. convert lays out the parts every row shares (an optional time header, a left or right
 * bubble with an avatar, and a sending spinner or retry icon), then passes the body to the
 * subclass's bindMessageContent. Tapping the retry icon sets the message to SENDING and runs
 * sendText or sendImage. Each ends by writing SUCCESS or FAILED into the stored rows and posting
 * an IMChatMsgEvent on the event bus, matching text rows by timeStamp and image rows by ossKey.
 * friendInfo and avatarUrl are shared by every left-side row.
 */
package cn.lanlavo.international.modules.imchat.adapter;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.model.BaseResultEntity;
import cn.lanlavo.international.modules.friend.m.FriendsDetailInfo;
import cn.lanlavo.international.modules.imchat.m.IMChatMessageModel;
import cn.lanlavo.international.modules.imchat.m.IMChatMsgEvent;
import cn.lanlavo.international.modules.imchat.m.ImChatMsgRequest;
import cn.lanlavo.international.utils.DateTimeUtils;
import cn.lanlavo.international.utils.ImageUploader;
import cn.lanlavo.international.utils.LogUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import api.service.ChatApi;

import callback.ResultCallback;

import eventbus.EventBusHelper;

import app.http.ResponseSubscriber;

import app.image.RoundedCornerTransformation;

import org.litepal.crud.DataSupport;
import org.litepal.crud.callback.UpdateOrDeleteCallback;

import app.download.OssUrlHelper;

import app.session.UserManager;

/**
 * Subclasses supply only the message body. The base adapter picks each row's layout from
 * IMChatMessageModel.getItemType, which returns contentType.
 */
public abstract class IMChatListBaseAdapter extends BaseMultiItemQuickAdapter<IMChatMessageModel, BaseViewHolder> {

    /**
     * The peer whose avatar the left-side rows show. bindLeftMessage reads its userId, so it must
     * be non-null before any left-side row is bound.
     */
    public FriendsDetailInfo friendInfo;
    /**
     * The peer's avatar URL, passed through UserManager.nullToEmptyStr in the constructor. It
     * stays null when friendInfo is null.
     */
    public String avatarUrl;

    /**
     * Registers one layout per content type: DATA_TYPE_TEXT (0) maps to the text item layout and
     * DATA_TYPE_IMAGE (1) maps to the image item layout. No other contentType gets a layout here.
     */
    public IMChatListBaseAdapter(List<IMChatMessageModel> data, FriendsDetailInfo friendInfo) {
        super(data);
        this.friendInfo = friendInfo;
        if (friendInfo != null) {
            avatarUrl = UserManager.nullToEmptyStr(friendInfo.pic);
        }
        addItemType(IMChatMessageModel.DATA_TYPE_TEXT, R.layout.item_chat_msg_text);
        addItemType(IMChatMessageModel.DATA_TYPE_IMAGE, R.layout.item_chat_msg_image);
    }

    /**
     * The base adapter calls this for each visible row. The shared parts are set first and the
     * subclass body last, so bindMessageContent runs after the left or right container has already
     * been toggled.
     */
    @Override
    protected void convert(BaseViewHolder helper, IMChatMessageModel item) {
        // Only timeFlag == TIME_DISPLAY_YES (1) shows the time header. Any other value, including
        // TIME_DISPLAY_NO, hides it.
        if (item.timeFlag == IMChatMessageModel.TIME_DISPLAY_YES) {
            String time = DateTimeUtils.formatChatTime(item.timeStamp);
            helper.setGone(R.id.tv_chat_time, true).setText(R.id.tv_chat_time, time);
        } else {
            helper.setGone(R.id.tv_chat_time, false);
        }
        // Any displayType other than MSG_TYPE_LEFT is drawn on the right, not only MSG_TYPE_RIGHT.
        if (item.displayType == IMChatMessageModel.MSG_TYPE_LEFT) {
            bindLeftMessage(helper, item);
        } else {
            bindRightMessage(helper, item);
        }
        bindMessageContent(helper, item);
    }

    /**
     * Shows the left container, hides the right one, and loads the peer's avatar into it.
     */
    private void bindLeftMessage(BaseViewHolder helper, IMChatMessageModel item) {
        helper.setGone(R.id.layout_chat_right, false).setGone(R.id.layout_chat_left, true);
        ImageView imageView = helper.getView(R.id.iv_header_chat_left);
        // For the peer whose userId is 100000L, the app logo is loaded directly and the view's tag
        // is left alone, so this path loads again on every bind.
        if (friendInfo.userId == 100000L) {
            Glide.with(mContext).load(R.mipmap.logo).into((ImageView) helper.getView(R.id.iv_header_chat_left));
            return;
        }
        // The tag holds the URL last drawn successfully, and it is set only in LogoImageTarget. A
        // recycled view already showing this avatar therefore skips the load. After a failed load
        // the tag is unchanged, so the next bind tries again.
        if (!TextUtils.equals((String) imageView.getTag(), avatarUrl)) {
            Glide.with(mContext).load(avatarUrl).placeholder(R.mipmap.logo).error(R.mipmap.logo)
                    .transform(new RoundedCornerTransformation(mContext, 5))
                    .into(new LogoImageTarget(imageView, avatarUrl));
        }
    }

    /**
     * Draws the current user's side: their own avatar from the login result, then the send-state
     * indicators.
     */
    private void bindRightMessage(BaseViewHolder helper, IMChatMessageModel item) {
        helper.setGone(R.id.layout_chat_right, true).setGone(R.id.layout_chat_left, false);
        ImageView imageView = helper.getView(R.id.iv_header_chat_right);
        // The URL is read from the login result on every bind, so a changed profile picture shows
        // on the next bind.
        String myAvatarUrl = UserManager.nullToEmptyStr(UserManager.getInstance().getLoginResult().pic);
        if (!TextUtils.equals((String) imageView.getTag(), myAvatarUrl)) {
            Glide.with(mContext).load(myAvatarUrl).placeholder(R.mipmap.logo).error(R.mipmap.logo)
                    .transform(new RoundedCornerTransformation(mContext, 5))
                    .into(new LogoImageTarget(imageView, myAvatarUrl));
        }
        // SENDING shows the spinner and FAILED shows the retry icon. SUCCESS, or any other value,
        // hides both.
        switch (item.msgState) {
            case IMChatMessageModel.MSG_STATE_SENDING:
                helper.setGone(R.id.pb_chat_item, true).setGone(R.id.iv_send_again, false);
                break;
            case IMChatMessageModel.MSG_STATE_FAILED:
                helper.setGone(R.id.pb_chat_item, false).setGone(R.id.iv_send_again, true);
                break;
            default:
                helper.setGone(R.id.pb_chat_item, false).setGone(R.id.iv_send_again, false);
                break;
        }
        // The listener is set on every bind and replaces the one from the view's previous row, so
        // a tap resends the item bound last. A tap does nothing for an item whose contentType is
        // neither text nor image.
        helper.getView(R.id.iv_send_again).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.contentType == IMChatMessageModel.DATA_TYPE_TEXT) {
                    sendText(item);
                } else if (item.contentType == IMChatMessageModel.DATA_TYPE_IMAGE) {
                    sendImage(item);
                }
            }
        });
    }

    /**
     * Fills the message body for the item's content type. It is called after the time header,
     * bubble side and avatar are already set.
     */
    protected abstract void bindMessageContent(BaseViewHolder helper, IMChatMessageModel item);

    /**
     * Picks the image source in this order: a remote URL as stored, then an existing local file
     * path, then the OSS URL built from ossKey. For example, imgPath "/sdcard/a.jpg" is returned
     * while that file exists and falls through to the ossKey URL once it is gone. An empty imgPath
     * goes straight to ossKey. imgPath must be non-null for the first startsWith test.
     */
    public String getImageUrl(IMChatMessageModel item) {
        String url;
        if (item.imgPath.startsWith("http") || item.imgPath.startsWith("https")) {
            url = item.imgPath;
        } else {
            if (!TextUtils.isEmpty(item.imgPath)) {
                File file = new File(item.imgPath);
                if (file.exists()) {
                    url = item.imgPath;
                } else {
                    url = OssUrlHelper.resolveOssUrl(OssUrlHelper.teamChatUrl(item.ossKey));
                }
            } else {
                url = OssUrlHelper.resolveOssUrl(OssUrlHelper.teamChatUrl(item.ossKey));
            }
            // Only URLs from the local-file or OSS branches are logged.
            LogUtils.info("url: " + url);
        }
        return url;
    }

    /**
     * Resends a text message. The in-memory item becomes SENDING and a refresh event is posted at
     * once. Only the final result is written to storage, and the stored rows are matched by
     * timeStamp.
     */
    private void sendText(IMChatMessageModel item) {
        item.msgState = IMChatMessageModel.MSG_STATE_SENDING;
        // This two-argument event carries no state, so its msgState keeps the int default 0, the
        // same value as MSG_STATE_SENDING.
        EventBusHelper.getInstance().post(new IMChatMsgEvent(IMChatMsgEvent.MSG_TYPE_TEXT_REFRESH, item.timeStamp));
        // The request wraps the single text entry in a one-element list under the logged-in user's
        // id.
        ImChatMsgRequest request = new ImChatMsgRequest();
        request.setUserId(UserManager.getInstance().getLoginResult().userId);
        ImChatMsgRequest.MessageContent messageContent = new ImChatMsgRequest.MessageContent();
        messageContent.setType(ImChatMsgRequest.SEND_TEXT);
        messageContent.setText(item.content);
        List<ImChatMsgRequest.MessageContent> msgList = new ArrayList<>();
        msgList.add(messageContent);
        request.setMessageContent(msgList);
        ChatApi.sendCsMessage(request, new ResponseSubscriber<>(new ResultCallback<BaseResultEntity<Object>>() {
                    @Override
                    public void onError(int code, String msg) {
                        LogUtils.info("onError: " + msg);
                        // Every stored row with this timeStamp is set to FAILED. The event is
                        // posted only from onFinish, so it never comes before the stored change.
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("msgState", String.valueOf(IMChatMessageModel.MSG_STATE_FAILED));
                        DataSupport.updateAllAsync(IMChatMessageModel.class, contentValues, "timeStamp = ?", String.valueOf(item.timeStamp)).listen(
                                new UpdateOrDeleteCallback() {
                                    @Override
                                    public void onFinish(int count) {
                                        EventBusHelper.getInstance().post(new IMChatMsgEvent(IMChatMsgEvent.MSG_TYPE_TEXT_REFRESH, item.timeStamp, IMChatMessageModel.MSG_STATE_FAILED));
                                    }
                                }
                        );
                    }

                    @Override
                    public void onNext(BaseResultEntity<Object> entity) {
                        // The same update as on error but with SUCCESS, again posted only after
                        // the write completes.
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("msgState", String.valueOf(IMChatMessageModel.MSG_STATE_SUCCESS));
                        DataSupport.updateAllAsync(IMChatMessageModel.class, contentValues, "timeStamp = ?", String.valueOf(item.timeStamp)).listen(
                                new UpdateOrDeleteCallback() {
                                    @Override
                                    public void onFinish(int count) {
                                        EventBusHelper.getInstance().post(new IMChatMsgEvent(IMChatMsgEvent.MSG_TYPE_TEXT_REFRESH, item.timeStamp, IMChatMessageModel.MSG_STATE_SUCCESS));
                                    }
                                }
                        );
                    }
                })
        );
    }

    /**
     * Resends an image in three async steps: decode the image with Glide, upload it with
     * ImageUploader, then send the uploaded URL to the chat API. A failure at any of the three
     * steps marks the row FAILED.
     */
    private void sendImage(final IMChatMessageModel item) {
        // Only the in-memory item is set to SENDING. Unlike sendText, this event names the SENDING
        // state explicitly and identifies the row by ossKey.
        item.msgState = IMChatMessageModel.MSG_STATE_SENDING;
        EventBusHelper.getInstance().post(new IMChatMsgEvent(IMChatMsgEvent.MSG_TYPE_IMG_REFRESH, item.ossKey, IMChatMessageModel.MSG_STATE_SENDING));
        // If Glide can't load the bitmap, the target's failure handler marks the message FAILED.
        Glide.with(mContext).load(getImageUrl(item)).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                // ImageUploader receives the ossKey and the decoded bitmap and reports back an
                // uploaded URL with a width and height. These become the sent entry's text and
                // size.
                ImageUploader.getInstance().requestPreview(item.ossKey, resource, new ImageUploader.LoadListener() {
                    @Override
                    public void onLoaded(String url, int width, int height) {
                        ImChatMsgRequest request = new ImChatMsgRequest();
                        request.setUserId(UserManager.getInstance().getLoginResult().userId);
                        ImChatMsgRequest.MessageContent messageContent = new ImChatMsgRequest.MessageContent();
                        messageContent.setType(ImChatMsgRequest.SEND_IMAGE);
                        // For images, the text field carries the uploaded URL rather than message
                        // words.
                        messageContent.setText(url);
                        messageContent.setWidth(width);
                        messageContent.setHeight(height);
                        List<ImChatMsgRequest.MessageContent> msgList = new ArrayList<>();
                        msgList.add(messageContent);
                        request.setMessageContent(msgList);
                        ChatApi.sendCsMessage(request, new ResponseSubscriber<>(new ResultCallback<BaseResultEntity<Object>>() {
                            @Override
                            public void onError(int code, String msg) {
                                LogUtils.info("onError: " + msg);
                                ContentValues contentValues = new ContentValues();
                                contentValues.put("msgState", String.valueOf(IMChatMessageModel.MSG_STATE_FAILED));
                                // Image rows are matched by ossKey, so every stored row sharing
                                // that key changes state together.
                                DataSupport.updateAllAsync(IMChatMessageModel.class, contentValues, "ossKey = ?", item.ossKey).listen(new UpdateOrDeleteCallback() {
                                    @Override
                                    public void onFinish(int rowsAffected) {
                                        EventBusHelper.getInstance().post(new IMChatMsgEvent(IMChatMsgEvent.MSG_TYPE_IMG_REFRESH, item.ossKey, IMChatMessageModel.MSG_STATE_FAILED));
                                    }
                                });
                            }

                            @Override
                            public void onNext(BaseResultEntity<Object> entity) {
                                LogUtils.info("onNext: " + entity.code);
                                ContentValues contentValues = new ContentValues();
                                contentValues.put("msgState", String.valueOf(IMChatMessageModel.MSG_STATE_SUCCESS));
                                DataSupport.updateAllAsync(IMChatMessageModel.class, contentValues, "ossKey = ?", item.ossKey).listen(new UpdateOrDeleteCallback() {
                                    @Override
                                    public void onFinish(int rowsAffected) {
                                        EventBusHelper.getInstance().post(new IMChatMsgEvent(IMChatMsgEvent.MSG_TYPE_IMG_REFRESH, item.ossKey, IMChatMessageModel.MSG_STATE_SUCCESS));
                                    }
                                });
                            }
                        }));
                    }

                    @Override
                    public void onLoadFailed(String url) {
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("msgState", String.valueOf(IMChatMessageModel.MSG_STATE_FAILED));
                        DataSupport.updateAllAsync(IMChatMessageModel.class, contentValues, "ossKey = ?", item.ossKey).listen(new UpdateOrDeleteCallback() {
                            @Override
                            public void onFinish(int rowsAffected) {
                                EventBusHelper.getInstance().post(new IMChatMsgEvent(IMChatMsgEvent.MSG_TYPE_IMG_REFRESH, item.ossKey, IMChatMessageModel.MSG_STATE_FAILED));
                            }
                        });
                    }
                });
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("msgState", String.valueOf(IMChatMessageModel.MSG_STATE_FAILED));
                DataSupport.updateAllAsync(IMChatMessageModel.class, contentValues, "ossKey = ?", item.ossKey).listen(new UpdateOrDeleteCallback() {
                    @Override
                    public void onFinish(int rowsAffected) {
                        EventBusHelper.getInstance().post(new IMChatMsgEvent(IMChatMsgEvent.MSG_TYPE_IMG_REFRESH, item.ossKey, IMChatMessageModel.MSG_STATE_FAILED));
                    }
                });
            }
        });
    }

    /**
     * Glide target that records the URL in the view's tag only after the drawable is ready. This
     * is what lets both avatar binders skip reloading a URL the view already shows.
     */
    private class LogoImageTarget extends SimpleTarget<GlideDrawable> {

        private ImageView imageView;
        private String url;

        public LogoImageTarget(ImageView imageView, String url) {
            super();
            this.imageView = imageView;
            this.url = url;
        }

        @Override
        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
            imageView.setTag(url);
            imageView.setImageDrawable(resource);
        }
    }
}
