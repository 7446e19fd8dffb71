/*
 * Loads the content items of one correction, using the id the view supplies, and sends back the
 * user's right or wrong mark for each one. Both calls open the view's progress indicator before
 * the request and close it in either callback, once they have checked that a view is still
 * attached.
 */
package cn.lanlavo.international.modules.study.presenter.impl;

import android.util.SparseBooleanArray;

import cn.lanlavo.international.modules.study.m.SaveCorrectionRecordRequest;
import cn.lanlavo.international.modules.study.m.StudyContentModel;
import cn.lanlavo.international.modules.study.v.StudyCorrectListActivity;

import java.util.ArrayList;
import java.util.List;

import api.service.StudyApi;
import app.network.JsonResponseSubscriber;
import app.session.UserManager;
import mvp.base.BasePresenter;

public class StudyCorrectListPresenter extends BasePresenter<StudyCorrectListActivity> {

    public StudyCorrectListPresenter(StudyCorrectListActivity mvpView) {
        super(mvpView);
    }

    /**
     * On failure the view gets onListLoaded(null), so it handles failure and empty data through
     * the same call.
     */
    public void loadCorrectContents() {
        mvpView.progressShow();
        StudyApi.getCorrectionList(mvpView.getCorrectionId(), new JsonResponseSubscriber<List<StudyContentModel>>() {
            @Override
            public void onFailure(int code, String msg) {
                super.onFailure(code, msg);
                if (mvpView == null) return;
                mvpView.progressHide();
                mvpView.onListLoaded(null);
            }

            @Override
            public void onSuccess(List<StudyContentModel> models) {
                if (mvpView == null) return;
                mvpView.progressHide();
                mvpView.onListLoaded(models);
            }
        });
    }

    public void submitCorrections() {
        mvpView.progressShow();
        SaveCorrectionRecordRequest request = new SaveCorrectionRecordRequest();

        // Keys are content ids and values are the checked states; only entries present in this
        // array are sent.
        SparseBooleanArray checkedStates = mvpView.getCheckedStates();

        request.corrections = new ArrayList<SaveCorrectionRecordRequest.CorrectionRequest>();
        request.userId = UserManager.getInstance().getLoginResult().userId;
        for (int i = 0; i < checkedStates.size(); i++) {
            SaveCorrectionRecordRequest.CorrectionRequest correction = new SaveCorrectionRecordRequest.CorrectionRequest();
            int key = checkedStates.keyAt(i);
            boolean checked = checkedStates.valueAt(i);
            correction.contentId = key;
            // A checked item counts as answered correctly, so isWrong is its inverse. For example,
            // {12: true, 15: false} sends content 12 as not wrong and content 15 as wrong.
            correction.isWrong = !checked;
            request.corrections.add(correction);
        }
        StudyApi.saveCorrectionRecord(request, new JsonResponseSubscriber<Object>(false) {
            @Override
            public void onFailure(int code, String msg) {
                super.onFailure(code, msg);
                if (mvpView == null) return;
                mvpView.progressHide();
                mvpView.showToast(msg);
            }

            @Override
            public void onSuccess(Object o) {
                if (mvpView == null) return;
                mvpView.progressHide();
                // The progress is hidden before onSaveComplete, so the view can leave the screen
                // right away.
                mvpView.onSaveComplete();
            }
        });
    }
}
