/*
 * Binds text and image chat messages into a list, and routes message loading through a
 * ChatMessageLoader that shares the same message list. The loader is created with the friend's
 * userId and the upload listener, and load(15, 2) is called from the constructor. markAllRead
 * calls load(15, 3), and loadData asks for one message keyed by the given timestamp. Tapping an
 * image collects the URLs of every image message currently in the list and opens
 * ChatImgPagerActivity at the tapped one, using a shared-element transition named "tr_chat".
 */
package cn.lanlavo.international.modules.imchat.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.app.ActivityOptionsCompat;

import app.util.DensityUtils;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.friend.m.FriendsDetailInfo;
import cn.lanlavo.international.modules.imchat.m.IMChatMessageModel;
import cn.lanlavo.international.modules.imchat.v.ChatImgPagerActivity;
import cn.lanlavo.international.utils.LogUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseViewHolder;

import imchat.loader.ChatMessageLoader;

import java.util.ArrayList;
import java.util.List;

import note.listener.UploadProgressListener;

public class IMChatListAdapter extends IMChatListBaseAdapter {
    private final ChatMessageLoader sender;

    public IMChatListAdapter(List<IMChatMessageModel> imChatMessageModels, FriendsDetailInfo friendsDetailInfo, UploadProgressListener listener) {
        super(imChatMessageModels, friendsDetailInfo);
        // The loader receives the adapter's own list, so both work on the same message data.
        sender = new ChatMessageLoader(friendsDetailInfo.userId, imChatMessageModels, listener);
        sender.load(15, 2);
    }

    public void markAllRead() {
        sender.load(15, 3);
    }

    private void bindImageMessage(BaseViewHolder helper, IMChatMessageModel item) {
        ImageView imageView;
        if (item.displayType == IMChatMessageModel.MSG_TYPE_LEFT) {
            imageView = helper.getView(R.id.iv_image_chat_left);
        } else {
            imageView = helper.getView(R.id.iv_image_chat_right);
        }
        this.resizeImageView(item, imageView);
        // DiskCacheStrategy.SOURCE keeps the original downloaded data on disk, and dontAnimate
        // stops the cross-fade when recycled rows are rebound.
        Glide.with(mContext).load(getImageUrl(item)).dontAnimate().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is rebuilt on each tap from getData, so images added after binding are
                // included.
                ArrayList<String> imgs = new ArrayList<>();
                for (int i = 0; i < getData().size(); i++) {
                    if (getData().get(i).contentType == IMChatMessageModel.DATA_TYPE_IMAGE) {
                        imgs.add(getImageUrl(getData().get(i)));
                    }
                }
                startChatImagePager(v, imgs, item);
            }
        });
    }

    /**
     * Sizes the bubble from the image's height-to-width ratio. A 400×800 image (ratio 2) gets a
     * 200 dp height and half that width. An 800×400 image (ratio 0.5) gets a 165 dp width and half
     * that height; both of these fit the whole image. A 300×1200 image (ratio 4) is capped at 200
     * dp high and a third as wide, and is centre-cropped.
     */
    private void resizeImageView(IMChatMessageModel item, ImageView imageView) {
        int width, height;
        if (item.imgWidth > 0 && item.imgWidth > 0) {
            float scale = (item.imgHeight * 1.0f) / (item.imgWidth);
            if (scale >= 0f && scale <= 3f) {
                if (scale > 1) {
                    height = DensityUtils.dp2px(mContext, 200);
                    width = (int) (height * item.imgWidth * 1.0f / item.imgHeight);
                } else {
                    width = DensityUtils.dp2px(mContext, 165);
                    height = (int) (width * item.imgHeight * 1.0f / item.imgWidth);
                }
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            } else if (scale > 3f) {
                height = DensityUtils.dp2px(mContext, 200);
                width = (int) (height / 3.0f);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            } else if (scale < 0f) {
                width = DensityUtils.dp2px(mContext, 165);
                height = (int) (width * 0.0f);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            } else {
                width = 1;
                height = 1;
            }
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;
            imageView.setLayoutParams(layoutParams);
        }
    }

    private void bindTextMessage(BaseViewHolder helper, IMChatMessageModel item) {
        if (item.displayType == IMChatMessageModel.MSG_TYPE_LEFT) {
            helper.setText(R.id.tv_content_chat_left, item.content);
        } else {
            helper.setText(R.id.tv_content_chat_right, item.content);
        }
    }

    private void startChatImagePager(View view, ArrayList<String> imgs, IMChatMessageModel item) {
        Intent intent = new Intent(mContext, ChatImgPagerActivity.class);
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("urls", imgs);
        // indexOf returns the first matching URL, so if two messages share a URL the pager opens
        // at the earlier one.
        bundle.putInt("position", imgs.indexOf(getImageUrl(item)));
        intent.putExtras(bundle);
        // The scene transition needs an Activity, so the adapter's context must be an Activity for
        // this cast to work.
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) mContext, view, "tr_chat");
        mContext.startActivity(intent, options.toBundle());
    }

    @Override
    protected void bindMessageContent(BaseViewHolder helper, IMChatMessageModel item) {
        // Dispatches on the row's view type; rows that are neither text nor image get no content
        // bound here.
        int viewType = helper.getItemViewType();
        switch (viewType) {
            case IMChatMessageModel.DATA_TYPE_TEXT:
                bindTextMessage(helper, item);
                break;
            case IMChatMessageModel.DATA_TYPE_IMAGE:
                bindImageMessage(helper, item);
                break;
        }
    }

    /**
     * The argument is passed to loadSingleMessage as its third value, after the 1 and 1 given for
     * the first two.
     */
    public void loadData(long page) {
        LogUtils.log("onLoadData, timeStamp: " +page);
        sender.loadSingleMessage(1, 1, page);
    }
}
