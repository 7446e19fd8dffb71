/*
 * Drives the study-content history list. It loads filtered pages of eight from the server, caches
 * the first page in LitePal, deletes selected items and fetches what a batch correction needs. The
 * paging state in pageIndex, loading and reachedEnd is shared by loadContents,
 * loadFilteredContents and refresh. refresh is the only method here that resets it, cancelling
 * in-flight requests first. detached is set by detachView and checked in the list and delete
 * callbacks to drop late results; each new load or delete clears it again.
 */
package cn.lanlavo.international.modules.study.presenter.impl;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.model.BaseResultEntity;
import cn.lanlavo.international.modules.study.m.ClassModel;
import cn.lanlavo.international.modules.study.m.CorrectionInfoModel;
import cn.lanlavo.international.modules.study.m.DeleteStudyContentRequest;
import cn.lanlavo.international.modules.study.m.GetStudyContentsRequest;
import cn.lanlavo.international.modules.study.m.StudyContentModel;
import cn.lanlavo.international.modules.study.m.StudySearchFilterModel;
import cn.lanlavo.international.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

import api.service.StudyApi;
import app.network.JsonResponseSubscriber;
import app.network.RetrofitClient;
import app.http.ResponseSubscriber;
import app.preview.CorrectionView;
import app.session.UserManager;
import callback.ResultCallback;
import mvp.base.BasePresenter;

public class StudyHistoryPresenter extends BasePresenter<CorrectionView> {

    /**
     * The 1-based index of the next page to request. It goes up after each page is shown and goes
     * back to 1 in refresh.
     */
    private int pageIndex = 1;
    /**
     * True while a page request is in flight. Only the callbacks that reach the view clear it, or
     * refresh does.
     */
    private boolean loading = false;
    /**
     * Set once a short or empty page arrives; later loads only show the no-more-data footer.
     */
    private boolean reachedEnd = false;
    /**
     * Set by detachView and cleared when a load or delete starts. Callbacks that see it set skip
     * all UI work.
     */
    private boolean detached = false;

    public StudyHistoryPresenter(CorrectionView mvpView) {
        super(mvpView);

    }

    /**
     * Marks the presenter detached and calls the base class's detach.
     */
    @Override
    public void detachView() {
        detached = true;
        super.detachView();
    }

    /**
     * Clears detached first so that this delete's callback is delivered.
     */
    public void deleteSelectedContents() {
        detached = false;
        // isNetworkAvailable gates this call, and when it is false the no-network toast is shown.
        if (!mvpView.isNetworkAvailable()) {
            mvpView.showToast(mvpView.getViewString(R.string.without_network_please_check_setting));
            return;
        }

        mvpView.progressShow(mvpView.getViewString(R.string.delete));

        DeleteStudyContentRequest request = new DeleteStudyContentRequest();
        request.ids = mvpView.getSelectedIds();
        LogUtils.info(request.toString());

        StudyApi.deleteStudyContent(request, new ResponseSubscriber<BaseResultEntity<Object>>(new ResultCallback<BaseResultEntity<Object>>() {
            @Override
            public void onError(int code, String msg) {
                if (mvpView == null || isDetached()) return;
                mvpView.progressHide();
                mvpView.showToast(msg);
            }

            @Override
            public void onNext(BaseResultEntity<Object> objectBaseResultEntity) {
                if (mvpView == null || isDetached()) return;
                mvpView.progressHide();
                // Code 1 means the delete succeeded; any other code shows the server's result text
                // as a toast.
                if (objectBaseResultEntity.code == 1) {
                    mvpView.onDeleteSuccess();
                } else {
                    mvpView.showToast(objectBaseResultEntity.result);
                }
            }
        }));
    }

    private boolean isDetached() {
        return detached;
    }

    public void refresh() {
        // Without network the view's loading indicator is stopped, and the paging state is left as
        // it was.
        if (!mvpView.isNetworkAvailable()) {
            mvpView.showToast(mvpView.getViewString(R.string.without_network_please_check_setting));
            mvpView.setLoading(false);
            return;
        }
        // Cancelling the requests already in flight keeps an old page from landing after the
        // reset. loading is cleared here so the cancelled request cannot block the new load.
        RetrofitClient.getInstance().cancelAll();
        loading = false;
        reachedEnd = false;
        pageIndex = 1;
        loadContents();
    }

    /**
     * Builds a comma-separated list of the selected content ids. The batch contents are fetched
     * first, then the correction info for the same ids.
     */
    public void startCorrection() {
        List<StudyContentModel> contentList = mvpView.getContentList();
        if (contentList == null || contentList.size() < 1) return;
        final StringBuffer ids = new StringBuffer();
        for (int i = 0; i < contentList.size(); i++) {
            StudyContentModel model = contentList.get(i);
            if (model.isSelected()) {
                // For example, with items 3 and 7 selected this builds "3,7,", and the trailing
                // comma is removed below to give "3,7".
                ids.append(String.valueOf(model.getStudyContentId())).append(",");
            }
        }

        // If nothing is selected the user gets a toast and no request is sent.
        if (ids.length() <= 0) {

            mvpView.showToast(mvpView.getViewString(R.string.please_choose_study_wrong_books));

            return;
        }
        ids.deleteCharAt(ids.length() - 1);
        StudyApi.getBatchPrintContents(ids.toString(), new JsonResponseSubscriber<List<StudyContentModel>>() {
            @Override
            public void onFailure(int code, String msg) {
                super.onFailure(code, msg);
                if (mvpView == null) return;

                mvpView.showToast(msg);


            }

            @Override
            public void onSuccess(List<StudyContentModel> models) {
                // The same id string goes to the second request, so the contents and the
                // correction info match.
                loadCorrectionInfo(ids.toString(), models);
            }
        });
    }

    /**
     * Needs the view's current class, whose group id is sent as a string; without a view or a
     * class it returns silently. On success the view gets the earlier contents together with the
     * correction info.
     */
    public void loadCorrectionInfo(String ids, final List<StudyContentModel> contents) {
        if (mvpView == null) return;
        final ClassModel model = mvpView.getClassModel();
        if (model == null) return;

        StudyApi.getCorrectionInfo(ids, String.valueOf(model.getGroupId()), new JsonResponseSubscriber<CorrectionInfoModel>() {
            @Override
            public void onFailure(int code, String msg) {
                super.onFailure(code, msg);
                if (mvpView == null) return;
                mvpView.showToast(msg);
            }

            @Override
            public void onSuccess(CorrectionInfoModel correctionModel) {
                if (mvpView == null) return;
                mvpView.showCorrection(contents, correctionModel);
            }
        });
    }

    public void loadLocalContents() {
        if (mvpView == null) return;
        // Shows whatever cacheContents last stored, passed as page 1. An empty cache shows nothing
        // and leaves the view as it is.
        List<StudyContentModel> allModels = DataSupport.findAll(StudyContentModel.class);
        if (allModels == null || allModels.size() <= 0) {
            return;
        }
        mvpView.showContentList((ArrayList<StudyContentModel>) allModels, 1);
    }

    /**
     * Loads the next page of 8 using the view's filters; a second call while one is in flight only
     * shows the loading footer.
     */
    public void loadContents() {
        detached = false;
        if (mvpView == null) return;
        if (!mvpView.isNetworkAvailable()) {
            mvpView.showToast(mvpView.getViewString(R.string.without_network_please_check_setting));
            return;
        }
        if (reachedEnd) {
            mvpView.showNoMoreData();
            return;
        }
        if (loading) {
            mvpView.showLoadingFooter();
            return;
        }
        // The footer is shown and the class picker closed before loading is set, so a repeat call
        // while this request runs only shows the footer.
        mvpView.showLoadingFooter();
        mvpView.closeClassPicker();
        loading = true;
        GetStudyContentsRequest request = new GetStudyContentsRequest();
        request.userId = UserManager.getInstance().getLoginResult().userId;

        request.groupIds = mvpView.getGroupIds();
        // An OCR filter of 0 leaves isOCR unset; 1 requests OCR content and any larger value requests
        // non-OCR content.
        if (mvpView.getOcrFilter() > 0) {
            request.isOCR = mvpView.getOcrFilter() == StudySearchFilterModel.OCRED;
        }

        // The page size of 8 must match the short-page check in onNext, or paging would end early
        // or never.
        request.pageIndex = pageIndex;
        request.pageSize = 8;
        request.timeRang = mvpView.getTimeRange();
        request.sourceIds = mvpView.getSourceIds();

        request.degreeIds = mvpView.getDegreeIds();

        request.difficultyIds = mvpView.getDifficultyIds();

        request.topicIds = mvpView.getTopicIds();

        request.reasonIds = mvpView.getReasonIds();

        request.wrongTypeId = mvpView.getWrongTypeId();

        // The view's loading state is set here and cleared in both callbacks, unless the view is
        // gone.
        mvpView.setLoading(true);
        StudyApi.getStudyContents(request, new ResponseSubscriber<BaseResultEntity<ArrayList<StudyContentModel>>>(new ResultCallback<BaseResultEntity<ArrayList<StudyContentModel>>>() {
            @Override
            public void onError(int code, String msg) {
                if (mvpView == null || isDetached()) {
                    LogUtils.error("StudyHistoryPresenter mvpView getActivity must not be null");
                    return;
                }
                loading = false;
                mvpView.setLoading(false);
                LogUtils.error("jdoe:" + msg);
            }

            @Override
            public void onNext(BaseResultEntity<ArrayList<StudyContentModel>> modelBaseResultEntity) {
                if (mvpView == null || isDetached()) {
                    LogUtils.error("StudyHistoryPresenter mvpView getActivity must not be null");
                    return;
                }
                loading = false;
                mvpView.setLoading(false);
                // A missing response body ends paging, just as a short page does.
                if (modelBaseResultEntity == null) {
                    reachedEnd = true;
                    mvpView.showNoMoreData();
                    return;
                }

                ArrayList<StudyContentModel> studyContentModels = modelBaseResultEntity.content;
                // The cache is written with the page index before it goes up, so only a first page
                // replaces the cached rows.
                cacheContents(studyContentModels, pageIndex);

                // A page shorter than the page size is the last one.
                if (studyContentModels == null || studyContentModels.size() < 8) {
                    reachedEnd = true;
                    mvpView.showNoMoreData();
                }
                // The view gets the index of the page just loaded, and pageIndex goes up
                // afterwards. For example, 8 items as page 1 leave pageIndex at 2; 3 items next
                // are shown as page 2, set reachedEnd, and leave it at 3.
                mvpView.showContentList(studyContentModels, pageIndex);
                pageIndex++;
            }
        }));
    }

    // Only the first page replaces the locally cached contents.
    private void cacheContents(ArrayList<StudyContentModel> studyContentModels, int pageIndex) {
        // A null or empty first page still deletes the cached rows and saves nothing in their
        // place.
        if (pageIndex <= 1) {
            LogUtils.debug("deleteAll:" + DataSupport.deleteAll(StudyContentModel.class));
            if (studyContentModels != null) {
                DataSupport.saveAll(studyContentModels);
            }
        }
    }

    /**
     * Fetches the filtered results in one request, with a progress dialog instead of the paging
     * footer. It sends label ids in place of the topic, difficulty, reason and wrong-type filters
     * that loadContents uses.
     */
    public void loadFilteredContents() {
        detached = false;
        if (mvpView == null) return;
        if (!mvpView.isNetworkAvailable()) {
            mvpView.showToast(mvpView.getViewString(R.string.without_network_please_check_setting));
            return;
        }
        // Once paging has ended, this call only shows the no-more-data footer, so refresh() must
        // reset paging before a new filter load.
        if (reachedEnd) {
            mvpView.showNoMoreData();
            // The view's list is cleared along with the no-more-data footer.
            mvpView.setContentList(null);
            return;
        }
        if (loading) {
            mvpView.showLoadingFooter();
            return;
        }
        mvpView.showLoadingFooter();
        mvpView.closeClassPicker();
        loading = true;
        GetStudyContentsRequest request = new GetStudyContentsRequest();
        request.userId = UserManager.getInstance().getLoginResult().userId;

        request.groupIds = mvpView.getGroupIds();
        if (mvpView.getOcrFilter() > 0) {
            request.isOCR = mvpView.getOcrFilter() == StudySearchFilterModel.OCRED;
        }

        // The page is fixed at 1 with page size 0. pageIndex is neither read nor advanced, so it
        // stays wherever loadContents left it.
        request.pageIndex = 1;
        request.pageSize = 0;
        request.degreeIds = mvpView.getDegreeIds();
        request.sourceIds = mvpView.getSourceIds();

        request.lableIds = mvpView.getLabelIds();

        request.timeRang = mvpView.getTimeRange();

        mvpView.progressShow("");
        StudyApi.getStudyContents(request, new ResponseSubscriber<BaseResultEntity<ArrayList<StudyContentModel>>>(new ResultCallback<BaseResultEntity<ArrayList<StudyContentModel>>>() {
            @Override
            public void onError(int code, String msg) {
                if (mvpView == null || isDetached()) {
                    LogUtils.error("StudyHistoryPresenter mvpView getActivity must not be null");
                    return;
                }
                loading = false;
                mvpView.progressHide();
                // The error message goes to the view's onFilterLoadFailed, which also resets its mode.
                mvpView.onFilterLoadFailed(msg);
                LogUtils.error("jdoe:" + msg);
            }

            @Override
            public void onNext(BaseResultEntity<ArrayList<StudyContentModel>> modelBaseResultEntity) {
                if (mvpView == null || isDetached()) {
                    LogUtils.error("StudyHistoryPresenter mvpView getActivity must not be null");
                    return;
                }
                loading = false;
                mvpView.progressHide();
                if (modelBaseResultEntity == null) {
                    reachedEnd = true;
                    mvpView.showNoMoreData();
                    return;
                }

                ArrayList<StudyContentModel> studyContentModels = modelBaseResultEntity.content;
                // Any successful response ends paging. Later calls to loadContents or
                // loadFilteredContents then show only the no-more-data footer until refresh.
                reachedEnd = true;
                mvpView.showNoMoreData();

                // The list is replaced as a whole and may be null. Unlike loadContents, nothing is
                // written to the local cache here.
                mvpView.setContentList(studyContentModels);
            }
        }));
    }
}
