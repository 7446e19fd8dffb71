/*
 * Binds the rows of a full reply thread: avatar, text, time, like count and icon, and a name line
 * that reads either the author alone or author, reply string and target user. One row can be
 * highlighted by comment id through setSelectedCommentId. Each name on the name line is a link
 * span that opens CommunityAuthorActivity directly with that user's id, with no listener involved.
 * Like and avatar taps go to the base adapter's child-click handling.
 */
package cn.lanlavo.international.modules.community.subscription.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.community.material.v.CommunityAuthorActivity;
import cn.lanlavo.international.modules.community.subscription.m.SubscriptionCommentModel;
import cn.lanlavo.international.utils.DateTimeUtils;

import androidx.core.content.ContextCompat;
import app.config3.AppConstants;
import app.image.CircleTransform;
import app.text.link.AgreementLinkSpan;
import link.AgreementLinkifier;
import app.session.UserManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.DrawableRequestBuilder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class SubscriptionSubCommentAdapter extends BaseQuickAdapter<SubscriptionCommentModel,BaseViewHolder> {
    /**
     * -1 means no row is highlighted until a real id is set.
     */
    private long selectedCommentId = -1;

    public SubscriptionSubCommentAdapter(List<SubscriptionCommentModel> data) {
        super(R.layout.item_subcription_subcomment, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final SubscriptionCommentModel item) {
        // The logo drawable shows while loading and on failure, and CircleTransform crops the
        // loaded image to a circle.
        DrawableRequestBuilder<String> load = Glide.with(mContext).load(UserManager.nullToEmptyStr(item.getPic()))
                .placeholder(R.mipmap.logo).error(R.mipmap.logo);
        load.transform(new CircleTransform(mContext)).into((ImageView) helper.getView(R.id.iv_community_header));
        helper.setText(R.id.tv_comment_content, TextUtils.isEmpty(item.getComment()) ? "" : item.getComment())
                .setText(R.id.tv_comment_time, DateTimeUtils.formatChatTimeShort(item.getTimeStamp()))
                .setText(R.id.tv_comment_like, String.valueOf(item.getLikeCount()));

        helper.setImageResource(R.id.iv_comment_like, item.isLike() ?
                R.drawable.ic_comment_like_selected : R.drawable.ic_comment_like_default);

        // Both branches set a background, because a recycled row would otherwise keep the
        // highlight of the comment bound to it before.
        if (item.getCommentId() == selectedCommentId) {
            helper.getView(R.id.ll_container).setBackgroundResource(R.drawable.shape_shadow_middle_radius_5_color_cecece);
        } else {
            helper.getView(R.id.ll_container).setBackgroundResource(R.drawable.selector_shadow_middle_radius_5_f8_to_gray);
        }

        // Unlike the top-level adapter, this name line has no ": comment" suffix, since the
        // comment text has its own view.
        String content = TextUtils.isEmpty(item.getToUserName()) ? (item.getUserName()) : item.getUserName() + mContext.getString(R.string.reply) + item.getToUserName();
        helper.setText(R.id.tv_comment_name, content);
        // Applied after setText so the spans match the final name text.
        AgreementLinkifier.into((TextView) helper.getView(R.id.tv_comment_name)).withSpans(buildUserLinks(item)).apply();

        helper.addOnClickListener(R.id.layout_comment_like)
                .addOnClickListener(R.id.iv_community_header);
        // Uses the same divider rule as the comment adapter: the divider is hidden only where the
        // layout position equals the data count.
        helper.setVisible(R.id.view_divider, helper.getLayoutPosition() != getData().size());
    }

    /**
     * The author span comes first, then a target span when toUserName is non-empty. Each tap opens
     * the author page for the matching user id.
     */
    private List<AgreementLinkSpan> buildUserLinks(final SubscriptionCommentModel subscriptionCommentModel) {
        List<AgreementLinkSpan> agreementLinkSpans = new ArrayList<>();
        AgreementLinkSpan agreementLinkSpan = new AgreementLinkSpan(subscriptionCommentModel.getUserName());
        agreementLinkSpan.setNormalColor(ContextCompat.getColor(mContext, R.color.light_blue));
        agreementLinkSpan.setUnderlined(false);
        agreementLinkSpan.setListener(new AgreementLinkSpan.OnLinkClickListener() {
            @Override
            public void onLinkClick(String link) {
                startAuthorActivity(subscriptionCommentModel.getUserId());
            }
        });
        agreementLinkSpans.add(agreementLinkSpan);

        if (!TextUtils.isEmpty(subscriptionCommentModel.getToUserName())) {
            AgreementLinkSpan toUserLinkSpan = new AgreementLinkSpan(subscriptionCommentModel.getToUserName());
            toUserLinkSpan.setNormalColor(ContextCompat.getColor(mContext, R.color.light_blue));
            toUserLinkSpan.setUnderlined(false);
            toUserLinkSpan.setListener(new AgreementLinkSpan.OnLinkClickListener() {
                @Override
                public void onLinkClick(String link) {
                    startAuthorActivity(subscriptionCommentModel.getToUserId());
                }
            });
            agreementLinkSpans.add(toUserLinkSpan);
        }
        return agreementLinkSpans;
    }

    /**
     * The id is put into the intent as a long extra under AppConstants.IntentKeys.authorIdKey.
     */
    private void startAuthorActivity(long authorId) {
        Intent intent = new Intent(mContext, CommunityAuthorActivity.class);
        intent.putExtra(AppConstants.IntentKeys.authorIdKey, authorId);
        mContext.startActivity(intent);
    }

    /**
     * Only stores the id. Rows show the new highlight after the caller rebinds them, for example
     * with notifyDataSetChanged.
     */
    public void setSelectedCommentId(long selectedCommentId) {
        this.selectedCommentId = selectedCommentId;
    }
}
