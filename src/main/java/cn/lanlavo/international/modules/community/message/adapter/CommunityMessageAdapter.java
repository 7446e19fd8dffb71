/*
 * Displays community notifications in a list that uses two row layouts, chosen by
 * CommunityMessageModel.getItemType(). Notice rows show time, an unread dot, the actor's round
 * avatar, an HTML-formatted "name plus action" line and a rounded preview image. Messages with a
 * type above 14 use the empty item layout and are not bound. onBindViewHolder sets the divider
 * before the base class calls convert.
 */
package cn.lanlavo.international.modules.community.message.adapter;

import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.community.message.m.CommunityMessageModel;
import cn.lanlavo.international.modules.community.message.m.MessageContentModel;
import cn.lanlavo.international.utils.DateTimeUtils;
import app.image.CircleTransform;
import app.image.RoundedCornerTransformation;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class CommunityMessageAdapter extends BaseMultiItemQuickAdapter<CommunityMessageModel, BaseViewHolder> {
    public CommunityMessageAdapter(@Nullable List<CommunityMessageModel> data) {
        super(data);
        // COMMUNITY_NOTICE is a view type here, not a message type, even though it shares the
        // value 7 with MATERIAL_COMMENT.
        addItemType(CommunityMessageModel.COMMUNITY_NOTICE, R.layout.adapter_community_message);
        addItemType(CommunityMessageModel.DEFAULT_TYPE, R.layout.adapter_empty_item);
    }


    @Override
    protected void convert(BaseViewHolder helper, CommunityMessageModel item) {
        // Types above 14 map to DEFAULT_TYPE and the empty layout, which has none of the views
        // below, so binding stops here.
        if (item.getType() > 14) {
            return;
        }
        MessageContentModel messageContentModel = item.getContent();
        // The time is set before the content check, so a row whose content is null still shows its
        // time.
        helper.setText(R.id.tv_signature, DateTimeUtils.formatChatTimeShort(item.getTimeStamp()));

        // getContent may read the content row from the local database when it is not already held
        // in memory.
        if (messageContentModel != null) {
            // Rows are recycled, so the dot is set in both branches to avoid carrying over the
            // state of an earlier row.
            if (item.isHasRead()) {
                helper.getView(R.id.ivPoint).setVisibility(View.GONE);
            } else {
                helper.getView(R.id.ivPoint).setVisibility(View.VISIBLE);
            }

            Glide.with(mContext)
                    .load(messageContentModel.getUserPic())
                    .placeholder(R.mipmap.logo)
                    .error(R.mipmap.logo)
                    .transform(new CircleTransform(mContext))
                    .into((ImageView) helper.getView(R.id.iv_avatar));
            Glide.with(mContext)
                    .load(messageContentModel.getPic())
                    .placeholder(R.mipmap.logo)
                    .error(R.mipmap.logo)
                    .transform(new RoundedCornerTransformation(mContext, 3))
                    .into((ImageView) helper.getView(R.id.ivImage));

            ((TextView) helper.getView(R.id.tv_nick_name)).setText(
                    Html.fromHtml(
                            String.format(
                                    mContext.getString(R.string.community_message_username_and_action),
                                    messageContentModel.getNickName(),
                                    messageContentModel.getActDescribe())
                    )
            );
            // The image is made visible again first because a recycled holder may have been hidden
            // by an earlier follow row. Follow messages have no preview picture.
            helper.getView(R.id.ivImage).setVisibility(View.VISIBLE);
            if (item.getType() == CommunityMessageModel.FOLLOW_USER) {
                helper.getView(R.id.ivImage).setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int positions) {
        // Only notice rows have a line view, so the empty layout is skipped.
        if (getItemViewType(positions) == CommunityMessageModel.COMMUNITY_NOTICE) {
            // Hides the divider at the second-to-last adapter position. For example, with 10 items
            // the row at position 8 loses its line.
            if ((getItemCount() - 2) == positions) {
                holder.getView(R.id.line).setVisibility(View.GONE);
            } else {
                holder.getView(R.id.line).setVisibility(View.VISIBLE);
            }
        }

        // The base bind runs after the divider is set, and it calls convert for the row content.
        super.onBindViewHolder(holder, positions);
    }
}
