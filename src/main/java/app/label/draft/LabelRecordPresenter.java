/*
 * Presenter for the label draft screen. It sends delete, detail and paged-list requests through
 * LabelEditorApi and reports the results to a LabelDraftView. Each request is wrapped in a
 * TrackedRequest built with this presenter. Its success or failure callback forwards the outcome
 * to the view only when mvpView is non-null. List responses are turned into LabelRecordModel
 * objects by toRecords before the view sees them.
 */
package app.label.draft;

import cn.lanlavo.international.lib.http.base.BasePhpResultListEntity;
import cn.lanlavo.international.lib.http.base.BaseResponseModel;
import cn.lanlavo.international.lib.http.module.labeleditor.request.DeleteLabelDraftRequest;
import cn.lanlavo.international.lib.http.module.labeleditor.request.DraftInfoRequest;
import cn.lanlavo.international.lib.http.module.labeleditor.request.DraftListRequest;
import cn.lanlavo.international.lib.http.module.labeleditor.response.DraftInfoResponse;
import cn.lanlavo.international.lib.http.module.labeleditor.response.DraftListResponse;
import cn.lanlavo.international.modules.tablabelstudy.m.record.LabelRecordModel;

import api.labeleditor.LabelEditorApi;
import label.view.LabelDraftView;
import labeleditor.presenter.RecordingPresenter;
import app.http2.TrackedRequest;

import java.util.ArrayList;
import java.util.List;

public class LabelRecordPresenter extends RecordingPresenter<LabelDraftView> {

    public LabelRecordPresenter(LabelDraftView labelDraftView) {
        super(labelDraftView);
    }

    /**
     * Deletes all the given drafts in one request. Success is reported to the view through
     * onDraftSaved, and failure through showDraftError with the server message.
     */
    public void deleteDrafts(List<Long> draftIds) {
        DeleteLabelDraftRequest request = new DeleteLabelDraftRequest();
        request.setDraftIds(draftIds);
        LabelEditorApi.deleteLabelDraft(request, new TrackedRequest<BaseResponseModel>(this) {
            @Override
            protected void onRequestSucceeded(BaseResponseModel responseModel, String message) {
                if (mvpView != null) {
                    mvpView.onDraftSaved();
                }
            }

            @Override
            protected void onRequestFailed(int statusCode, String errorMessage, String url) {
                if (mvpView != null) {
                    mvpView.showDraftError(errorMessage);
                }
            }
        });
    }

    public void loadDraftInfo(long draftId) {
        DraftInfoRequest request = new DraftInfoRequest();
        request.setDraftId(draftId);
        LabelEditorApi.getDraftInfo(request, new TrackedRequest<DraftInfoResponse>(this) {
            @Override
            protected void onRequestSucceeded(DraftInfoResponse response, String message) {
                if (mvpView != null) {
                    mvpView.showDraftInfo(response);
                }
            }

            @Override
            protected void onRequestFailed(int statusCode, String errorMessage, String url) {
                // A failed detail request passes its error message to showDraftPath rather than to
                // showDraftError.
                if (mvpView != null) {
                    mvpView.showDraftPath(errorMessage);
                }
            }
        });
    }

    /**
     * isRefresh is never sent to the server; it is final so the callback can hand it back
     * unchanged to showRecordList. size and index become the page size and page index.
     */
    public void loadDraftList(final boolean isRefresh, int size, int index) {
        DraftListRequest request = new DraftListRequest();
        request.setPageIndex(index);
        request.setPageSize(size);
        LabelEditorApi.getDraftList(request, new TrackedRequest<BasePhpResultListEntity<ArrayList<DraftListResponse>>>(this) {
            @Override
            protected void onRequestSucceeded(BasePhpResultListEntity<ArrayList<DraftListResponse>> response, String message) {
                // Conversion runs before the null-view check, so the list is built even when no
                // view will receive it.
                ArrayList<DraftListResponse> list = response.list;
                List<LabelRecordModel> labelRecordModels = toRecords(list);
                if (mvpView != null) {
                    mvpView.showRecordList(isRefresh, labelRecordModels);
                }
            }

            @Override
            protected void onRequestFailed(int statusCode, String errorMessage, String url) {
                if (mvpView != null) {
                    mvpView.showDraftError(errorMessage);
                }
            }
        });
    }

    /**
     * Maps each DraftListResponse to a LabelRecordModel and keeps the order. Draft id and paper
     * name copy across, the image view value becomes the image path, and the creation time becomes
     * the print time. An empty list gives an empty result, and a null list throws
     * NullPointerException in the for-each.
     */
    public List<LabelRecordModel> toRecords(ArrayList<DraftListResponse> list) {
        List<LabelRecordModel> labelRecordModels = new ArrayList<>();
        LabelRecordModel labelRecordModel;
        for (DraftListResponse draftListResponse : list) {
            labelRecordModel = new LabelRecordModel();
            labelRecordModel.setDraftId(draftListResponse.getDraftId());
            labelRecordModel.setPaperName(draftListResponse.getPaperName());
            labelRecordModel.setImgPath(draftListResponse.getImgView());
            labelRecordModel.setPrintTime(draftListResponse.getCreateTime());
            labelRecordModels.add(labelRecordModel);
        }
        return labelRecordModels;
    }
}
