/*
 * Creates and edits one study content item and moves items between classes. Saving a new item is a
 * two-stage chain: uploadImageThenAdd uploads the processed image to OSS under a random name, and
 * only its success callback calls the private addStudyContent with that name.
 * uploadImageThenUpdate does the same for an edit, but uploads twice and passes the second name to
 * updateStudyContent. Class lists come from the local LitePal store, and from the server only when
 * that store is empty. Server handlers treat code 1 as success and return early when mvpView is
 * null.
 */
package cn.lanlavo.international.modules.study.presenter.impl;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.model.BaseResultEntity;
import cn.lanlavo.international.modules.study.m.AddStudyContentRequest;
import cn.lanlavo.international.modules.study.m.AddStudyContentResultModel;
import cn.lanlavo.international.modules.study.m.ClassModel;
import cn.lanlavo.international.modules.study.m.GetStudyGroupsRequest;
import cn.lanlavo.international.modules.study.m.StudyContentModel;
import cn.lanlavo.international.modules.study.m.UpdateStudyContentGroupRequest;
import cn.lanlavo.international.modules.study.m.UpdateStudyContentRequest;
import cn.lanlavo.international.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import api.service.StudyApi;
import callback.ResultCallback;
import app.http.ResponseSubscriber;
import mvp.base.BasePresenter;
import org.litepal.crud.DataSupport;
import app.download.OssClientHolder;
import app.download.OssUrlHelper;
import app.download.StudyBackup;
import app.session.UserManager;
import osscallback.ImageSaveCallback;
import app.preview.StudyContentView;

public class StudyContentPresenter extends BasePresenter<StudyContentView> {
    /**
     * Read at the start of both upload methods and again before the second upload, each returning
     * while it is true; every upload callback sets it back to false.
     */
    private boolean isSaving = false;

    public StudyContentPresenter(StudyContentView mvpView) {
        super(mvpView);
    }

    /**
     * 新增学习内容
     *
     * @param ossImagePath 已上传到OSS的图片名
     */
    private void addStudyContent(final String ossImagePath) {
        // Reached only from the upload success callback in uploadImageThenAdd, after that callback
        // has hidden its dialog; this method opens a new one.
        if (!mvpView.isNetworkAvailable()) {
            mvpView.showToast(mvpView.getViewString(R.string.without_network_please_check_setting));
            return;
        }
        mvpView.progressShow(mvpView.getViewString(R.string.loading));
        AddStudyContentRequest request = new AddStudyContentRequest();
        // The owner comes from the login session, whereas updateStudyContent takes it from the
        // existing content model.
        request.userId = UserManager.getInstance().getLoginResult().userId;
        request.imgSrc = ossImagePath;
        request.groupId = mvpView.getGroupId();
        request.remark = mvpView.getRemark();
        request.isOCR = mvpView.isOcrContent();
        request.content = mvpView.getContent();
        LogUtils.debug("hemingway" + "  " + request.toString());
        StudyApi.addStudyContent(request, new ResponseSubscriber<BaseResultEntity<AddStudyContentResultModel>>(new ResultCallback<BaseResultEntity<AddStudyContentResultModel>>() {
            @Override
            public void onNext(BaseResultEntity<AddStudyContentResultModel> entity) {
                if (mvpView == null) {
                    return;
                }
                mvpView.progressHide();
                if (entity == null) {
                    return;
                }
                final int code = entity.code;
                if (code != 1) {
                    mvpView.showToast(entity.result);
                    return;
                }
                // A success code with no content shows a fixed toast and stops, so the view's
                // model stays unchanged and onSuccess is not called.
                AddStudyContentResultModel data = entity.content;
                if (data == null) {
                    mvpView.showToast("content is null");
                    return;
                }
                // The view's model is patched with the values just sent plus the new id from the
                // server, so the view holds the saved state without reloading.
                StudyContentModel model = mvpView.getContentModel();
                if (model != null) {
                    model.setImgSrc(ossImagePath);
                    model.setStudyContentId(entity.content.getStudyContentId());
                    model.setGroupId(mvpView.getGroupId());
                    model.setRemark(mvpView.getRemark());
                    model.setContent(mvpView.getContent());
                    model.setOCR(mvpView.isOcrContent());
                }
                mvpView.showToast(entity.result);
                mvpView.onSuccess();
            }

            @Override
            public void onError(int code, String msg) {
                if (mvpView == null) {
                    return;
                }
                mvpView.progressHide();
                // The server message is only logged; the user sees the generic network text.
                mvpView.showToast(mvpView.getViewString(R.string.network_suck));
                LogUtils.error(msg);
                return;
            }
        }));
    }

    /**
     * 移动学习内容到其他班级
     */
    public void updateStudyContentGroup() {
        // Follows the same flow as moveContentsToClass in the class-setting presenter, except that
        // both the ids and the target group come from the view, and returnSelectedClass takes no
        // argument.
        if (!mvpView.isNetworkAvailable()) {
            mvpView.showToast(mvpView.getViewString(R.string.without_network_please_check_setting));
            return;
        }
        mvpView.progressShow(mvpView.getViewString(R.string.loading));
        UpdateStudyContentGroupRequest request = new UpdateStudyContentGroupRequest();
        // getIds() supplies the ids string, in the same form as the comma-joined ids in
        // StudyClassSettingPresenter.
        request.ids = mvpView.getIds();
        request.groupId = mvpView.getGroupId();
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
                final int code = entity.code;
                if (code != 1) {
                    mvpView.showToast(entity.result);
                    return;
                }
                mvpView.returnSelectedClass();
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
     * 先上传图片，再新增学习内容
     */
    public void uploadImageThenAdd() {
        if (!mvpView.isNetworkAvailable()) {
            mvpView.showToast(mvpView.getViewString(R.string.without_network_please_check_setting));
            return;
        }
        // The network and isSaving checks both return before the progress dialog opens, so an
        // early return leaves nothing to hide.
        if (isSaving) {
            return;
        }
        mvpView.progressShow(mvpView.getViewString(R.string.loading));
        // A fresh random name is made on each call; studyPathOf turns it into the upload key, but
        // only the bare name travels on to addStudyContent.
        final String imgName = OssUrlHelper.randomImageName();
        final String pmPath = mvpView.getProcessedImagePath();
        StudyBackup backup = new StudyBackup();
        // A false return means the upload could not start. The progress dialog shown above is
        // hidden on this path as well.
        boolean result = new OssClientHolder().uploadExistingFile(backup, pmPath, OssUrlHelper.studyPathOf(imgName), new ImageSaveCallback() {
            @Override
            public void onSuccess() {
                isSaving = false;
                if (mvpView == null) {
                    return;
                }
                mvpView.progressHide();
                LogUtils.debug("onSuccess");
                // addStudyContent runs its own network check and shows its own progress dialog, so
                // the dialog hidden just above reappears while the record is created.
                addStudyContent(imgName);
            }

            @Override
            public void onFailure(String msg) {
                LogUtils.debug("onFailure");
                // When the upload fails, no content record is requested.
                isSaving = false;
                if (mvpView == null) {
                    return;
                }
                mvpView.progressHide();
                mvpView.showToast(mvpView.getViewString(R.string.network_suck));
            }
        });
        if (!result) {
            mvpView.progressHide();
            mvpView.showToast(R.string.can_not_save_image);
        }
    }

    /**
     * 从服务器加载班级列表
     */
    public void loadStudyGroups() {
        if (!mvpView.isNetworkAvailable()) {
            mvpView.showToast(mvpView.getViewString(R.string.without_network_please_check_setting));
            return;
        }
        mvpView.progressShow(mvpView.getViewString(R.string.loading));
        GetStudyGroupsRequest request = new GetStudyGroupsRequest();
        // Fetches the user's classes for the view's language code; the result goes only to the
        // view and is not written to the local store here.
        request.userId = UserManager.getInstance().getLoginResult().userId;
        request.country = mvpView.getLanguageCode();
        StudyApi.getStudyUserGroups(request, new ResponseSubscriber<BaseResultEntity<ArrayList<ClassModel>>>(new ResultCallback<BaseResultEntity<ArrayList<ClassModel>>>() {
            @Override
            public void onNext(BaseResultEntity<ArrayList<ClassModel>> entity) {
                if (mvpView == null) {
                    return;
                }
                mvpView.progressHide();
                if (entity == null) {
                    return;
                }
                ArrayList<ClassModel> classes = entity.content;
                // A null content list is passed through unchanged, and onError also passes null,
                // so the view gets a showClasses call on both paths.
                mvpView.showClasses(classes);
            }

            @Override
            public void onError(int code, String msg) {
                if (mvpView == null) {
                    return;
                }
                mvpView.progressHide();
                mvpView.showClasses(null);
            }
        }));
    }

    /**
     * 加载班级数据
     */
    public void loadClasses() {
        List<ClassModel> models = DataSupport.findAll(ClassModel.class);
        // Local rows win: the server is asked only when LitePal returns null or an empty list, so
        // whatever list is stored locally is shown as is.
        if (models != null && models.size() > 0) {
            mvpView.showClasses((ArrayList<ClassModel>) models);
        } else {
            loadStudyGroups();
        }
    }

    /**
     * 先上传图片，再更新学习内容
     */
    public void uploadImageThenUpdate() {
        if (!mvpView.isNetworkAvailable()) {
            mvpView.showToast(mvpView.getViewString(R.string.without_network_please_check_setting));
            return;
        }
        if (isSaving) {
            return;
        }
        mvpView.progressShow(mvpView.getViewString(R.string.loading));
        final String imgName = OssUrlHelper.randomImageName();
        final String pmPath = mvpView.getProcessedImagePath();
        StudyBackup backup = new StudyBackup();
        boolean result = new OssClientHolder().uploadExistingFile(backup, pmPath, OssUrlHelper.studyPathOf(imgName), new ImageSaveCallback() {
            @Override
            public void onSuccess() {
                isSaving = false;
                if (mvpView == null) {
                    return;
                }
                mvpView.progressHide();
                LogUtils.debug("onSuccess");
                // This runs after the first upload has finished, so the network and isSaving are
                // checked again before the second upload starts.
                if (!mvpView.isNetworkAvailable()) {
                    mvpView.showToast(mvpView.getViewString(R.string.without_network_please_check_setting));
                    return;
                }
                if (isSaving) {
                    return;
                }
                // The image is uploaded once more under a new name, which is then used for the update
                mvpView.progressShow(mvpView.getViewString(R.string.loading));
                final String retryName = OssUrlHelper.randomImageName();
                final String retryPath = mvpView.getProcessedImagePath();
                boolean uploaded = new OssClientHolder().uploadExistingFile(new StudyBackup(), retryPath, OssUrlHelper.studyPathOf(retryName), new ImageSaveCallback() {
                    @Override
                    public void onSuccess() {
                        isSaving = false;
                        if (mvpView == null) {
                            return;
                        }
                        mvpView.progressHide();
                        LogUtils.debug("onSuccess");
                        // Only retryName reaches the update request; imgName from the first upload
                        // is not referenced after this callback.
                        updateStudyContent(retryName);
                    }

                    @Override
                    public void onFailure(String msg) {
                        LogUtils.debug("onFailure");
                        isSaving = false;
                        if (mvpView == null) {
                            return;
                        }
                        mvpView.progressHide();
                        mvpView.showToast(mvpView.getViewString(R.string.network_suck));
                    }
                });
                // A second upload that cannot start is reported the same way as the first.
                if (!uploaded) {
                    mvpView.progressHide();
                    mvpView.showToast(R.string.can_not_save_image);
                }
            }

            @Override
            public void onFailure(String msg) {
                LogUtils.debug("onFailure");
                isSaving = false;
                if (mvpView == null) {
                    return;
                }
                mvpView.progressHide();
                mvpView.showToast(mvpView.getViewString(R.string.network_suck));
            }
        });
        if (!result) {
            mvpView.progressHide();
            mvpView.showToast(R.string.can_not_save_image);
        }
    }

    /**
     * 更新已存在的学习内容
     *
     * @param ossImagePath 已上传到OSS的图片名
     */
    private void updateStudyContent(final String ossImagePath) {
        // Reached only from the second upload's success callback; none of these guards touch the
        // progress dialog, which that callback had already hidden.
        if (mvpView == null) {
            return;
        }

        if (!mvpView.isNetworkAvailable()) {
            mvpView.showToast(mvpView.getViewString(R.string.without_network_please_check_setting));
            return;
        }

        StudyContentModel model = mvpView.getContentModel();
        if (model == null) {
            mvpView.showToast("data parse error");
            return;
        }

        // Owner, content, OCR flag and record id come from the existing model, while group and
        // remark are read fresh from the view, alongside the new image name.
        UpdateStudyContentRequest request = new UpdateStudyContentRequest();
        request.userId = model.getUserId();
        request.imgSrc = ossImagePath;
        request.groupId = mvpView.getGroupId();
        request.remark = mvpView.getRemark();
        request.isOCR = model.isOCR();
        request.id = model.getStudyContentId();
        request.isOCR = model.isOCR();
        request.content = model.getContent();
        LogUtils.debug("hemingway" + "  " + request.toString());
        StudyApi.updateStudyContent(request, new ResponseSubscriber<BaseResultEntity<Object>>(new ResultCallback<BaseResultEntity<Object>>() {
            @Override
            public void onNext(BaseResultEntity<Object> entity) {
                if (mvpView == null) {
                    return;
                }
                mvpView.progressHide();
                if (entity == null) {
                    return;
                }
                final int code = entity.code;
                if (code != 1) {
                    mvpView.showToast(entity.result);
                    return;
                }
                // Only the image, group and remark are patched afterwards; content and the OCR
                // flag were sent from the model itself.
                StudyContentModel model = mvpView.getContentModel();
                if (model != null) {
                    model.setImgSrc(ossImagePath);
                    model.setGroupId(mvpView.getGroupId());
                    model.setRemark(mvpView.getRemark());
                }
                mvpView.showToast(entity.result);
                mvpView.onSuccess();
            }

            @Override
            public void onError(int code, String msg) {
                if (mvpView == null) {
                    return;
                }
                mvpView.progressHide();
                // As in addStudyContent, the server message is logged and the user sees the
                // generic network text.
                mvpView.showToast(mvpView.getViewString(R.string.network_suck));
                LogUtils.error(msg);
                return;
            }
        }));
    }
}
