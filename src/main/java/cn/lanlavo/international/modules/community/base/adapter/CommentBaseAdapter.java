/*
 * Binds comment rows in a BaseQuickAdapter list. Each row shows the commenter's round avatar,
 * text, short time, name, like count and like state, then up to three replies. When there are more
 * replies, a summary row with the total reply count follows them. Reply rows are inflated by
 * SubCommentRenderer into the row's sub-comment container, and their user names get link spans
 * through AgreementLinkifier. Taps on the reply container, like button, avatar and name are
 * registered as child clicks for the adapter's owner to handle, while the name spans and summary
 * link carry empty listeners.
 */
package cn.lanlavo.international.modules.community.base.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.image.CircleTransform;
import app.session.UserManager;
import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.community.base.m.CommentBaseModel;
import cn.lanlavo.international.utils.DateTimeUtils;
import cn.lanlavo.international.widget.textlink.TextViewWithClick;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import androidx.core.content.ContextCompat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import app.text.link.AgreementLinkSpan;
import link.AgreementLinkifier;

public class CommentBaseAdapter extends BaseQuickAdapter<CommentBaseModel, CommentBaseAdapter.CommentViewHolder> {

    public interface CommentCallback {

    }

    public CommentBaseAdapter() {
        // Starts with an empty mutable list; rows come from data set on the adapter later.
        super(R.layout.item_comment_base, new ArrayList<CommentBaseModel>());
    }

    @Override
    protected void convert(CommentViewHolder helper, CommentBaseModel item) {
        // The avatar is cropped to a circle, and the friend avatar icon shows while loading and on
        // error.
        Glide.with(mContext)
                .load(UserManager.nullToEmptyStr(item.getPic()))
                .placeholder(R.mipmap.icon_friend_avatar)
                .error(R.mipmap.icon_friend_avatar)
                .transform(new CircleTransform(mContext))
                .into((ImageView) helper.getView(R.id.iv_community_header));

        // Null or empty comment text is written as an empty string.
        helper.setText(R.id.tv_comment_content,TextUtils.isEmpty(item.getComment())?"":item.getComment())
                .setText(R.id.tv_comment_time,DateTimeUtils.formatChatTimeShort(item.getTimeStamp()))
                .setText(R.id.tv_comment_name,item.getUserName())
                .setText(R.id.tv_comment_like,String.valueOf(item.getLikeCount()));
        // likeIcon is looked up once in CommentViewHolder, so each bind only sets its selected
        // state.
        helper.likeIcon.setSelected(item.isLike());

        bindSubComments(helper,item.getReplyComments(),item);

        // These register child clicks, so the adapter's child-click listener receives them
        // together with the row position.
        helper.addOnClickListener(R.id.layout_sub_content_container)
                .addOnClickListener(R.id.layout_comment_like)
                .addOnClickListener(R.id.iv_community_header)
                .addOnClickListener(R.id.tv_comment_name);
        // A null reply list is treated like an empty one, as in bindSubComments.
        helper.setGone(R.id.layout_sub_content_container, item.getReplyComments() != null && !item.getReplyComments().isEmpty());
    }

    private void bindSubComments(BaseViewHolder holder, List<CommentBaseModel> replyComments, CommentBaseModel item) {
        // Only a non-null reply list is drawn; a null list leaves the recycled container as it
        // was, and convert then hides it.
        final LinearLayout subContainer = holder.getView(R.id.layout_sub_content_container);
        if (replyComments != null) {
            // Rows are recycled, so earlier reply views are removed before new ones are added, or
            // they would pile up across binds.
            subContainer.removeAllViews();
            // Caps the shown replies at three: a list of 5 gives 3 rows, and a list of 2 gives 2.
            int length = replyComments.size() >= 3 ? 3 : replyComments.size();
            for (int i = 0; i < length; i++) {
                CommentBaseModel reply = replyComments.get(i);
                new SubCommentRenderer(holder, reply, i).addSubComment(subContainer);
            }
            // A summary row follows when either the reply count or the list size exceeds three.
            // For example, 2 listed replies with a reply count of 7 show 2 rows plus a summary
            // carrying 7.
            if (item.getReplyCount() > 3 || item.getReplyComments().size() > 3) {
                new SubCommentRenderer(holder, null, -1).addTotalReplies(subContainer, item.getReplyCount());
            }
        }

    }
    /**
     * Builds one sub-comment view. model is null for the summary row, which only uses
     * addTotalReplies, so addSubComment and buildReplyLinks need a model.
     */
    private class SubCommentRenderer {

        private BaseViewHolder holder;
        private int replyIndex;
        private CommentBaseModel model;

        SubCommentRenderer(BaseViewHolder holder,
                           CommentBaseModel model,
                           int replyIndex) {
            this.model = model;
            this.replyIndex = replyIndex;
            this.holder = holder;
        }

        private void addSubComment(LinearLayout subContainer) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_sub_comment_content, null);
            TextViewWithClick text = view.findViewById(R.id.tv_sub_comment_content);
            // With a reply target the text reads author, the reply string, target, a colon and the
            // comment; without one it reads author, colon, comment.
            if (!TextUtils.isEmpty(model.getToUserName())) {
                text.setText(model.getUserName() + mContext.getString(R.string.reply) + model.getToUserName() + ": " + model.getComment());
            } else {
                text.setText(model.getUserName() + ": " + model.getComment());
            }
            subContainer.addView(view);

            // Spans built from the user names are applied to the text just set.
            AgreementLinkifier.into(text)
                    .withSpans(buildReplyLinks())
                    .apply();

            // no comment callback is attached, the click is only consumed
            text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            // Returning false leaves the long press unconsumed, so it passes on to other
            // long-click handling.
            text.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return false;
                }
            });

        }

        private void addTotalReplies(LinearLayout subContainer, int totalCount) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_sub_comment_content, null);
            TextView textView = view.findViewById(R.id.tv_sub_comment_content);
            // The count is formatted into the total_subcomments string using the default locale.
            String s = String.format(Locale.getDefault(), mContext.getString( R.string.total_subcomments),
                                  totalCount);
            textView.setText(s);

            // The text is narrowed to its content width for this summary row; reply rows keep the
            // layout's width.
            ViewGroup.LayoutParams layoutParams = textView.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            textView.setLayoutParams(layoutParams);

            ImageView iv_arrow = view.findViewById(R.id.iv_arrow_sub_comment_content);
            // The arrow appears only on the summary row; reply rows leave it as the layout
            // defines.
            iv_arrow.setVisibility(View.VISIBLE);
            subContainer.addView(view);
            // The whole summary string becomes one span, not underlined, in the c_303030 color,
            // with a listener that does nothing.
            AgreementLinkSpan span = new AgreementLinkSpan(s);
            span.setUnderlined(false)
                    .setNormalColor(ContextCompat.getColor(mContext, R.color.c_303030))
                    .setListener(new AgreementLinkSpan.OnLinkClickListener() {
                        @Override
                        public void onLinkClick(String url) {
                        }
                    });

            AgreementLinkifier.into(textView)
                    .withSpan(span)
                    .apply();
        }

        /**
         * Returns a span for the reply target, when there is one, followed by one for the author.
         * Both use the link color, no underline and an empty click listener.
         */
        private List<AgreementLinkSpan> buildReplyLinks() {
            List<AgreementLinkSpan> spans = new ArrayList<>();
            AgreementLinkSpan replyToUserName;

            AgreementLinkSpan userName =
                    new AgreementLinkSpan(model.getUserName());
            userName.setNormalColor(
                    ContextCompat.getColor(mContext, R.color.link));
            userName.setUnderlined(false);
            userName.setListener(new AgreementLinkSpan.OnLinkClickListener() {
                @Override
                public void onLinkClick(String url) {
                }
            });

            if (!TextUtils.isEmpty(model.getToUserName())) {
                replyToUserName = new AgreementLinkSpan(model.getToUserName());
                replyToUserName.setNormalColor(
                        ContextCompat.getColor(mContext, R.color.link));
                replyToUserName.setUnderlined(false);
                replyToUserName.setListener(new AgreementLinkSpan.OnLinkClickListener() {
                    @Override
                    public void onLinkClick(String url) {
                    }
                });
                spans.add(replyToUserName);
            }

            spans.add(userName);

            return spans;
        }
    }

    class CommentViewHolder extends BaseViewHolder {

        private ImageView likeIcon;

        public CommentViewHolder(View view) {
            super(view);
            // Looked up once per holder, so convert reaches the like icon without a view search on
            // every bind.
            likeIcon = getView(R.id.iv_comment_like);
        }
    }

}
