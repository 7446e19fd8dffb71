/*
 * Static gateway from the community screens to the backend. Each method passes one request body
 * and a caller-supplied ResponseSubscriber to the shared RetrofitClient's post2 under a fixed
 * endpoint name, and returns nothing, so replies reach the caller only through that subscriber.
 * Most methods pass a prebuilt request object straight through. A few build a Gson JsonObject by
 * hand, and the paged follow, notice and message calls take the user id from the session held by
 * UserManager. The class keeps no state, and its one side effect besides the request is the
 * FollowNumberEvent that the subscription-state update posts on the event bus.
 */
package api.service;

import eventbus.EventBusHelper;
import app.http.ResponseSubscriber;
import app.network.RetrofitClient;
import cn.lanlavo.international.api.request.PageRequest;
import cn.lanlavo.international.api.request.UserRequest;
import cn.lanlavo.international.eventbus.FollowNumberEvent;
import cn.lanlavo.international.modules.base.model.BaseResultEntity;
import cn.lanlavo.international.modules.community.base.m.AddCommentResult;
import cn.lanlavo.international.modules.community.material.m.CollectionGroup;
import cn.lanlavo.international.modules.community.material.m.CommunityMaterialModel;
import cn.lanlavo.international.modules.community.material.m.FansAndFollowModel;
import cn.lanlavo.international.modules.community.material.m.MaterialReportModel;
import cn.lanlavo.international.modules.community.material.m.MaterialsBean;
import cn.lanlavo.international.modules.community.material.m.request.AddGroupRequest;
import cn.lanlavo.international.modules.community.material.m.request.AddMaterialsRequest;
import cn.lanlavo.international.modules.community.material.m.request.AddReportRequest;
import cn.lanlavo.international.modules.community.material.m.request.GetGroupMaterialRequest;
import cn.lanlavo.international.modules.community.material.m.request.GetMaterialsByGroupNameRequest;
import cn.lanlavo.international.modules.community.material.m.request.GetSquareMaterialRequest;
import cn.lanlavo.international.modules.community.material.m.request.GetUserGroupNameRequest;
import cn.lanlavo.international.modules.community.material.m.request.UpdateCollectionRequest;
import cn.lanlavo.international.modules.community.material.m.request.UpdateLikeRequest;
import cn.lanlavo.international.modules.community.message.m.AdMessageModel;
import cn.lanlavo.international.modules.community.message.m.CommunityMessageModel;
import cn.lanlavo.international.modules.community.subscription.m.AddSubscriptionCommentResult;
import cn.lanlavo.international.modules.community.subscription.m.CommunitySubscriptionModel;
import cn.lanlavo.international.modules.community.subscription.m.SubsContentListModel;
import cn.lanlavo.international.modules.community.subscription.m.SubscriptionCategoryModel;
import cn.lanlavo.international.modules.community.subscription.m.SubscriptionCommentModel;
import cn.lanlavo.international.modules.community.subscription.m.SubscriptionInfoModel;
import cn.lanlavo.international.modules.community.subscription.m.request.AddSubCommentRequest;
import cn.lanlavo.international.modules.community.subscription.m.request.AddSubReplyCommentRequest;
import cn.lanlavo.international.modules.community.subscription.m.request.AddSubscriptionCommentRequest;
import cn.lanlavo.international.modules.community.subscription.m.request.AddSubscriptionContentRequest;
import cn.lanlavo.international.modules.community.subscription.m.request.AddSubscriptionRequest;
import cn.lanlavo.international.modules.community.subscription.m.request.DeleteCommentRequest;
import cn.lanlavo.international.modules.community.subscription.m.request.DeleteSubsContentsRequest;
import cn.lanlavo.international.modules.community.subscription.m.request.DeleteSubscriptionRequest;
import cn.lanlavo.international.modules.community.subscription.m.request.GetSubscriptionCommentsRequest;
import cn.lanlavo.international.modules.community.subscription.m.request.GetSubscriptionInfoRequest;
import cn.lanlavo.international.modules.community.subscription.m.request.GetSubscriptionsContentsRequest;
import cn.lanlavo.international.modules.community.subscription.m.request.GetSubscriptionsRequest;
import cn.lanlavo.international.modules.community.subscription.m.request.ReportSubscriptionRequest;
import cn.lanlavo.international.modules.community.subscription.m.request.UpdateSubCommentLikeRequest;
import cn.lanlavo.international.modules.community.subscription.m.request.UpdateSubContentLikeRequest;
import cn.lanlavo.international.modules.community.subscription.m.request.UpdateSubscribeState;
import cn.lanlavo.international.modules.community.subscription.m.request.UpdateSubscriptionInfoRequest;
import cn.lanlavo.international.modules.community.subscription.m.request.UpdateSubscriptionPrintCountRequest;
import cn.lanlavo.international.modules.community.trends.m.TrendsModel;
import cn.lanlavo.international.modules.expression.m.GetCollectMaterialRequest;
import cn.lanlavo.international.modules.mine.m.UserCollectModel;
import cn.lanlavo.international.modules.mine.m.request.DeleteCollectRequest;
import cn.lanlavo.international.modules.mine.m.request.DeleteMaterialsRequest;
import cn.lanlavo.international.modules.mine.m.request.GetUserCollectRequest;
import cn.lanlavo.international.modules.mine.m.request.TopCollectsRequest;
import cn.lanlavo.international.modules.mine.m.request.TopMaterialsRequest;
import cn.lanlavo.international.modules.mine.m.request.UpdateCollectRequest;
import app.session.UserManager;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class CommunityApi2 {
    /**
     * Sends the UserRequest body as it is to GetSubscriptionCategory; the categories come back as
     * a list inside a BaseResultEntity.
     */
    public static void fetchSubscriptionCategories(UserRequest userRequest, ResponseSubscriber<BaseResultEntity<List<SubscriptionCategoryModel>>> responseSubscriber) {
        RetrofitClient.getInstance().post2("GetSubscriptionCategory", userRequest, responseSubscriber);
    }

    /**
     * Shares the GetSubscriptionContentComments endpoint and request type with
     * fetchSubscriptionComments. The two differ only in the declared reply, a single
     * SubscriptionCommentModel here against a list there, so callers pick the method whose type
     * matches the reply they expect.
     */
    public static void fetchSubscriptionComment(GetSubscriptionCommentsRequest getSubscriptionCommentsRequest, ResponseSubscriber<BaseResultEntity<SubscriptionCommentModel>> responseSubscriber) {
        RetrofitClient.getInstance().post2("GetSubscriptionContentComments", getSubscriptionCommentsRequest, responseSubscriber);
    }

    public static void fetchSubscriptionComments(GetSubscriptionCommentsRequest getSubscriptionCommentsRequest, ResponseSubscriber<BaseResultEntity<List<SubscriptionCommentModel>>> responseSubscriber) {
        RetrofitClient.getInstance().post2("GetSubscriptionContentComments", getSubscriptionCommentsRequest, responseSubscriber);
    }

    /**
     * Answers with one SubscriptionInfoModel, not a list; the lookup keys travel inside the
     * request object.
     */
    public static void fetchSubscriptionInfo(GetSubscriptionInfoRequest getSubscriptionInfoRequest, ResponseSubscriber<BaseResultEntity<SubscriptionInfoModel>> responseSubscriber) {
        RetrofitClient.getInstance().post2("GetSubscriptionInfo", getSubscriptionInfoRequest, responseSubscriber);
    }

    /**
     * Builds the body by hand instead of using a request class. The three ids go in as JSON
     * numbers, and the content id is sent under the key contentId. For example, arguments 7, 42
     * and 3 send userId 7, contentId 42 and subscriptionId 3.
     */
    public static void fetchSubscriptionContentInfo(long userId, long subscriptionContentId, long subscriptionId, ResponseSubscriber<BaseResultEntity<CommunitySubscriptionModel>> responseSubscriber) {
        JsonObject param = new JsonObject();
        param.addProperty("userId", userId);
        param.addProperty("contentId", subscriptionContentId);
        param.addProperty("subscriptionId", subscriptionId);
        RetrofitClient.getInstance().post2("GetSubscriptionsContentInfo", param, responseSubscriber);
    }

    /**
     * Returns a list of SubsContentListModel; any paging or filtering comes only from the fields
     * of the request object.
     */
    public static void fetchSubscriptionContents(GetSubscriptionsContentsRequest request, ResponseSubscriber<BaseResultEntity<List<SubsContentListModel>>> responseSubscriber) {
        RetrofitClient.getInstance().post2("GetSubscriptionsContents", request, responseSubscriber);
    }

    /**
     * The endpoint string GetUserCollGroupsContainMaterials is shorter than the method name; the
     * reply is a list of UserCollectModel.
     */
    public static void fetchUserCollectGroupsContainingMaterials(GetUserCollectRequest request, ResponseSubscriber<BaseResultEntity<List<UserCollectModel>>> responseSubscriber) {
        RetrofitClient.getInstance().post2("GetUserCollGroupsContainMaterials", request, responseSubscriber);
    }

    /**
     * Takes the shared PageRequest rather than a dedicated request class.
     */
    public static void fetchUserCollectionGroups(PageRequest pageRequest, ResponseSubscriber<BaseResultEntity<List<CollectionGroup>>> responseSubscriber) {
        RetrofitClient.getInstance().post2("GetUserCollectionGroups", pageRequest, responseSubscriber);
    }

    /**
     * Answers with a single FansAndFollowModel rather than a list.
     */
    public static void fetchUserFollowAndFollowerCount(UserRequest request, ResponseSubscriber<BaseResultEntity<FansAndFollowModel>> responseSubscriber) {
        RetrofitClient.getInstance().post2("GetUserFollowAndFollowerCount", request, responseSubscriber);
    }

    /**
     * The reply is a plain list of strings, with no model type around each entry.
     */
    public static void fetchUserGroupNames(GetUserGroupNameRequest request, ResponseSubscriber<BaseResultEntity<List<String>>> responseSubscriber) {
        RetrofitClient.getInstance().post2("GetUserGroupName", request, responseSubscriber);
    }

    /**
     * Posts to SubscriptionsContentPrint; the reply is declared as BaseResultEntity<Object>, so no
     * specific payload type is given, as with the update, add and delete calls below that use the
     * same declaration.
     */
    public static void printSubscriptionContent(UpdateSubscriptionPrintCountRequest request, ResponseSubscriber<BaseResultEntity<Object>> responseSubscriber) {
        RetrofitClient.getInstance().post2("SubscriptionsContentPrint", request, responseSubscriber);
    }

    public static void updateCollectionConfig(UpdateCollectionRequest request, ResponseSubscriber<BaseResultEntity<Object>> responseSubscriber) {
        RetrofitClient.getInstance().post2("UpdateCollectionConfig", request, responseSubscriber);
    }

    /**
     * Takes UpdateCollectRequest from the mine package, not the UpdateCollectionRequest used by
     * updateCollectionConfig; each type goes to its own endpoint.
     */
    public static void updateCollectionGroup(UpdateCollectRequest request, ResponseSubscriber<BaseResultEntity<Object>> responseSubscriber) {
        RetrofitClient.getInstance().post2("UpdateCollectionGroup", request, responseSubscriber);
    }

    /**
     * Counterpart of updateMaterialsTop for collections, with a different request type and the
     * UpdateCollectionMaterialsTop endpoint.
     */
    public static void updateCollectionMaterialsTop(TopCollectsRequest request, ResponseSubscriber<BaseResultEntity<Object>> responseSubscriber) {
        RetrofitClient.getInstance().post2("UpdateCollectionMaterialsTop", request, responseSubscriber);
    }

    /**
     * UpdateLike takes UpdateLikeRequest. Likes on subscription content and on its comments go
     * through updateSubContentLike and updateSubContentCommentLike instead, each with its own
     * endpoint and request type.
     */
    public static void updateLike(UpdateLikeRequest request, ResponseSubscriber<BaseResultEntity<Object>> responseSubscriber) {
        RetrofitClient.getInstance().post2("UpdateLike", request, responseSubscriber);
    }

    public static void updateMaterialsTop(TopMaterialsRequest material, ResponseSubscriber<BaseResultEntity<Object>> responseSubscriber) {
        RetrofitClient.getInstance().post2("UpdateMaterialsTop", material, responseSubscriber);
    }

    public static void updateSubContentCommentLike(UpdateSubCommentLikeRequest request, ResponseSubscriber<BaseResultEntity<Object>> responseSubscriber) {
        RetrofitClient.getInstance().post2("UpdateSubContentCommentLike", request, responseSubscriber);
    }

    public static void updateSubContentLike(UpdateSubContentLikeRequest request, ResponseSubscriber<BaseResultEntity<Object>> responseSubscriber) {
        RetrofitClient.getInstance().post2("UpdateSubContentLike", request, responseSubscriber);
    }

    /**
     * Separate from updateSubscriptionState, which uses another endpoint and also raises an event.
     */
    public static void updateSubscription(UpdateSubscriptionInfoRequest request, ResponseSubscriber<BaseResultEntity<Object>> responseSubscriber) {
        RetrofitClient.getInstance().post2("UpdateSubscription", request, responseSubscriber);
    }

    public static void updateSubscriptionState(UpdateSubscribeState request, ResponseSubscriber<BaseResultEntity<Object>> responseSubscriber) {
        RetrofitClient.getInstance().post2("UpdateSubscriptionState", request, responseSubscriber);
        // The event is posted from this method right after post2 is called, not from the
        // subscriber, so listeners are told without regard to the server's answer and should not
        // take the event as proof that the change went through.
        EventBusHelper.getDefault().post(new FollowNumberEvent());
    }

    /**
     * The reply carries the new CollectionGroup, typed, unlike most add calls here.
     */
    public static void addCollectionGroup(AddGroupRequest addGroupRequest, ResponseSubscriber<BaseResultEntity<CollectionGroup>> responseSubscriber) {
        RetrofitClient.getInstance().post2("AddCollectionGroup", addGroupRequest, responseSubscriber);
    }

    public static void addMaterials(AddMaterialsRequest addGroupRequest, ResponseSubscriber<BaseResultEntity<Object>> responseSubscriber) {
        RetrofitClient.getInstance().post2("AddMaterials", addGroupRequest, responseSubscriber);
    }

    /**
     * AddReportRequest comes from the material model package; reports on subscription content go
     * through addSubscriptionContentReport with ReportSubscriptionRequest.
     */
    public static void addReport(AddReportRequest addReportRequest, ResponseSubscriber<BaseResultEntity<Object>> responseSubscriber) {
        RetrofitClient.getInstance().post2("AddReport", addReportRequest, responseSubscriber);
    }

    public static void addSubscription(AddSubscriptionRequest addSubscriptionRequest, ResponseSubscriber<BaseResultEntity<Object>> responseSubscriber) {
        RetrofitClient.getInstance().post2("AddSubscription", addSubscriptionRequest, responseSubscriber);
    }

    /**
     * First of three methods that post to AddSubscriptionContentComment. This one,
     * addSubscriptionContentReply and addSubComment differ only in request type and declared reply
     * type, so any distinction the server draws between them has to come from the fields of the
     * body.
     */
    public static void addSubscriptionContentComment(AddSubscriptionCommentRequest addSubscriptionCommentRequest, ResponseSubscriber<BaseResultEntity<AddSubscriptionCommentResult>> responseSubscriber) {
        RetrofitClient.getInstance().post2("AddSubscriptionContentComment", addSubscriptionCommentRequest, responseSubscriber);
    }

    public static void addSubscriptionContentReport(ReportSubscriptionRequest addSubscriptionContentReportRequest, ResponseSubscriber<BaseResultEntity<Object>> responseSubscriber) {
        RetrofitClient.getInstance().post2("AddSubscriptionContentReport", addSubscriptionContentReportRequest, responseSubscriber);
    }

    /**
     * Same endpoint and reply type as addSubscriptionContentComment, but the body is an
     * AddSubReplyCommentRequest.
     */
    public static void addSubscriptionContentReply(AddSubReplyCommentRequest addSubReplyCommentRequest, ResponseSubscriber<BaseResultEntity<AddSubscriptionCommentResult>> responseSubscriber) {
        RetrofitClient.getInstance().post2("AddSubscriptionContentComment", addSubReplyCommentRequest, responseSubscriber);
    }

    /**
     * Also posts to AddSubscriptionContentComment, but declares the reply as AddCommentResult from
     * the base community package instead of AddSubscriptionCommentResult.
     */
    public static void addSubComment(AddSubCommentRequest addSubCommentRequest, ResponseSubscriber<BaseResultEntity<AddCommentResult>> responseSubscriber) {
        RetrofitClient.getInstance().post2("AddSubscriptionContentComment", addSubCommentRequest, responseSubscriber);
    }

    /**
     * The endpoint string keeps the plural form AddSubscriptionsContent, as
     * GetSubscriptionsContents and DeleteSubscriptionsContents do.
     */
    public static void addSubscriptionsContent(AddSubscriptionContentRequest addSubscriptionContentRequest, ResponseSubscriber<BaseResultEntity<Object>> responseSubscriber) {
        RetrofitClient.getInstance().post2("AddSubscriptionsContent", addSubscriptionContentRequest, responseSubscriber);
    }

    /**
     * Deleting a collection group takes DeleteCollectRequest from the mine package, and
     * deleteMaterials takes DeleteMaterialsRequest from the same package.
     */
    public static void deleteCollectionGroup(DeleteCollectRequest deleteCollectRequest, ResponseSubscriber<BaseResultEntity<Object>> responseSubscriber) {
        RetrofitClient.getInstance().post2("DeleteCollectionGroup", deleteCollectRequest, responseSubscriber);
    }

    public static void deleteMaterials(DeleteMaterialsRequest deleteMaterialsRequest, ResponseSubscriber<BaseResultEntity<Object>> responseSubscriber) {
        RetrofitClient.getInstance().post2("DeleteMaterials", deleteMaterialsRequest, responseSubscriber);
    }

    public static void deleteSubscription(DeleteSubscriptionRequest deleteSubscriptionRequest, ResponseSubscriber<BaseResultEntity<Object>> responseSubscriber) {
        RetrofitClient.getInstance().post2("DeleteSubscription", deleteSubscriptionRequest, responseSubscriber);
    }

    public static void deleteSubscriptionContentComment(DeleteCommentRequest deleteCommentRequest, ResponseSubscriber<BaseResultEntity<Object>> responseSubscriber) {
        RetrofitClient.getInstance().post2("DeleteSubscriptionContentComment", deleteCommentRequest, responseSubscriber);
    }

    public static void deleteSubscriptionsContents(DeleteSubsContentsRequest deleteSubsContentsRequest, ResponseSubscriber<BaseResultEntity<Object>> responseSubscriber) {
        RetrofitClient.getInstance().post2("DeleteSubscriptionsContents", deleteSubsContentsRequest, responseSubscriber);
    }

    /**
     * Returns the group's materials as a list of MaterialsBean; the request type comes from the
     * expression module package.
     */
    public static void getCollectionGroupMaterials(GetCollectMaterialRequest getCollectMaterialRequest, ResponseSubscriber<BaseResultEntity<List<MaterialsBean>>> responseSubscriber) {
        RetrofitClient.getInstance().post2("GetCollectionGroupMaterials", getCollectMaterialRequest, responseSubscriber);
    }

    // The request always carries the logged-in user's id, not the userId argument.
    private static void requestFollowing(long userId, String keyWords, int pageIndex, int pageSize, ResponseSubscriber<BaseResultEntity<ArrayList<TrendsModel>>> responseSubscriber) {
        JsonObject param = new JsonObject();
        // getLoginResult() is dereferenced directly, so if it returns null, because no session is
        // set, this line throws a NullPointerException before anything is sent.
        param.addProperty("userId", UserManager.getInstance().getLoginResult().userId);
        // A null keyWords is stored through Gson's addProperty as JsonNull rather than left out of
        // the object.
        param.addProperty("keyWords", keyWords);
        param.addProperty("pageIndex", pageIndex);
        param.addProperty("pageSize", pageSize);
        RetrofitClient.getInstance().post2("GetFollowing", param, responseSubscriber);
    }

    /**
     * Passes the logged-in id, which requestFollowing reads again from the session by itself. The
     * keyword, page index and page size go through unchanged.
     */
    public static void searchFollowing(String keyWords, int pageIndex, int pageSize, ResponseSubscriber<BaseResultEntity<ArrayList<TrendsModel>>> responseSubscriber) {
        requestFollowing(UserManager.getInstance().getLoginResult().userId, keyWords, pageIndex, pageSize, responseSubscriber);
    }

    /**
     * Answers with a single CommunityMaterialModel, whereas getSquareMaterials returns a list of
     * the same model.
     */
    public static void getGroupMaterials(GetGroupMaterialRequest getGroupMaterialRequest, ResponseSubscriber<BaseResultEntity<CommunityMaterialModel>> responseSubscriber) {
        RetrofitClient.getInstance().post2("GetGroupMaterials", getGroupMaterialRequest, responseSubscriber);
    }

    public static void getMaterialsByGroupName(GetMaterialsByGroupNameRequest materialsByGroupNameRequest, ResponseSubscriber<BaseResultEntity<List<MaterialsBean>>> responseSubscriber) {
        RetrofitClient.getInstance().post2("GetMaterialsByGroupName", materialsByGroupNameRequest, responseSubscriber);
    }

    public static void getNotices(int pageIndex, int pageSize, ResponseSubscriber<BaseResultEntity<ArrayList<AdMessageModel>>> responseSubscriber) {
        // Notices carry no keyword filter: keyWords is always passed as null. The session lookup
        // throws in the same way as in requestFollowing when getLoginResult() returns null.
        requestNotices(UserManager.getInstance().getLoginResult().userId, null, pageIndex, pageSize, responseSubscriber);
    }

    private static void requestNotices(long userId, String keyWords, int pageIndex, int pageSize, ResponseSubscriber<BaseResultEntity<ArrayList<AdMessageModel>>> responseSubscriber) {
        JsonObject param = new JsonObject();
        // Unlike requestFollowing, this helper does send its userId argument.
        param.addProperty("userId", userId);
        // Because keyWords is null on every call from getNotices, this property is always a
        // JsonNull. Whether it appears in the request body depends on how the serializer handles
        // nulls.
        param.addProperty("keyWords", keyWords);
        param.addProperty("pageIndex", pageIndex);
        param.addProperty("pageSize", pageSize);
        RetrofitClient.getInstance().post2("GetNotices", param, responseSubscriber);
    }

    /**
     * Uses the same UserRequest body type as fetchSubscriptionCategories, with the reply as a list
     * of MaterialReportModel.
     */
    public static void getReportCategories(UserRequest userRequest, ResponseSubscriber<BaseResultEntity<List<MaterialReportModel>>> responseSubscriber) {
        RetrofitClient.getInstance().post2("GetReportCategory", userRequest, responseSubscriber);
    }

    public static void getSquareMaterials(GetSquareMaterialRequest getSquareMaterialRequest, ResponseSubscriber<BaseResultEntity<List<CommunityMaterialModel>>> responseSubscriber) {
        RetrofitClient.getInstance().post2("GetSquareMaterials", getSquareMaterialRequest, responseSubscriber);
    }

    public static void getSubscriptions(GetSubscriptionsRequest getSubscriptionsRequest, ResponseSubscriber<BaseResultEntity<List<CommunitySubscriptionModel>>> responseSubscriber) {
        RetrofitClient.getInstance().post2("GetSubscriptions", getSubscriptionsRequest, responseSubscriber);
    }

    public static void getSubMessages(int type, int pageIndex, int pageSize, ResponseSubscriber<BaseResultEntity<ArrayList<CommunityMessageModel>>> responseSubscriber) {
        // type is forwarded unchanged; the user id comes from the session, so the same null login
        // result throws here as well.
        requestSubMessages(type, UserManager.getInstance().getLoginResult().userId, pageIndex, pageSize, responseSubscriber);
    }

    private static void requestSubMessages(int type, long userId, int pageIndex, int pageSize, ResponseSubscriber<BaseResultEntity<ArrayList<CommunityMessageModel>>> responseSubscriber) {
        JsonObject param = new JsonObject();
        param.addProperty("userId", userId);
        // The body holds four numeric properties, for example userId 7, type 1, pageIndex 1 and
        // pageSize 20 for a call with those values.
        param.addProperty("type", type);
        param.addProperty("pageIndex", pageIndex);
        param.addProperty("pageSize", pageSize);
        RetrofitClient.getInstance().post2("GetSubMessage", param, responseSubscriber);
    }
}
