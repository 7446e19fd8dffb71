/*
 * Static wrappers for the study (wrong-question) endpoints: contents, solutions, corrections,
 * labels, sources, wrong reasons, topic types, degrees, class groups, OCR and word books. Two
 * transport paths are mixed: post with a JsonResponseSubscriber typed by the bare payload, and
 * post2 with a ResponseSubscriber over BaseResultEntity; one endpoint can be reached both ways, as
 * UpdateStudyContent is. Many methods build their own request and fill userId from UserManager's
 * current login, so those must run after login. The class keeps no state.
 */
package api.service;

import app.http.ResponseSubscriber;
import app.network.JsonResponseSubscriber;
import app.network.RetrofitClient;
import app.session.UserManager;
import cn.lanlavo.international.api.request.UserRequest;
import cn.lanlavo.international.modules.base.model.BaseResultEntity;
import cn.lanlavo.international.modules.study.m.AddStudyContentRequest;
import cn.lanlavo.international.modules.study.m.AddStudyContentResultModel;
import cn.lanlavo.international.modules.study.m.AddStudyContentSolutionRequest;
import cn.lanlavo.international.modules.study.m.AddStudySourceRequest;
import cn.lanlavo.international.modules.study.m.ClassModel;
import cn.lanlavo.international.modules.study.m.ContentIdsRequest;
import cn.lanlavo.international.modules.study.m.CorrectionInfoModel;
import cn.lanlavo.international.modules.study.m.DeleteStudyContentRequest;
import cn.lanlavo.international.modules.study.m.DeleteStudyContentSolutionRequest;
import cn.lanlavo.international.modules.study.m.DeleteStudyLabelRequest;
import cn.lanlavo.international.modules.study.m.DeleteStudySourceRequest;
import cn.lanlavo.international.modules.study.m.DeleteStudyTopicTypeRequest;
import cn.lanlavo.international.modules.study.m.DeleteStudyWrongRequest;
import cn.lanlavo.international.modules.study.m.GetOcrRequest;
import cn.lanlavo.international.modules.study.m.GetOcrResult;
import cn.lanlavo.international.modules.study.m.GetStudyContentRequest;
import cn.lanlavo.international.modules.study.m.GetStudyContentsRequest;
import cn.lanlavo.international.modules.study.m.GetStudyGroupsRequest;
import cn.lanlavo.international.modules.study.m.SaveCorrectionRecordRequest;
import cn.lanlavo.international.modules.study.m.StudyContentModel;
import cn.lanlavo.international.modules.study.m.StudyDegreeModel;
import cn.lanlavo.international.modules.study.m.StudyIconModel;
import cn.lanlavo.international.modules.study.m.StudyLabelModel;
import cn.lanlavo.international.modules.study.m.StudySolutionImageResult;
import cn.lanlavo.international.modules.study.m.StudySourceModel;
import cn.lanlavo.international.modules.study.m.StudyTopicTypeModel;
import cn.lanlavo.international.modules.study.m.StudyWrongReasonModel;
import cn.lanlavo.international.modules.study.m.StudyWrongTypes;
import cn.lanlavo.international.modules.study.m.UpdateStudyClassRequest;
import cn.lanlavo.international.modules.study.m.UpdateStudyContentGroupRequest;
import cn.lanlavo.international.modules.study.m.UpdateStudyContentRequest;
import cn.lanlavo.international.modules.study.m.WordBookCreateResultModel;
import cn.lanlavo.international.modules.study.request.DeleteStudyUserGroupRequest;
import cn.lanlavo.international.modules.study.request.UpdateStudyUserGroupSortRequest;
import cn.lanlavo.international.modules.study.request.WordBookCreateRequest;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class StudyApi {

    /**
     * 描述：获取错误原因
     */
    public static void getStudyWrongReasons(JsonResponseSubscriber<List<StudyWrongReasonModel>> subscriber) {
        // Several list getters here share this pattern: a new UserRequest whose only field
        // assigned here is the logged-in userId; if no login result is held, the field access
        // throws before posting.
        UserRequest data = new UserRequest();
        data.userId = UserManager.getInstance().getLoginResult().userId;
        // post hands the bare list payload to the JsonResponseSubscriber; no wrapper type appears
        // in the subscriber's signature.
        RetrofitClient.getInstance().post("GetStudyWrongReasons", data, subscriber);
    }

    /**
     * 描述：获取错题类型
     */
    public static void getTopicTypes(JsonResponseSubscriber<List<StudyTopicTypeModel>> subscriber) {
        UserRequest data = new UserRequest();
        data.userId = UserManager.getInstance().getLoginResult().userId;
        RetrofitClient.getInstance().post("GetTopicTypes", data, subscriber);
    }

    /**
     * 描述：获取根据类型等区分的错题数量
     */
    public static void getWrongCountTypes(JsonResponseSubscriber<List<StudyWrongTypes>> subscriber) {
        UserRequest data = new UserRequest();
        data.userId = UserManager.getInstance().getLoginResult().userId;
        RetrofitClient.getInstance().post("GetWrongCountTypes", data, subscriber);
    }

    /**
     * 描述：保存订正记录
     */
    public static void saveCorrectionRecord(SaveCorrectionRecordRequest data, JsonResponseSubscriber<Object> subscriber) {
        // The caller's request is forwarded untouched; unlike the label and source helpers, no
        // userId is filled in here.
        RetrofitClient.getInstance().post("SaveCorrectionRecord", data, subscriber);
    }

    /**
     * 描述：更新错题内容
     */
    public static void updateStudyContent(UpdateStudyContentRequest data, ResponseSubscriber<BaseResultEntity<Object>> subscriber) {
        // Full-request update through post2; updateStudyContentSimple hits the same endpoint
        // through post, and updateStudyContentImage sends only a hand-built subset of fields.
        RetrofitClient.getInstance().post2("UpdateStudyContent", data, subscriber);
    }

    /**
     * 描述：更新错题图片和方向，并清空studyProperty
     */
    public static void updateStudyContentImage(int id, String imgSrc, int direction, ResponseSubscriber<BaseResultEntity<Object>> subscriber) {
        // A raw JsonObject is used instead of UpdateStudyContentRequest so the body holds exactly
        // four keys. For id 12, imgSrc "a.png" and direction 90 the body is
        // {"id":12,"imgSrc":"a.png","studyProperty":"","direction":90}; no other content fields
        // appear in it.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("id", id);
        jsonObject.addProperty("imgSrc", imgSrc);
        jsonObject.addProperty("studyProperty", "");
        jsonObject.addProperty("direction", direction);
        RetrofitClient.getInstance().post2("UpdateStudyContent", jsonObject, subscriber);
    }

    /**
     * 描述：更新错题内容
     */
    public static void updateStudyContentSimple(UpdateStudyContentRequest data, JsonResponseSubscriber<Object> subscriber) {
        // Same endpoint and request type as updateStudyContent, but the reply is read as a bare
        // Object through JsonResponseSubscriber instead of inside a BaseResultEntity.
        RetrofitClient.getInstance().post("UpdateStudyContent", data, subscriber);
    }

    /**
     * 描述：更新错题的分组
     */
    public static void updateStudyContentGroup(UpdateStudyContentGroupRequest data, ResponseSubscriber<BaseResultEntity<Object>> subscriber) {
        // Moves contents between groups with UpdateStudyContentGroupRequest; the scan-side move in
        // ScanApi uses ContentIdsRequest instead.
        RetrofitClient.getInstance().post2("UpdateStudyContentGroup", data, subscriber);
    }

    /**
     * 描述：更新错题班级分组排序
     */
    public static void updateStudyUserGroupSort(UpdateStudyUserGroupSortRequest data, ResponseSubscriber<BaseResultEntity<Object>> subscriber) {
        // Sorting uses its own UpdateStudyUserGroupSortRequest from the request package rather
        // than the model package.
        RetrofitClient.getInstance().post2("UpdateStudyUserGroupSort", data, subscriber);
    }

    /**
     * 描述：更新错题班级分组信息
     */
    public static void updateStudyUserGroup(UpdateStudyClassRequest data, ResponseSubscriber<BaseResultEntity<Object>> subscriber) {
        // UpdateStudyClassRequest also serves addStudyUserGroup; the endpoint name alone decides
        // whether a group is created or edited.
        RetrofitClient.getInstance().post2("UpdateStudyUserGroup", data, subscriber);
    }

    /**
     * 描述：创建单词本
     */
    public static void createWordBook(WordBookCreateRequest data, JsonResponseSubscriber<WordBookCreateResultModel> subscriber) {
        // The reply is a WordBookCreateResultModel delivered through the bare-payload path.
        RetrofitClient.getInstance().post("WordBookCreate", data, subscriber);
    }

    /**
     * 描述：批量录入错题信息
     */
    public static void addStudyContents(AddStudyContentRequest data, ResponseSubscriber<BaseResultEntity<ArrayList<AddStudyContentResultModel>>> subscriber) {
        // Batch entry: the same AddStudyContentRequest type as addStudyContent, but the reply is
        // an ArrayList of AddStudyContentResultModel rather than one result.
        RetrofitClient.getInstance().post2("AddStudyContents", data, subscriber);
    }

    /**
     * 描述：添加错题解法
     */
    public static void addStudyContentSolution(AddStudyContentSolutionRequest data, JsonResponseSubscriber<StudySolutionImageResult> subscriber) {
        // The reply is a StudySolutionImageResult; the matching removal is
        // deleteStudyContentSolution.
        RetrofitClient.getInstance().post("AddStudyContentSolution", data, subscriber);
    }

    /**
     * 描述：录入错题信息
     */
    public static void addStudyContent(AddStudyContentRequest data, ResponseSubscriber<BaseResultEntity<AddStudyContentResultModel>> subscriber) {
        RetrofitClient.getInstance().post2("AddStudyContent", data, subscriber);
    }

    /**
     * 描述：添加错题标签
     */
    public static void addStudyLabel(String name, JsonResponseSubscriber<StudyLabelModel> subscriber) {
        // AddStudySourceRequest doubles as the body for labels, sources, wrong reasons and topic
        // types: each helper fills the logged-in userId and the given name, and only the endpoint
        // and reply type differ.
        AddStudySourceRequest data = new AddStudySourceRequest();
        data.userId = UserManager.getInstance().getLoginResult().userId;
        data.name = name;
        RetrofitClient.getInstance().post("AddStudyLable", data, subscriber);
    }

    /**
     * 描述：添加错题来源
     */
    public static void addStudySource(String name, JsonResponseSubscriber<StudySourceModel> subscriber) {
        AddStudySourceRequest data = new AddStudySourceRequest();
        data.userId = UserManager.getInstance().getLoginResult().userId;
        data.name = name;
        // Identical body shape to addStudyLabel; the reply is read as a StudySourceModel.
        RetrofitClient.getInstance().post("AddStudySource", data, subscriber);
    }

    /**
     * 描述：添加错题班级分组
     */
    public static void addStudyUserGroup(UpdateStudyClassRequest data, ResponseSubscriber<BaseResultEntity<Object>> subscriber) {
        // Shares UpdateStudyClassRequest with updateStudyUserGroup; the reply payload is typed as
        // Object.
        RetrofitClient.getInstance().post2("AddStudyUserGroup", data, subscriber);
    }

    /**
     * 描述：添加错误原因
     */
    public static void addStudyWrongReason(String name, JsonResponseSubscriber<StudyWrongReasonModel> subscriber) {
        AddStudySourceRequest data = new AddStudySourceRequest();
        data.userId = UserManager.getInstance().getLoginResult().userId;
        data.name = name;
        // The reply type StudyWrongReasonModel matches the element type getStudyWrongReasons
        // lists.
        RetrofitClient.getInstance().post("AddStudyWrongReason", data, subscriber);
    }

    /**
     * 描述：添加错题类型
     */
    public static void addTopicType(String name, JsonResponseSubscriber<StudyTopicTypeModel> subscriber) {
        AddStudySourceRequest data = new AddStudySourceRequest();
        data.userId = UserManager.getInstance().getLoginResult().userId;
        data.name = name;
        // The reply type StudyTopicTypeModel matches what getTopicTypes lists.
        RetrofitClient.getInstance().post("AddTopicType", data, subscriber);
    }

    /**
     * 描述：删除错题
     */
    public static void deleteStudyContent(DeleteStudyContentRequest data, ResponseSubscriber<BaseResultEntity<Object>> subscriber) {
        // Deletes through post2 with a prepared DeleteStudyContentRequest, whereas the label,
        // source, reason and topic deletions below take a bare id and build their request here.
        RetrofitClient.getInstance().post2("DeleteStudyContent", data, subscriber);
    }

    /**
     * 描述：删除错题解法
     */
    public static void deleteStudyContentSolution(DeleteStudyContentSolutionRequest data, JsonResponseSubscriber<Object> subscriber) {
        // Solution removal goes through post with a caller-built request and a bare Object reply.
        RetrofitClient.getInstance().post("DeleteStudyContentSolution", data, subscriber);
    }

    /**
     * 描述：删除错题标签
     */
    public static void deleteStudyLabel(long lableId, JsonResponseSubscriber<Object> subscriber) {
        // Each single-item delete builds its own request type with userId from the current login
        // plus one long id, held in a field specific to that type.
        DeleteStudyLabelRequest data = new DeleteStudyLabelRequest();
        data.userId = UserManager.getInstance().getLoginResult().userId;
        data.lableId = lableId;
        RetrofitClient.getInstance().post("DeleteStudyLable", data, subscriber);
    }

    /**
     * 描述：删除错题来源
     */
    public static void deleteStudySource(long sourceId, JsonResponseSubscriber<Object> subscriber) {
        DeleteStudySourceRequest data = new DeleteStudySourceRequest();
        data.userId = UserManager.getInstance().getLoginResult().userId;
        data.sourceId = sourceId;
        RetrofitClient.getInstance().post("DeleteStudySource", data, subscriber);
    }

    /**
     * 描述：删除错题班级分组
     */
    public static void deleteStudyUserGroup(DeleteStudyUserGroupRequest data, ResponseSubscriber<BaseResultEntity<Object>> subscriber) {
        // Class-group removal uses DeleteStudyUserGroupRequest from the request package and the
        // post2 path.
        RetrofitClient.getInstance().post2("DeleteStudyUserGroup", data, subscriber);
    }

    /**
     * 描述：删除错误原因
     */
    public static void deleteStudyWrongReason(long reasonId, JsonResponseSubscriber<Object> subscriber) {
        DeleteStudyWrongRequest data = new DeleteStudyWrongRequest();
        data.userId = UserManager.getInstance().getLoginResult().userId;
        data.reasonId = reasonId;
        RetrofitClient.getInstance().post("DeleteStudyWrongReason", data, subscriber);
    }

    /**
     * 描述：删除错题类型
     */
    public static void deleteTopicType(long topicId, JsonResponseSubscriber<Object> subscriber) {
        DeleteStudyTopicTypeRequest data = new DeleteStudyTopicTypeRequest();
        data.userId = UserManager.getInstance().getLoginResult().userId;
        data.topicId = topicId;
        RetrofitClient.getInstance().post("DeleteTopicType", data, subscriber);
    }

    /**
     * 描述：批量获取打印内容
     */
    public static void getBatchPrintContents(String contentIds, JsonResponseSubscriber<List<StudyContentModel>> subscriber) {
        // contentIds is passed through as the caller's string, with no parsing or splitting here.
        ContentIdsRequest data = new ContentIdsRequest();
        data.contentIds = contentIds;
        data.userId = UserManager.getInstance().getLoginResult().userId;
        RetrofitClient.getInstance().post("GetBatchPrintContents", data, subscriber);
    }

    /**
     * 描述：获取订正信息
     */
    public static void getCorrectionInfo(String contentIds, String groupId, JsonResponseSubscriber<CorrectionInfoModel> subscriber) {
        // getCorrectionInfo and getCorrectionList reuse ContentIdsRequest, each filling a
        // different subset: here contentIds and groupId, there only correctionId, both with the
        // logged-in userId.
        ContentIdsRequest data = new ContentIdsRequest();
        data.contentIds = contentIds;
        data.groupId = groupId;
        data.userId = UserManager.getInstance().getLoginResult().userId;
        RetrofitClient.getInstance().post("GetCorrectionInfo", data, subscriber);
    }

    /**
     * 描述：获取订正列表
     */
    public static void getCorrectionList(String correctionId, JsonResponseSubscriber<List<StudyContentModel>> subscriber) {
        ContentIdsRequest data = new ContentIdsRequest();
        data.correctionId = correctionId;
        data.userId = UserManager.getInstance().getLoginResult().userId;
        // Only correctionId and userId are assigned; contentIds and groupId are left as
        // constructed.
        RetrofitClient.getInstance().post("GetCorrectionList", data, subscriber);
    }

    /**
     * 描述：获取ocr识别结果
     */
    public static void getOcrQuery(GetOcrRequest data, JsonResponseSubscriber<GetOcrResult> subscriber) {
        // OCR recognition is requested with the caller's GetOcrRequest as built; no user id is
        // added here.
        RetrofitClient.getInstance().post("GetOCRQuery", data, subscriber);
    }

    /**
     * 描述：获取content信息
     */
    public static void getStudyContent(GetStudyContentRequest data, ResponseSubscriber<BaseResultEntity<StudyContentModel>> subscriber) {
        // A single content comes back wrapped in BaseResultEntity; getStudyContents returns the
        // list form through the same path.
        RetrofitClient.getInstance().post2("GetStudyContent", data, subscriber);
    }

    /**
     * 描述：获取错题列表
     */
    public static void getStudyContents(GetStudyContentsRequest data, ResponseSubscriber<BaseResultEntity<ArrayList<StudyContentModel>>> subscriber) {
        // The list payload is typed as ArrayList, not List, in the subscriber.
        RetrofitClient.getInstance().post2("GetStudyContents", data, subscriber);
    }

    /**
     * 描述：获取错题的程度列表
     */
    public static void getStudyDegrees(JsonResponseSubscriber<List<StudyDegreeModel>> subscriber) {
        // Same login-bound UserRequest pattern as getStudyWrongReasons.
        UserRequest data = new UserRequest();
        data.userId = UserManager.getInstance().getLoginResult().userId;
        RetrofitClient.getInstance().post("GetStudyDegrees", data, subscriber);
    }

    /**
     * 描述：获取错题班级图标
     */
    public static void getStudyGroupIcons(UserRequest data, ResponseSubscriber<BaseResultEntity<ArrayList<StudyIconModel>>> subscriber) {
        // Unlike the other getters that take no request, this one expects the caller to supply the
        // UserRequest, so no userId is filled in here.
        RetrofitClient.getInstance().post2("GetStudyGroupIcon", data, subscriber);
    }

    /**
     * 描述：获取错题班级分组
     */
    public static void getStudyUserGroups(GetStudyGroupsRequest data, ResponseSubscriber<BaseResultEntity<ArrayList<ClassModel>>> subscriber) {
        // Class groups come back as an ArrayList of ClassModel; the add, update, sort and delete
        // calls for these groups are the UserGroup methods in this class.
        RetrofitClient.getInstance().post2("GetStudyUserGroups", data, subscriber);
    }

    /**
     * 描述：获取错题的标签
     */
    public static void getStudyLabels(JsonResponseSubscriber<List<StudyLabelModel>> subscriber) {
        UserRequest data = new UserRequest();
        data.userId = UserManager.getInstance().getLoginResult().userId;
        RetrofitClient.getInstance().post("GetStudyLables", data, subscriber);
    }

    /**
     * 描述：获取错题的来源
     */
    public static void getStudySources(JsonResponseSubscriber<List<StudySourceModel>> subscriber) {
        UserRequest data = new UserRequest();
        data.userId = UserManager.getInstance().getLoginResult().userId;
        RetrofitClient.getInstance().post("GetStudySources", data, subscriber);
    }
}
