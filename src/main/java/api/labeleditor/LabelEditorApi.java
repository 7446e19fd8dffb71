/*
 * Wraps each label editor server call in one static method that passes a path, a request model and
 * a TrackedRequest to RequestHelper.send. The methods return nothing, and results reach the caller
 * through the TrackedRequest's typed response. List results are typed as BasePhpResultListEntity
 * around an ArrayList, while single records use their response class directly. The methods share
 * no state, and none of them reads another's result.
 */
package api.labeleditor;

import cn.lanlavo.international.lib.http.base.BasePhpResultListEntity;
import cn.lanlavo.international.lib.http.base.BaseRequestModel;
import cn.lanlavo.international.lib.http.base.BaseResponseModel;
import cn.lanlavo.international.lib.http.module.labeleditor.request.AddLabelDraftRequest;
import cn.lanlavo.international.lib.http.module.labeleditor.request.DeleteLabelDraftRequest;
import cn.lanlavo.international.lib.http.module.labeleditor.request.DraftInfoRequest;
import cn.lanlavo.international.lib.http.module.labeleditor.request.DraftListRequest;
import cn.lanlavo.international.lib.http.module.labeleditor.request.FrameListRequest;
import cn.lanlavo.international.lib.http.module.labeleditor.request.FreeFontListRequest;
import cn.lanlavo.international.lib.http.module.labeleditor.request.GetLabelPapersRequest;
import cn.lanlavo.international.lib.http.module.labeleditor.request.IconListRequest;
import cn.lanlavo.international.lib.http.module.labeleditor.request.IconTabRequest;
import cn.lanlavo.international.lib.http.module.labeleditor.request.LabelTemplateRequest;
import cn.lanlavo.international.lib.http.module.labeleditor.request.TemplateDetailRequest;
import cn.lanlavo.international.lib.http.module.labeleditor.request.UpdateLabelDraftRequest;
import cn.lanlavo.international.lib.http.module.labeleditor.request.UserRequestModel;
import cn.lanlavo.international.lib.http.module.labeleditor.response.AddLabelDraftResponse;
import cn.lanlavo.international.lib.http.module.labeleditor.response.DraftInfoResponse;
import cn.lanlavo.international.lib.http.module.labeleditor.response.DraftListResponse;
import cn.lanlavo.international.lib.http.module.labeleditor.response.FontNetModel;
import cn.lanlavo.international.lib.http.module.labeleditor.response.FrameGroupListResponse;
import cn.lanlavo.international.lib.http.module.labeleditor.response.FrameGroupTabResponse;
import cn.lanlavo.international.lib.http.module.labeleditor.response.GetLabelPapersResponse;
import cn.lanlavo.international.lib.http.module.labeleditor.response.IconGroupListResponse;
import cn.lanlavo.international.lib.http.module.labeleditor.response.IconGroupTabResponse;
import cn.lanlavo.international.lib.http.module.labeleditor.response.LabelTemplateGroupResponse;
import cn.lanlavo.international.lib.http.module.labeleditor.response.LabelTemplateResponse;
import cn.lanlavo.international.lib.http.module.labeleditor.response.TemplateDetailResponse;
import cn.lanlavo.international.lib.http.module.labeleditor.response.UpdateLabelDraftResponse;

import java.util.ArrayList;

import app.http2.RequestHelper;
import app.http2.TrackedRequest;

/**
 * 标签专用 API
 */
public class LabelEditorApi {

    // 获取可打印纸张
    public static void getLabelPapers(GetLabelPapersRequest requestModel, TrackedRequest<BasePhpResultListEntity<ArrayList<GetLabelPapersResponse>>> trackedRequest) {
        // The caller builds the request model and may fill it with any filter values; it is sent
        // unchanged.
        RequestHelper.send("device/printpaper/grouptypes", requestModel, trackedRequest);
    }

    // 获取标签模板分组列表
    public static void getLabelTemplateGroups(TrackedRequest<BasePhpResultListEntity<ArrayList<LabelTemplateGroupResponse>>> trackedRequest) {
        // Takes no parameters, so an empty BaseRequestModel is sent as the body.
        RequestHelper.send("mtext/label/templategrouplist", new BaseRequestModel(), trackedRequest);
    }

    // 获取标签模板详情
    public static void getTemplateDetail(TemplateDetailRequest requestModel, TrackedRequest<TemplateDetailResponse> trackedRequest) {
        // Yields a single TemplateDetailResponse rather than a list wrapper.
        RequestHelper.send("mtext/label/templateinfo", requestModel, trackedRequest);
    }

    // 获取标签模板列表
    public static void getLabelTemplates(LabelTemplateRequest requestModel, TrackedRequest<BasePhpResultListEntity<ArrayList<LabelTemplateResponse>>> trackedRequest) {
        // Returns template entries in a list wrapper, unlike getTemplateDetail, which returns one
        // record.
        RequestHelper.send("mtext/label/templatelist", requestModel, trackedRequest);
    }

    // 获取字体列表接口
    public static void getFreeFontList(FreeFontListRequest requestModel, TrackedRequest<BasePhpResultListEntity<ArrayList<FontNetModel>>> trackedRequest) {
        // The caller supplies FreeFontListRequest, and the result arrives as a list of
        // FontNetModel entries.
        RequestHelper.send("mtext/font/freelist", requestModel, trackedRequest);
    }

    // 获取边框分组标签列表
    public static void getFrameGroupTabs(long user_id, TrackedRequest<FrameGroupTabResponse> trackedRequest) {
        // Only a user id is needed here, so it is wrapped in a UserRequestModel; the user id is a
        // long, unlike getIconTabs, which takes a String.
        RequestHelper.send("mtext/label/themegrouplist", new UserRequestModel(user_id), trackedRequest);
    }

    // 获取边框分组列表接口
    public static void getFrameGroupList(long group_id, int start, int num, TrackedRequest<FrameGroupListResponse> trackedRequest) {
        // group_id, start and num go into FrameListRequest in that order, and the result is one
        // FrameGroupListResponse.
        RequestHelper.send("mtext/label/themelist", new FrameListRequest(group_id, start, num), trackedRequest);
    }

    // 获取表情包分组标签列表接口
    public static void getIconTabs(String user_id, TrackedRequest<IconGroupTabResponse> trackedRequest) {
        // The user id here is a String and goes into IconTabRequest rather than UserRequestModel.
        RequestHelper.send("mtext/emoticon/grouplist", new IconTabRequest(user_id), trackedRequest);
    }

    // 获取表情包列表接口
    public static void getIconList(String group_id, TrackedRequest<IconGroupListResponse> trackedRequest) {
        // The group id is a String wrapped in IconListRequest, and the result is one
        // IconGroupListResponse.
        RequestHelper.send("mtext/emoticon/list", new IconListRequest(group_id), trackedRequest);
    }

    // 便签相关的

    /*
    获取便签列表
     */
    public static void getDraftList(DraftListRequest requestModel, TrackedRequest<BasePhpResultListEntity<ArrayList<DraftListResponse>>> trackedRequest) {
        // Drafts come back as a list of DraftListResponse in the list wrapper.
        RequestHelper.send("mtext/label/draftlist", requestModel, trackedRequest);
    }

    /*
    获取便签详情
     */
    public static void getDraftInfo(DraftInfoRequest requestModel, TrackedRequest<DraftInfoResponse> trackedRequest) {
        // Returns one DraftInfoResponse for the draft named in the request.
        RequestHelper.send("mtext/label/draftinfo", requestModel, trackedRequest);
    }

    /*
    添加便签
     */
    public static void addLabelDraft(AddLabelDraftRequest requestModel, TrackedRequest<AddLabelDraftResponse> trackedRequest) {
        // The server reply arrives as AddLabelDraftResponse.
        RequestHelper.send("mtext/label/draftadd", requestModel, trackedRequest);
    }

    /*
    修改便签
     */
    public static void updateLabelDraft(UpdateLabelDraftRequest requestModel, TrackedRequest<UpdateLabelDraftResponse> trackedRequest) {
        // The reply arrives as UpdateLabelDraftResponse.
        RequestHelper.send("mtext/label/draftupdate", requestModel, trackedRequest);
    }

    /*
    删除便签
     */
    public static void deleteLabelDraft(DeleteLabelDraftRequest requestModel, TrackedRequest<BaseResponseModel> trackedRequest) {
        // Only the base response model is expected back, so no draft fields are parsed.
        RequestHelper.send("/mtext/label/draftdelete", requestModel, trackedRequest);
    }

}
