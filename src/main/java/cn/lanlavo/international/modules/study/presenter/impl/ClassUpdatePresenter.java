/*
 * Runs the dialog that creates or renames a study class and picks its icon, and keeps the local
 * class table in step with the server. addStudyClass and updateStudyClass check the input in the
 * same order: non-empty name, no name clash in the local LitePal ClassModel table, then a selected
 * icon. Only then do they send a request carrying the logged-in user's id. loadStudyGroups
 * overwrites that local table with the server's list, so the clash checks only see classes from
 * the last sync. loadStudyIcons hands the server's icon list straight to the view.
 */
package cn.lanlavo.international.modules.study.presenter.impl;

import android.text.TextUtils;

import cn.lanlavo.international.R;
import cn.lanlavo.international.api.request.UserRequest;
import cn.lanlavo.international.modules.base.model.BaseResultEntity;
import cn.lanlavo.international.modules.study.m.ClassModel;
import cn.lanlavo.international.modules.study.m.GetStudyGroupsRequest;
import cn.lanlavo.international.modules.study.m.StudyIconModel;
import cn.lanlavo.international.modules.study.m.UpdateStudyClassRequest;
import cn.lanlavo.international.modules.study.v.StudyClassUpdateDialog;

import java.util.ArrayList;

import org.litepal.crud.DataSupport;

import api.service.StudyApi;
import app.session.UserManager;
import app.http.ResponseSubscriber;
import callback.ResultCallback;
import mvp.base.BasePresenter;

public class ClassUpdatePresenter extends BasePresenter<StudyClassUpdateDialog> {

    public ClassUpdatePresenter(StudyClassUpdateDialog mvpView) {
        super(mvpView);
    }

    @Override
    public void attachView(StudyClassUpdateDialog mvpView) {
        super.attachView(mvpView);
    }

    /**
     * Each failed check shows a toast and returns before any request is sent, so the progress
     * dialog never opens for bad input.
     */
    public void addStudyClass() {
        String inputName = mvpView.getInputName();
        if (TextUtils.isEmpty(inputName)) {
            mvpView.showToast(mvpView.getViewString(R.string.please_set_class_name));
            return;
        }

        // This is an exact name match against the locally cached classes. Any hit, even for a
        // class the server no longer has, blocks the add.
        ClassModel model = DataSupport.where("name = ?", inputName).findFirst(ClassModel.class);
        if (model != null) {
            mvpView.showToast(mvpView.getViewString(R.string.study_class_has_exist));
            return;
        }

        StudyIconModel iconModel = mvpView.getSelectedIcon();
        if (iconModel == null) {
            mvpView.showToast(mvpView.getViewString(R.string.please_set_class_icon));
            return;
        }
        UpdateStudyClassRequest request = new UpdateStudyClassRequest();
        // This assumes a login result is present; the user id is read from the session and not
        // from the view.
        request.userId = UserManager.getInstance().getLoginResult().userId;
        request.name = inputName;
        request.iconId = iconModel.getIconId();

        // The progress shown here is hidden in both callbacks below, on the error path and on the
        // response path.
        mvpView.progressShow("");
        StudyApi.addStudyUserGroup(request, new ResponseSubscriber<BaseResultEntity<Object>>(new ResultCallback<BaseResultEntity<Object>>() {
            @Override
            public void onError(int code, String msg) {
                // The response can arrive after the dialog is gone, so with no view the callback
                // does nothing.
                if (ClassUpdatePresenter.this.mvpView == null) return;
                mvpView.progressHide();
                mvpView.showToast(msg);
            }

            @Override
            public void onNext(BaseResultEntity<Object> objectBaseResultEntity) {
                if (ClassUpdatePresenter.this.mvpView == null) return;
                mvpView.progressHide();
                if (objectBaseResultEntity == null) return;
                // Only code 1 counts as success and triggers a class reload. Any other code just
                // hides the progress without a message.
                if (objectBaseResultEntity.code == 1) {
                    mvpView.reloadClasses();
                }
            }
        }));

    }

    /**
     * The view must hold the class being edited; if it holds none, the method returns silently
     * with no toast.
     */
    public void updateStudyClass() {
        ClassModel model = mvpView.getClassModel();
        if (model == null) return;

        String inputName = mvpView.getInputName();
        if (TextUtils.isEmpty(inputName)) {
            mvpView.showToast(mvpView.getViewString(R.string.please_set_class_name));
            return;
        }

        ClassModel oldModel = DataSupport.where("name = ?", inputName).findFirst(ClassModel.class);
        // A name match is only a clash when it belongs to another group. For example, editing
        // group 5 and keeping its name finds group 5 itself, the ids are equal, and the update
        // goes ahead.
        if (oldModel != null && model.getGroupId() != oldModel.getGroupId()) {
            mvpView.showToast(mvpView.getViewString(R.string.study_class_has_exist));
            return;
        }

        StudyIconModel iconModel = mvpView.getSelectedIcon();
        if (iconModel == null) {
            mvpView.showToast(mvpView.getViewString(R.string.please_set_class_icon));
            return;
        }
        UpdateStudyClassRequest request = new UpdateStudyClassRequest();
        request.userId = UserManager.getInstance().getLoginResult().userId;
        // The group id tells the server which class to change; addStudyClass leaves this field
        // unset.
        request.groupId = model.getGroupId();
        request.name = inputName;
        request.iconId = iconModel.getIconId();

        mvpView.progressShow("");
        StudyApi.updateStudyUserGroup(request, new ResponseSubscriber<BaseResultEntity<Object>>(new ResultCallback<BaseResultEntity<Object>>() {
            @Override
            public void onError(int code, String msg) {
                if (ClassUpdatePresenter.this.mvpView == null) return;
                mvpView.progressHide();
                mvpView.showToast(msg);
            }

            @Override
            public void onNext(BaseResultEntity<Object> objectBaseResultEntity) {
                if (ClassUpdatePresenter.this.mvpView == null) return;
                mvpView.progressHide();
                if (objectBaseResultEntity == null) return;
                if (objectBaseResultEntity.code == 1) {
                    // On code 1 the view saves the edited class; other codes close the progress
                    // silently.
                    mvpView.saveClass();
                }
            }
        }));
    }

    public void loadStudyGroups() {
        GetStudyGroupsRequest request = new GetStudyGroupsRequest();
        request.userId = UserManager.getInstance().getLoginResult().userId;
        // The view's language code is sent as the country field of the request.
        request.country = mvpView.getLanguageCode();

        StudyApi.getStudyUserGroups(request, new ResponseSubscriber<BaseResultEntity<ArrayList<ClassModel>>>(new ResultCallback<BaseResultEntity<ArrayList<ClassModel>>>() {
            @Override
            public void onError(int code, String msg) {
                if (ClassUpdatePresenter.this.mvpView == null) return;
                mvpView.showToast(msg);
            }

            @Override
            public void onNext(BaseResultEntity<ArrayList<ClassModel>> modelBaseResultEntity) {
                if (ClassUpdatePresenter.this.mvpView == null) return;
                // A missing body or content list leaves the local table untouched and skips
                // onUpdateSuccess.
                if (modelBaseResultEntity == null || modelBaseResultEntity.content == null) return;

                ArrayList<ClassModel> classModels = modelBaseResultEntity.content;
                // Delete-all followed by save-all replaces the cache as a whole, so an empty
                // server list empties the local table. onUpdateSuccess runs only after the table
                // is rewritten.
                DataSupport.deleteAll(ClassModel.class);
                DataSupport.saveAll(classModels);

                mvpView.onUpdateSuccess();
            }
        }));
    }

    public void loadStudyIcons() {
        UserRequest request = new UserRequest();
        request.userId = UserManager.getInstance().getLoginResult().userId;

        StudyApi.getStudyGroupIcons(request, new ResponseSubscriber<BaseResultEntity<ArrayList<StudyIconModel>>>(new ResultCallback<BaseResultEntity<ArrayList<StudyIconModel>>>() {
            @Override
            public void onError(int code, String msg) {
                if (ClassUpdatePresenter.this.mvpView == null) return;
                mvpView.showToast(msg);
            }

            @Override
            public void onNext(BaseResultEntity<ArrayList<StudyIconModel>> iconModelBaseResultEntity) {
                if (ClassUpdatePresenter.this.mvpView == null) return;
                if (iconModelBaseResultEntity == null) return;

                // The content list may be null, and it is passed to setIconList as it is.
                ArrayList<StudyIconModel> icons = iconModelBaseResultEntity.content;
                mvpView.setIconList(icons);
            }
        }));
    }
}
