/*
 * Binds each top-level comment row in a subscription comment list: avatar, text, time, author
 * name, like count and icon, then up to three inline replies and, for longer threads, a total row.
 * convert fills the row and calls bindSubComments, which rebuilds the reply container whenever the
 * reply list is non-null, because rows are recycled. Reply names become coloured link spans. Reply
 * taps, long presses, name taps and the total row all report through one optional
 * CommentActionListener. The like, avatar, name and container views are also registered with the
 * base adapter's child-click handling, which the host wires up separately.
 */
package cn.lanlavo.international.modules.community.subscription.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.community.subscription.m.SubscriptionCommentModel;
import cn.lanlavo.international.utils.DateTimeUtils;
import cn.lanlavo.international.widget.textlink.TextViewWithClick;

import androidx.core.content.ContextCompat;
import app.image.CircleTransform;
import app.text.link.AgreementLinkSpan;
import link.AgreementLinkifier;
import app.session.UserManager;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SubscriptionCommentAdapter extends BaseQuickAdapter<SubscriptionCommentModel,BaseViewHolder> {
    /**
     * May be null. Each callback reads it at tap time, so setListener works whether it is called
     * before or after rows are bound.
     */
    private CommentActionListener listener;

    /**
     * Every row inflates item_subscription_comment, and the list goes to the base adapter, which
     * exposes it through getData.
     */
    public SubscriptionCommentAdapter(List<SubscriptionCommentModel> data) {
        super(R.layout.item_subscription_comment, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final SubscriptionCommentModel item) {
        // The logo drawable is shown while the avatar loads and if loading fails, and
        // CircleTransform crops the result to a circle.
        Glide.with(mContext).load(UserManager.nullToEmptyStr(item.getPic()))
                .placeholder(R.mipmap.logo).error(R.mipmap.logo).transform(new CircleTransform(mContext)).into((ImageView) helper.getView(R.id.iv_community_header));
        // TextUtils.isEmpty is true for both null and "", so the content view never receives a
        // null comment.
        helper.setText(R.id.tv_comment_content,
                TextUtils.isEmpty(item.getComment())? "": item.getComment())
                .setText(R.id.tv_comment_time, DateTimeUtils.formatChatTimeShort(item.getTimeStamp()))
                .setText(R.id.tv_comment_name,item.getUserName())
                .setText(R.id.tv_comment_like,String.valueOf(item.getLikeCount()));

        helper.setImageResource(R.id.iv_comment_like,item.isLike()?
                R.drawable.ic_comment_like_selected: R.drawable.ic_comment_like_default);

        // The divider is hidden only on the row whose layout position equals the comment count.
        // For example, with one header row and five comments, that is the fifth comment, at layout
        // position 5.
        helper.setVisible(R.id.view_divider, helper.getLayoutPosition() != getData().size());
        bindSubComments(helper, item.getReplyComments(), item);

        // Taps on these views go to the base adapter's item-child click listener, not to
        // CommentActionListener.
        helper.addOnClickListener(R.id.layout_sub_content_container)
                .addOnClickListener(R.id.layout_comment_like)
                .addOnClickListener(R.id.iv_community_header)
                .addOnClickListener(R.id.tv_comment_name);

        // This runs after bindSubComments. A null reply list is treated as empty here, as in
        // bindSubComments.
        helper.setGone(R.id.layout_sub_content_container, item.getReplyComments() != null && !item.getReplyComments().isEmpty());
    }

    /**
     * subComments is a raw list, and each element is cast to SubscriptionCommentModel. model is
     * the parent comment and supplies the reply count for the total row.
     */
    private void bindSubComments(final BaseViewHolder helper, List subComments, final SubscriptionCommentModel model) {
        LinearLayout mLayoutSubContentContainer = (LinearLayout) helper.getView(R.id.layout_sub_content_container);
        if (subComments != null) {
            // Clearing first keeps replies from a previously bound comment out of a recycled row.
            // With a null list the container is left untouched, and convert then hides it.
            mLayoutSubContentContainer.removeAllViews();
            for (int i = 0; i < subComments.size(); i++) {
                final SubscriptionCommentModel subContent = (SubscriptionCommentModel) subComments.get(i);
                View mItemSubCommentContentView = LayoutInflater.from(mContext).inflate(R.layout.item_sub_comment_content, null);
                TextViewWithClick mSubContentTxt = (TextViewWithClick) mItemSubCommentContentView.findViewById(R.id.tv_sub_comment_content);
                final int finalIndex = i;
                // at most three replies are shown inline
                if (i >= 3) {
                    break;
                }
                // With no target user the text reads "author: comment". Otherwise the reply string
                // sits between the two names, for example "A" + reply + "B" + ": text".
                String content = TextUtils.isEmpty(subContent.getToUserName()) ?
                        subContent.getUserName() + ": " + subContent.getComment() :
                        subContent.getUserName() + mContext.getString(R.string.reply) + subContent.getToUserName() + ": " + subContent.getComment();
                mSubContentTxt.setText(content);
                mLayoutSubContentContainer.addView(mItemSubCommentContentView);
                // Runs after setText so the spans apply to the final reply text, making the author
                // and target names tappable.
                AgreementLinkifier.into(mSubContentTxt).withSpans(buildSubCommentActions(helper.getLayoutPosition(), i, subContent)).apply();
                mSubContentTxt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            // Like the "total" link, this subtracts the header count, so the
                            // listener gets the comment's data position.
                            listener.onCommentClick(helper.getLayoutPosition() - getHeaderLayoutCount());
                        }
                    }
                });
                mSubContentTxt.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (listener != null) {
                            // index is the reply's slot in the inline list, from 0 to 2. position
                            // is the raw layout position, with header rows included.
                            listener.onCommentLongClick(v, helper.getLayoutPosition(), finalIndex, subContent);
                        }
                        // Returning false leaves the long press unconsumed, so the framework can
                        // still deliver the click, and with it onCommentClick, when the finger
                        // lifts.
                        return false;
                    }
                });
            }

            // getReplyComments here returns the same non-null list that was passed in as
            // subComments. Example: a replyCount of 7 with three inline replies appends one row
            // showing 7 in the total string.
            if (model.getReplyCount() > 3 || model.getReplyComments().size() > 3) {
                View mItemSubCommentContentView = LayoutInflater.from(mContext).inflate(R.layout.item_sub_comment_content, null);
                TextView mSubContentTxt = (TextView) mItemSubCommentContentView.findViewById(R.id.tv_sub_comment_content);
                // The count is formatted with the device's default locale.
                String totalText = String.format(Locale.getDefault(), mContext.getString(R.string.total_subcomments), model.getReplyCount());
                mSubContentTxt.setText(totalText);
                mLayoutSubContentContainer.addView(mItemSubCommentContentView);

                // The span covers the whole total text, so a tap anywhere on it reaches
                // onCommentClick.
                AgreementLinkSpan agreementLinkSpan = new AgreementLinkSpan(totalText);
                agreementLinkSpan.setUnderlined(false).setNormalColor(ContextCompat.getColor(mContext, R.color.light_blue))
                        .setListener(new AgreementLinkSpan.OnLinkClickListener() {
                            @Override
                            public void onLinkClick(String link) {
                                if (listener != null) {
                                    listener.onCommentClick(helper.getLayoutPosition() - getHeaderLayoutCount());
                                }
                            }
                        });
                AgreementLinkifier.into(mSubContentTxt).withSpan(agreementLinkSpan).apply();
            }
        }
    }

    /**
     * The target-user span, if any, is added before the author span. Each span forwards the reply
     * model to the listener's matching name callback.
     */
    private List<AgreementLinkSpan> buildSubCommentActions(final int position, final int index, final SubscriptionCommentModel model) {
        List<AgreementLinkSpan> agreementLinkSpans = new ArrayList<>();
        AgreementLinkSpan userNameSpan = new AgreementLinkSpan(model.getUserName());
        userNameSpan.setNormalColor(ContextCompat.getColor(mContext, R.color.light_blue));
        userNameSpan.setUnderlined(false);
        userNameSpan.setListener(new AgreementLinkSpan.OnLinkClickListener() {
            @Override
            public void onLinkClick(String link) {
                if (listener != null) {
                    listener.onUserNameClick(model);
                }
            }
        });

        // A target span exists only for a non-empty toUserName, which matches the text built in
        // bindSubComments.
        if (!TextUtils.isEmpty(model.getToUserName())) {
            AgreementLinkSpan toUserSpan = new AgreementLinkSpan(model.getToUserName());
            toUserSpan.setNormalColor(ContextCompat.getColor(mContext, R.color.light_blue));
            toUserSpan.setUnderlined(false);
            toUserSpan.setListener(new AgreementLinkSpan.OnLinkClickListener() {
                @Override
                public void onLinkClick(String link) {
                    if (listener != null) {
                        listener.onToUserNameClick(model);
                    }
                }
            });
            agreementLinkSpans.add(toUserSpan);
        }
        agreementLinkSpans.add(userNameSpan);
        return agreementLinkSpans;
    }

    /**
     * Replaces any earlier listener. Passing null stops all callbacks, since each one checks for
     * null.
     */
    public void setListener(CommentActionListener listener) {
        this.listener = listener;
    }

    /**
     * onCommentClick gets data positions (header rows subtracted); onCommentLongClick gets the
     * adapter layout position.
     */
    public interface CommentActionListener{
        /**
         * Called only for inline reply rows, never for the total row.
         */
        void onCommentLongClick(View view, int position, int index, SubscriptionCommentModel model);

        void onUserNameClick(SubscriptionCommentModel model);

        void onToUserNameClick(SubscriptionCommentModel model);

        /**
         * Fired both for a tap on an inline reply and for a tap on the total row, each time with
         * the parent comment's data position.
         */
        void onCommentClick(int position);
    }

}
