/*
 * Drives the class-settings screen: it moves study contents into a chosen class, deletes the
 * classes selected in the view, loads the class list from the local LitePal store and saves a new
 * class order. Each server call reads its input from the view, fills a request object and hands
 * StudyApi an anonymous ResultCallback. Every handler returns early when mvpView is null;
 * otherwise it reports back through toasts, the progress dialog and list updates on the view.
 */
package cn.lanlavo.international.modules.study.presenter.impl;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.model.BaseResultEntity;
import cn.lanlavo.international.modules.study.m.ClassModel;
import cn.lanlavo.international.modules.study.m.UpdateStudyContentGroupRequest;
import cn.lanlavo.international.modules.study.request.DeleteStudyUserGroupRequest;
import cn.lanlavo.international.modules.study.request.UpdateStudyUserGroupSortModel;
import cn.lanlavo.international.modules.study.request.UpdateStudyUserGroupSortRequest;
import cn.lanlavo.international.modules.study.v.StudyClassSettingActivity;

import java.util.ArrayList;

import api.service.StudyApi;
import callback.ResultCallback;
import app.http.ResponseSubscriber;
import mvp.base.BasePresenter;
import org.litepal.crud.DataSupport;
import app.session.UserManager;

public class StudyClassSettingPresenter extends BasePresenter<StudyClassSettingActivity> {

    public StudyClassSettingPresenter(StudyClassSettingActivity activity) {
        super(activity);
    }

    /**
     * 批量移动学习内容到其他班级
     */
    public void moveContentsToClass(String ids, final ClassModel group) {
        if (!mvpView.isNetworkAvailable()) {
            mvpView.showToast(mvpView.getViewString(R.string.without_network_please_check_setting));
            return;
        }
        mvpView.progressShow(mvpView.getViewString(R.string.loading));
        UpdateStudyContentGroupRequest request = new UpdateStudyContentGroupRequest();
        request.ids = ids;
        // Only the group id of the target class is sent; the same ClassModel object is kept by the
        // final parameter and handed back to the view on success.
        request.groupId = group.getGroupId();
        StudyApi.updateStudyContentGroup(request, new ResponseSubscriber<BaseResultEntity<Object>>(new ResultCallback<BaseResultEntity<Object>>() {
            @Override
            public void onNext(BaseResultEntity<Object> entity) {
                if (mvpView == null) {
                    return;
                }
                mvpView.progressHide();
                if (entity == null) {
                    return;
                }
                // A code of 1 is treated as success; any other code shows the server's result
                // text, and the view is not given a class.
                final int code = entity.code;
                if (code != 1) {
                    mvpView.showToast(entity.result);
                    return;
                }
                mvpView.returnSelectedClass(group);
            }

            @Override
            public void onError(int code, String msg) {
                if (mvpView == null) {
                    return;
                }
                mvpView.progressHide();
                mvpView.showToast(msg);
            }
        }));
    }

    /**
     * 删除选中的班级
     */
    public void deleteClasses() {
        // A null or empty selection returns silently, with no request and no toast; no network
        // check or progress dialog precedes this request.
        ArrayList<ClassModel> groups = mvpView.getSelectedClasses();
        if (groups == null || groups.size() < 1) {
            return;
        }
        StringBuffer ids = new StringBuffer();
        int size = groups.size();
        // Joins the group ids with commas, adding a separator only when another item follows: ids
        // 3, 7 and 9 become "3,7,9", and a single group 5 becomes "5".
        for (int i = 0; i < size; i++) {
            ids.append(groups.get(i).getGroupId());
            if (i < size - 1) {
                ids.append(",");
            }
        }
        DeleteStudyUserGroupRequest request = new DeleteStudyUserGroupRequest();
        request.userId = UserManager.getInstance().getLoginResult().userId;
        request.groupIds = ids.toString();
        StudyApi.deleteStudyUserGroup(request, new ResponseSubscriber<BaseResultEntity<Object>>(new ResultCallback<BaseResultEntity<Object>>() {
            @Override
            public void onNext(BaseResultEntity<Object> entity) {
                if (mvpView == null) {
                    return;
                }
                // The response code is not checked here: any delivered response shows its text and
                // removes the selected classes, while an error leaves the list as it was.
                mvpView.showToast(entity.result);
                mvpView.removeSelectedClasses();
            }

            @Override
            public void onError(int code, String msg) {
                if (mvpView == null) {
                    return;
                }
                mvpView.showToast(msg);
            }
        }));
    }

    /**
     * 从本地加载班级列表
     */
    public void loadClassList() {
        // Reads every ClassModel row from the local database without asking the server; the cast
        // expects LitePal to return an ArrayList.
        ArrayList<ClassModel> classes = (ArrayList<ClassModel>) DataSupport.findAll(ClassModel.class);
        mvpView.setClasses(classes);
    }

    /**
     * 保存班级排序
     */
    public void saveClassSort() {
        // A null or empty sort list returns before any progress is shown or any request is sent.
        ArrayList<UpdateStudyUserGroupSortModel> models = mvpView.buildSortList();
        if (models == null || models.size() < 1) {
            return;
        }
        mvpView.progressShow("");
        UpdateStudyUserGroupSortRequest request = new UpdateStudyUserGroupSortRequest();
        request.userId = UserManager.getInstance().getLoginResult().userId;
        request.groupSort = models;
        StudyApi.updateStudyUserGroupSort(request, new ResponseSubscriber<BaseResultEntity<Object>>(new ResultCallback<BaseResultEntity<Object>>() {
            @Override
            public void onNext(BaseResultEntity<Object> entity) {
                if (mvpView == null) {
                    return;
                }
                if (entity == null) {
                    return;
                }
                // Any delivered non-null response triggers sortClasses without its code being
                // looked at.
                mvpView.progressHide();
                mvpView.showToast(entity.result);
                mvpView.sortClasses();
            }

            @Override
            public void onError(int code, String msg) {
                if (mvpView == null) {
                    return;
                }
                mvpView.progressHide();
                mvpView.showToast(msg);
            }
        }));
    }
}
