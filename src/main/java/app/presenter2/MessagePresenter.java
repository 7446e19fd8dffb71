/*
 * Drives the community message list. Pages come from the network until one comes back short.
 * Paging then switches to messages stored locally through LitePal, starting again at page 0. Both
 * sources share one page model, which blocks overlapping loads and marks the end. Clicking a
 * message marks it read in memory and in the database, then opens a material, author, comment or
 * subscription screen chosen by the message type.
 */
package app.presenter2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.lanlavo.international.entity.PageModel;
import cn.lanlavo.international.modules.base.model.BaseResultEntity;
import cn.lanlavo.international.modules.community.material.m.CommunityMaterialModel;
import cn.lanlavo.international.modules.community.material.v.CommunityAuthorActivity;
import cn.lanlavo.international.modules.community.material.v.MaterialDetailActivity;
import cn.lanlavo.international.modules.community.message.m.CommunityMessageModel;
import cn.lanlavo.international.modules.community.message.m.MessageContentModel;
import cn.lanlavo.international.modules.community.subscription.v.SubCommentListActivity;
import cn.lanlavo.international.modules.community.subscription.v.SubscriptionDetailActivity;
import cn.lanlavo.international.modules.friend.m.FriendsDetailInfo;
import cn.lanlavo.international.modules.friend.m.GetUserDetailRequest;

import java.util.ArrayList;
import java.util.List;

import api.service.CommunityApi2;
import api.service.FriendApi;
import app.config3.AppConstants;
import app.http.ResponseSubscriber;
import app.util.ToastUtils;
import callback.ResultCallback;
import message.CommunityMessageFragment;
import mvp.base.BasePresenter;

import org.litepal.crud.DataSupport;

public class MessagePresenter extends BasePresenter<CommunityMessageFragment> {
    private final PageModel pageModel = new PageModel();
    /**
     * Set once a short network page is seen. From then on, loadNextPage reads only from the local
     * store.
     */
    private boolean localLoaded = false;
    private final CommunityMessageModel latestMessage;

    public MessagePresenter(CommunityMessageFragment mvpView) {
        super(mvpView);

        // Captured once at construction. Its id bounds the local query, so rows stored later are
        // not paged in. A null value means there is nothing local to show.
        latestMessage = DataSupport.select("*").findLast(CommunityMessageModel.class);
    }

    private void loadLocalMessages() {
        if (latestMessage == null) {
            // With no stored rows, the list ends at once on the calling thread, and the loading
            // flag the caller set is cleared.
            pageModel.setPageLoading(false);
            pageModel.setPageEnd(true);
            mvpView.showNoMoreData();
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (mvpView == null) {
                    return;
                }
                try {
                    // The query runs on a plain background thread after a 200 ms pause. It pages
                    // newest first by timeStamp with an offset of index times size, so page 2 with
                    // a size of 20 skips 40 rows and returns up to the next 20.
                    Thread.sleep(200);
                    //local
                    final List<CommunityMessageModel> messages = DataSupport
                        .where("id <= ?", String.valueOf(latestMessage.getId()))
                        .select("*")
                        .order("timeStamp DESC")
                        .offset(pageModel.getPageIndex() * pageModel.getPageSize())
                        .limit(pageModel.getPageSize())
                        .find(CommunityMessageModel.class);
                    Activity activity = mvpView.getActivity();
                    // Results are dropped if the hosting activity is missing or destroyed.
                    if (activity == null || activity.isDestroyed()) {
                        return;
                    }
                    // The view update and the page model changes happen on the UI thread through
                    // this post.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isViewNull()) {
                                return;
                            }
                            // false marks these rows as local, while the network path passes true.
                            mvpView.appendCommunityMessages((ArrayList<CommunityMessageModel>) messages, pageModel.getPageIndex(), false);

                            // A short or null local page is the real end of the list. Unlike a
                            // short network page, it does not switch to another source.
                            if (messages == null || messages.size() < pageModel.getPageSize()) {
                                pageModel.setPageEnd(true);
                                mvpView.showNoMoreData();
                            }
                            // The index advances and the loading flag clears only after the page
                            // is appended, so the next loadNextPage continues with the following
                            // local page.
                            pageModel.addPageIndex();
                            pageModel.setPageLoading(false);
                        }
                    });
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }

            }
        }).start();
    }

    private void openMaterial(CommunityMessageModel message) {
        if (message.getContent() != null) {
            // Only the group id and the user id are filled in, and the detail screen receives this
            // model as a Serializable extra.
            CommunityMaterialModel material = new CommunityMaterialModel();
            material.setGroupId(message.getContent().getGroupId());
            material.setUserId(message.getContent().getUserId());
            Bundle bundle = new Bundle();
            bundle.putSerializable(AppConstants.IntentKeys.materialKey, material);
            mvpView.startActivity(MaterialDetailActivity.class, bundle);
        }
    }

    private void openComment(CommunityMessageModel message) {
        MessageContentModel content = message.getContent();
        if (content == null) {
            return;
        }
        // A comment id of zero or below falls back to the subscription screen for the same
        // content.
        if (content.getCommentId() <= 0) {
            openSubscription(message);
            return;
        }
        Bundle bundle = new Bundle();
        // The content id goes under the sub-comment key. The comment, subscription and reply
        // comment ids travel under their own plain keys.
        bundle.putLong(AppConstants.IntentKeys.subcommentCommentIdKey, content.getContentId());
        bundle.putLong("userId", content.getUserId());
        bundle.putLong("comment_id", content.getCommentId());
        bundle.putLong("subscription_id", content.getSubscriptionId());
        bundle.putLong("reply_comment_id", content.getReplyCommentId());

        mvpView.startActivity(SubCommentListActivity.class, bundle);
    }

    private void openSubscription(CommunityMessageModel message) {
        MessageContentModel content = message.getContent();
        if (content == null) {
            ToastUtils.showText(mvpView.getActivity(), "content is null");
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putLong("userId", content.getUserId());
        bundle.putLong("contentId", content.getContentId());
        bundle.putLong("subscriptionId", content.getSubscriptionId());
        mvpView.startActivity(SubscriptionDetailActivity.class, bundle);
    }

    private void openAuthor(CommunityMessageModel model) {
        GetUserDetailRequest request = new GetUserDetailRequest();
        // Messages without content are ignored.
        if (model.getContent() == null) {
            return;
        }
        request.userId = model.getContent().getUserId();
        // The author screen opens only after the user detail request succeeds, with the nick name,
        // user name, picture and user id passed as extras.
        FriendApi.getUserDetail(request, new ResponseSubscriber<>(new ResultCallback<BaseResultEntity<FriendsDetailInfo>>() {
            @Override
            public void onNext(BaseResultEntity<FriendsDetailInfo> result) {
                if (mvpView == null || result == null) {
                    return;
                }
                FriendsDetailInfo friendsDetailInfo = result.content;
                Intent it = new Intent(mvpView.getActivity(), CommunityAuthorActivity.class);
                it.putExtra(AppConstants.IntentKeys.nickNameKey, friendsDetailInfo.getNickName());
                it.putExtra(AppConstants.IntentKeys.userNameKey, friendsDetailInfo.getUserName());
                it.putExtra(AppConstants.IntentKeys.picKey, friendsDetailInfo.getPic());
                it.putExtra(AppConstants.IntentKeys.authorIdKey, friendsDetailInfo.getUserId());
                mvpView.startActivity(it);
            }

            // Failures are ignored, so nothing opens and nothing is shown.
            @Override
            public void onError(int code, String msg) {

            }


        }));
    }

    public void onMessageClick(CommunityMessageModel model) {
        if (model == null) {
            return;
        }
        // Read state is written only on the first click; later clicks go straight to routing.
        if (!model.isHasRead()) {
            model.setHasRead(true);
            // A network message is matched to a stored row by messageId, and that row is updated.
            // If no row is stored, only the in-memory flag changes. A local message updates its
            // own row by id.
            if (!model.isLocal()) {
                CommunityMessageModel m = DataSupport.where("messageId = ?", String.valueOf(model.getMessageId()))
                    .findFirst(CommunityMessageModel.class);
                if (m != null) {
                    m.setHasRead(true);
                    m.update(m.getId());
                }
            } else {
                model.update(model.getId());
            }
        }
        int type = model.getType();
        // Types 2 and 10 open the material detail, 1 the author, 3 and 6 the comment thread, and 4
        // and 5 the subscription. Any other type is only marked read.
        switch (type) {
            case 10:
                openMaterial(model);
                break;
            case 1:
                openAuthor(model);
                break;
            case 2:
                openMaterial(model);
                break;
            case 3:
                openComment(model);
                break;
            case 4:
                openSubscription(model);
                break;
            case 5:
                openSubscription(model);
                break;
            case 6:
                openComment(model);
                break;
            default:
                break;
        }
    }

    public void loadNextPage() {
        // Ignored while a load is pending or after the end is reached. Network and local loads
        // share these flags.
        if (pageModel.isPageLoading() || pageModel.isPageEnd()) {
            return;
        }
        pageModel.setPageLoading(true);

        // local load
        if (localLoaded) {
            loadLocalMessages();
            return;
        }

        //net load
        CommunityApi2.getSubMessages(0, pageModel.getPageIndex(), pageModel.getPageSize(),
            new ResponseSubscriber<>(new ResultCallback<BaseResultEntity<ArrayList<CommunityMessageModel>>>() {

                            @Override
                            public void onNext(BaseResultEntity<ArrayList<CommunityMessageModel>> model) {
                                // Cleared before the checks so a retry is possible.
                                // It is set again below before switching to local messages.
                                pageModel.setPageLoading(false);
                                if (model == null || mvpView == null) {
                                    return;
                                }
                                ArrayList<CommunityMessageModel> messages = model.content;
                                // Network rows are appended with true before the page size check,
                                // so a short final network page is still shown.
                                mvpView.appendCommunityMessages(messages, pageModel.getPageIndex(), true);

                                int pageSize = pageModel.getPageSize();

                                //refresh page end
                                if (messages == null || messages.size() < pageSize) {
                                    // A short network page, say 5 of 20, switches to local paging.
                                    // The index restarts at 0, the loading flag is set again, and
                                    // local page 0 loads at once.
                                    localLoaded = true;
                                    pageModel.setPageIndex(0);
                                    pageModel.setPageLoading(true);
                                    loadLocalMessages();
                                } else {
                                    // A full page only advances the index. The end of the list is
                                    // decided by the local source.
                                    pageModel.addPageIndex();
                                }
                            }

                            @Override
                            public void onError(int code, String msg) {
                                // The index stays where it is, so the next call retries the same
                                // network page.
                                pageModel.setPageLoading(false);
                                if (mvpView == null) {
                                    return;
                                }
                                ToastUtils.showText(mvpView.getActivity(), msg);
                            }
                        }));
    }
}
