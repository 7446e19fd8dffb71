/*
 * Handles print data drafts, tag templates and themes for the label editor. Creating, changing and
 * deleting drafts and templates, plus tag template and group lookups, go through
 * RetrofitClient.post2 with a ResponseSubscriber. Draft details, draft lists, tag drafts and
 * themes are read by RequestHelper.send on mtext/editor or mtext/theme paths with a
 * TrackedRequest.
 */
package api.service;

import app.http2.RequestHelper;
import app.http2.TrackedRequest;
import app.http.ResponseSubscriber;
import app.network.RetrofitClient;
import cn.lanlavo.international.api.request.LanguageRequest;
import cn.lanlavo.international.api.request.PageRequest;
import cn.lanlavo.international.modules.base.model.BaseResultEntity;
import cn.lanlavo.international.modules.base.model.BaseResultListModel;
import cn.lanlavo.international.modules.edit.label.m.AddPrintDataDraftRequest;
import cn.lanlavo.international.modules.edit.label.m.AddTagTemplateRequest;
import cn.lanlavo.international.modules.edit.label.m.DeleteTagTemplateRequest;
import cn.lanlavo.international.modules.edit.label.m.GetThemeRequest;
import cn.lanlavo.international.modules.edit.label.m.LabelGroupModel;
import cn.lanlavo.international.modules.edit.label.m.PrintDataDraftsModel;
import cn.lanlavo.international.modules.edit.label.m.UpdateTagTemplateParentRequest;
import cn.lanlavo.international.modules.edit.text.m.TextIdModel;
import cn.lanlavo.international.modules.edit.text.m.TextIdsRequest;
import cn.lanlavo.international.modules.history.m.GetTagTemplateRequest;
import cn.lanlavo.international.modules.history.m.GetTagTemplatesRequest;
import cn.lanlavo.international.modules.template.m.GetThemesResult;

import java.util.List;

public class LabelDraftApi {

    public static void addPrintDataDraft(AddPrintDataDraftRequest request, ResponseSubscriber<BaseResultEntity<Object>> callback) {
        // Adding and updating a draft share AddPrintDataDraftRequest and differ only in endpoint:
        // AddPrintDataDraft or UpdatePrintDataDraft.
        RetrofitClient.getInstance().post2("AddPrintDataDraft", request, callback);
    }

    public static void addTagTemplate(AddTagTemplateRequest request, ResponseSubscriber<BaseResultEntity<Object>> callback) {
        RetrofitClient.getInstance().post2("AddTagTemplate", request, callback);
    }

    public static void deletePrintDataDraft(TextIdsRequest request, ResponseSubscriber<BaseResultEntity<Object>> callback) {
        // Deletion takes a TextIdsRequest, not the draft request type used to add or update.
        RetrofitClient.getInstance().post2("DeletePrintDataDraft", request, callback);
    }

    public static void deleteTagTemplate(DeleteTagTemplateRequest request, ResponseSubscriber<BaseResultEntity<Object>> callback) {
        RetrofitClient.getInstance().post2("DeleteTagTemplate", request, callback);
    }

    public static void getPrintDataDraftInfo(TextIdModel request, TrackedRequest<PrintDataDraftsModel> trackedRequest) {
        // A single draft is read with a TextIdModel request, and its result has the same
        // PrintDataDraftsModel type as each entry in the draft lists.
        RequestHelper.send("mtext/editor/draftinfo", request, trackedRequest);
    }

    public static void getPrintDataDrafts(PageRequest request, TrackedRequest<BaseResultListModel<List<PrintDataDraftsModel>>> trackedRequest) {
        RequestHelper.send("mtext/editor/draftlist", request, trackedRequest);
    }

    public static void getTheme(GetThemeRequest request, TrackedRequest<GetThemesResult> trackedRequest) {
        // This is the only call here on an mtext/theme path; the other reads use mtext/editor.
        RequestHelper.send("mtext/theme/getbyname", request, trackedRequest);
    }

    public static void getTagTemplate(GetTagTemplateRequest request, ResponseSubscriber<BaseResultEntity<Object>> callback) {
        // Unlike the other tag template reads, this one uses post2 and declares an Object payload,
        // so this call does not type the result.
        RetrofitClient.getInstance().post2("GetTagTemplate", request, callback);
    }

    public static void getTagTemplateDrafts(GetTagTemplatesRequest request, TrackedRequest<BaseResultListModel<List<PrintDataDraftsModel>>> trackedRequest) {
        // Tag template drafts come back in the same list shape and model as print data drafts,
        // from mtext/editor/tagdraftlist.
        RequestHelper.send("mtext/editor/tagdraftlist", request, trackedRequest);
    }

    public static void getTagTemplateGroups(LanguageRequest request, ResponseSubscriber<BaseResultEntity<List<LabelGroupModel>>> callback) {
        // Groups are requested with a LanguageRequest and returned as a list of LabelGroupModel.
        RetrofitClient.getInstance().post2("GetTagTemplateGroups", request, callback);
    }

    public static void updatePrintDataDraft(AddPrintDataDraftRequest request, ResponseSubscriber<BaseResultEntity<Object>> callback) {
        RetrofitClient.getInstance().post2("UpdatePrintDataDraft", request, callback);
    }

    public static void updateTagTemplate(UpdateTagTemplateParentRequest request, ResponseSubscriber<BaseResultEntity<Object>> callback) {
        // Updating a tag template takes UpdateTagTemplateParentRequest, a different type from the
        // AddTagTemplateRequest used to add one.
        RetrofitClient.getInstance().post2("UpdateTagTemplate", request, callback);
    }

}
