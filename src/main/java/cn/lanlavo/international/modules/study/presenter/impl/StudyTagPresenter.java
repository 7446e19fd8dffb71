/*
 * Fills a sticker and tag editing view with option lists and saves the edited study content.
 * Sources, degrees, labels, topic types, wrong reasons and wrong-count types come from the server,
 * and classes come from the local LitePal database. Each list is cached so that a position picked
 * in the view can be turned back into an id. Tag entries can be added and deleted on the server,
 * and the caches are kept in step with the view's positions. To save, the processed image is
 * uploaded to object storage under a random name, and then a study content record is created or
 * updated with that name and with the tag ids the view writes into a TagsTempRequest. After an
 * update, the record is fetched again to refresh its display names, while the uploading flag
 * blocks a second upload that would overlap a running one.
 */
package cn.lanlavo.international.modules.study.presenter.impl;

import android.text.TextUtils;

import api.service.StudyApi;
import callback.ResultCallback;
import contract.StudyTagContract;
import app.download.OssClientHolder;
import app.download.OssUrlHelper;
import app.download.StudyBackup;
import app.http.ResponseSubscriber;
import osscallback.ImageSaveCallback;
import app.network.JsonResponseSubscriber;
import app.preview.StickerEditView;
import app.session.UserManager;
import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.study.m.StudyTagModel;
import cn.lanlavo.international.modules.base.model.BaseResultEntity;
import cn.lanlavo.international.modules.study.m.AddStudyContentRequest;
import cn.lanlavo.international.modules.study.m.AddStudyContentResultModel;
import cn.lanlavo.international.modules.study.m.ClassModel;
import cn.lanlavo.international.modules.study.m.GetStudyContentRequest;
import cn.lanlavo.international.modules.study.m.StudyAddTimeModel;
import cn.lanlavo.international.modules.study.m.StudyContentModel;
import cn.lanlavo.international.modules.study.m.StudyDegreeModel;
import cn.lanlavo.international.modules.study.m.StudyDifficultyModel;
import cn.lanlavo.international.modules.study.m.StudyLabelModel;
import cn.lanlavo.international.modules.study.m.StudySourceModel;
import cn.lanlavo.international.modules.study.m.StudyTopicTypeModel;
import cn.lanlavo.international.modules.study.m.StudyWrongReasonModel;
import cn.lanlavo.international.modules.study.m.StudyWrongTypes;
import cn.lanlavo.international.modules.study.m.UpdateStudyContentRequest;
import cn.lanlavo.international.utils.LogUtils;
import cn.lanlavo.international.widget.sticker.stickerview.StickerPropertyModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import mvp.base.BasePresenter;

import org.litepal.crud.DataSupport;

/**
 * mvpView is inherited from BasePresenter and is the StickerEditView passed to the constructor.
 * The network callbacks that test it for null return early when it is null, and some of them still
 * update a cache first.
 */
public class StudyTagPresenter extends BasePresenter<StickerEditView> implements StudyTagContract {

    /**
     * Cached server lists. Each list is in the order its names were handed to the view, so a view
     * position is used directly as an index by the id getters and by deleteTag.
     */
    private List<StudySourceModel> sourceModels;
    private List<StudyTopicTypeModel> topicTypeModels;
    private List<StudyLabelModel> labelModels;
    private List<StudyWrongReasonModel> wrongReasonModels;
    /**
     * Set only through setAddTimeModels. It is not loaded by this presenter.
     */
    private List<StudyAddTimeModel> addTimeModels;
    private List<StudyDifficultyModel> difficultyModels;
    /**
     * Read from the local database and replaced wholesale by loadClasses or loadSortedClasses.
     */
    private List<ClassModel> classModels;
    private List<StudyWrongTypes> wrongTypeModels;
    private List<StudyDegreeModel> degreeModels;
    /**
     * These are remembered by getDegreeId, getGroupId and getSourceId when a valid position is
     * given. They stay until a later valid position replaces them, and they are copied onto the
     * content model after an add or update succeeds.
     */
    private StudyDegreeModel selectedDegree;
    private ClassModel selectedClass;
    private StudySourceModel selectedSource;
    /**
     * Set while an image upload is running, so addPhoto and updatePhoto return at once. Every exit
     * path of those methods clears it again.
     */
    private boolean uploading;

    /**
     * The flag starts false, so the first addPhoto or updatePhoto call may start an upload.
     */
    public StudyTagPresenter(StickerEditView addTagsView) {
        super(addTagsView);
        uploading = false;
    }

    @Override
    public void loadSourceList() {
        // The cached list keeps the server order. getSourceId and deleteTag look entries up by
        // position, so the view must show the names in this same order.
        StudyApi.getStudySources(new JsonResponseSubscriber<List<StudySourceModel>>() {
            @Override
            public void onSuccess(List<StudySourceModel> entity) {
                // A null reply leaves sourceModels null and sends the view an empty name list.
                // Later getSourceId calls then return 0 and deleteTag ignores sources.
                List<String> list = new ArrayList<>();
                sourceModels = entity;
                if (sourceModels != null) {
                    for (StudySourceModel m : sourceModels) {
                        list.add(m.getName());
                    }
                }
                mvpView.showSources(list);
            }
        });
    }

    @Override
    public void loadDegreeList() {
        // Feeds getDegreeId, which reads degreeModels by the same positions as the names sent to
        // showDegrees.
        StudyApi.getStudyDegrees(new JsonResponseSubscriber<List<StudyDegreeModel>>() {
            @Override
            public void onSuccess(List<StudyDegreeModel> entity) {
                List<String> list = new ArrayList<>();
                degreeModels = entity;
                if (degreeModels != null) {
                    for (StudyDegreeModel m : degreeModels) {
                        list.add(m.getName());
                    }
                }
                mvpView.showDegrees(list);
            }
        });
    }

    @Override
    public void loadLabelList() {
        StudyApi.getStudyLabels(new JsonResponseSubscriber<List<StudyLabelModel>>() {
            @Override
            public void onSuccess(List<StudyLabelModel> entity) {
                List<String> list = new ArrayList<>();
                // The cache is stored before the view check. This way getLabelId and addLabel see
                // the new list even when no view is left to show it.
                labelModels = entity;
                if (labelModels != null) {
                    for (StudyLabelModel m : labelModels) {
                        list.add(m.getName());
                    }
                }
                if (mvpView == null) {
                    return;
                }
                mvpView.showLabels(list);
            }
        });
    }

    @Override
    public void loadTopicTypeList() {
        StudyApi.getTopicTypes(new JsonResponseSubscriber<List<StudyTopicTypeModel>>() {
            @Override
            public void onSuccess(List<StudyTopicTypeModel> entity) {
                // Here the view check comes first, so a reply that arrives with no view leaves
                // topicTypeModels as it was.
                if (mvpView == null) {
                    return;
                }

                List<String> list = new ArrayList<>();
                topicTypeModels = entity;
                if (topicTypeModels != null) {
                    for (StudyTopicTypeModel m : topicTypeModels) {
                        list.add(m.getName());
                    }
                }
                mvpView.showTopicTypes(list);
            }
        });
    }

    @Override
    public void loadWrongReasonList() {
        StudyApi.getStudyWrongReasons(new JsonResponseSubscriber<List<StudyWrongReasonModel>>() {
            @Override
            public void onSuccess(List<StudyWrongReasonModel> entity) {
                // As with topic types, a missing view means the cache is not replaced.
                if (mvpView == null) {
                    return;
                }
                List<String> list = new ArrayList<>();
                wrongReasonModels = entity;
                if (wrongReasonModels != null) {
                    for (StudyWrongReasonModel m : wrongReasonModels) {
                        list.add(m.getName());
                    }
                }
                mvpView.showWrongReasons(list);
            }
        });
    }

    @Override
    public void loadWrongTypeList() {
        StudyApi.getWrongCountTypes(new JsonResponseSubscriber<List<StudyWrongTypes>>() {
            @Override
            public void onSuccess(List<StudyWrongTypes> entity) {
                if (mvpView == null) {
                    return;
                }

                List<String> list = new ArrayList<>();
                wrongTypeModels = entity;
                if (wrongTypeModels != null) {
                    for (StudyWrongTypes m : wrongTypeModels) {
                        // Display names come from getWrongType, while getWrongTypeId reads
                        // getTypeId from the same entries.
                        list.add(m.getWrongType());
                    }
                }
                mvpView.showWrongCounts(list);
            }
        });
    }

    @Override
    public void loadSortedClasses() {
        // Orders by sortId, then groupId. This replaces the cache that getGroupId reads, so view
        // positions must come from the list shown here.
        classModels = DataSupport.select("*").order("sortId asc, groupId asc").find(ClassModel.class);
        // If the query gives no list, the view is not told. classModels is still overwritten with
        // that result.
        if (classModels != null) {
            List<String> list = new ArrayList<>();
            for (int i = 0; i < classModels.size(); i++) {
                list.add(classModels.get(i).getName());
            }
            mvpView.showSortedClasses(list);
        }
    }

    @Override
    public void loadClasses() {
        // Unordered variant of loadSortedClasses. Whichever of the two ran last decides what a
        // position in getGroupId means.
        classModels = DataSupport.findAll(ClassModel.class);
        // Same handling as the sorted load, but the names go to showClasses instead of
        // showSortedClasses.
        if (classModels != null) {
            List<String> list = new ArrayList<>();
            for (int i = 0; i < classModels.size(); i++) {
                list.add(classModels.get(i).getName());
            }
            mvpView.showClasses(list);
        }
    }

    @Override
    public void setAddTimeModels(List<StudyAddTimeModel> m) {
        // The list is stored as given. getAddTimeName indexes into it.
        addTimeModels = m;
    }

    @Override
    public int getGroupId(Integer index) {
        // A missing cache or a position past the end gives -1, and selectedClass keeps its earlier
        // value. The save paths treat a negative group id as "no class chosen". Example: with
        // three classes, position 3 returns -1, while position 1 stores the second class and
        // returns its groupId.
        if (classModels == null || index >= classModels.size()) {
            return -1;
        }
        selectedClass = classModels.get(index);
        return selectedClass.getGroupId();
    }

    @Override
    public long getSourceId(Integer index) {
        // There are two sentinels here. A negative position gives -1, and a missing cache or a
        // position past the end gives 0. Only a valid position updates selectedSource. Example:
        // with two sources, position 2 gives 0 and position -1 gives -1.
        if (index < 0) {
            return -1;
        }
        if (sourceModels == null || index >= sourceModels.size()) {
            return 0;
        }
        selectedSource = sourceModels.get(index);
        return selectedSource.getSourceId();
    }

    /**
     * Like getSourceId, this has a side effect: a valid position stores selectedDegree, which is
     * later copied onto the content model. An out-of-range position gives 0 and leaves the earlier
     * selection in place.
     */
    @Override
    public int getDegreeId(Integer index) {
        if (degreeModels == null || index >= degreeModels.size()) {
            return 0;
        }
        selectedDegree = degreeModels.get(index);
        return selectedDegree.getDegreeId();
    }

    @Override
    public long getDifficultyId(Integer index) {
        // Unlike the degree, class and source getters, this lookup and the topic, reason and
        // wrong-type lookups below store no selection. They only map a position to an id, or to 0
        // when it is out of range.
        if (difficultyModels == null || index >= difficultyModels.size()) {
            return 0;
        }
        return difficultyModels.get(index).getDifficultyId();
    }

    @Override
    public long getTopicId(Integer index) {
        // Topic ids come from getTopicId on the cached topic types. They are 0 when nothing is
        // cached or the position is too large.
        if (topicTypeModels == null || index >= topicTypeModels.size()) {
            return 0;
        }
        return topicTypeModels.get(index).getTopicId();
    }

    @Override
    public long getWrongReasonId(Integer index) {
        if (wrongReasonModels == null || index >= wrongReasonModels.size()) {
            return 0;
        }
        return wrongReasonModels.get(index).getReasonId();
    }

    @Override
    public long getWrongTypeId(Integer index) {
        // Reads getTypeId from the wrong-count types loaded by loadWrongTypeList.
        if (wrongTypeModels == null || index >= wrongTypeModels.size()) {
            return 0;
        }
        return wrongTypeModels.get(index).getTypeId();
    }

    @Override
    public String getLabelId(Integer index) {
        // Label ids are returned as text, with "" in place of 0 for a missing cache or a position
        // past the end. The value is the String form of getLableId.
        if (labelModels == null || index >= labelModels.size()) {
            return "";
        }
        return String.valueOf(labelModels.get(index).getLableId());
    }

    @Override
    public String getAddTimeName(Integer index) {
        if (addTimeModels == null || index >= addTimeModels.size()) {
            return "";
        }
        StudyAddTimeModel m = addTimeModels.get(index);
        // Only position 5 yields a name. Any other valid position yields "", just like an
        // out-of-range one. Example: with six entries, position 5 returns the sixth entry's name
        // and position 4 returns "".
        if (index == 5) {
            return m.getName();
        }
        return "";
    }

    @Override
    public void addSource(String name) {
        // TextUtils.isEmpty is true for null and for "", so no request is sent for those. A name
        // made only of spaces is not empty and is sent.
        if (TextUtils.isEmpty(name)) return;
        StudyApi.addStudySource(name,
                new JsonResponseSubscriber<StudySourceModel>(false) {
                    @Override
                    public void onFailure(int errorCode, String desc) {
                        super.onFailure(errorCode, desc);
                        mvpView.showMessage(desc);
                    }

                    @Override
                    public void onSuccess(StudySourceModel model) {
                        if (model == null) return;
                        if (sourceModels == null) {
                            sourceModels = new ArrayList<>();
                        }
                        // The new entry is appended. The positions of existing entries do not
                        // move, so earlier view positions still match the cache.
                        sourceModels.add(model);
                        mvpView.insertTag(StudyTagModel.TAG_GROUP_ID_STUDY_SOURCE, model.getName());
                    }
                });
    }

    @Override
    public void addTopic(String name) {
        if (TextUtils.isEmpty(name)) return;
        StudyApi.addTopicType(name, new JsonResponseSubscriber<StudyTopicTypeModel>(false) {
            @Override
            public void onFailure(int errorCode, String desc) {
                super.onFailure(errorCode, desc);
                if (mvpView == null) return;
                mvpView.showMessage(desc);
            }

            @Override
            public void onSuccess(StudyTopicTypeModel model) {
                // A null model or a missing view leaves the cache unchanged. addLabel, by
                // contrast, caches the model before checking the view.
                if (model == null || mvpView == null) return;
                if (topicTypeModels == null) {
                    topicTypeModels = new ArrayList<>();
                }
                topicTypeModels.add(model);
                mvpView.insertTag(StudyTagModel.TAG_GROUP_ID_STUDY_TOPIC_TYPES, model.getName());
            }
        });
    }

    @Override
    public void addWrongReason(String name) {
        if (TextUtils.isEmpty(name)) return;
        StudyApi.addStudyWrongReason(name, new JsonResponseSubscriber<StudyWrongReasonModel>(false) {
            @Override
            public void onFailure(int errorCode, String desc) {
                super.onFailure(errorCode, desc);
                if (mvpView == null) return;
                mvpView.showMessage(desc);
            }

            @Override
            public void onSuccess(StudyWrongReasonModel model) {
                if (model == null || mvpView == null) return;
                if (wrongReasonModels == null) {
                    wrongReasonModels = new ArrayList<>();
                }
                wrongReasonModels.add(model);
                mvpView.insertTag(StudyTagModel.TAG_GROUP_ID_STUDY_WRONG_REASON, model.getName());
            }
        });
    }

    @Override
    public void addLabel(String name) {
        if (TextUtils.isEmpty(name)) return;
        StudyApi.addStudyLabel(name, new JsonResponseSubscriber<StudyLabelModel>(false) {
            @Override
            public void onFailure(int errorCode, String desc) {
                super.onFailure(errorCode, desc);
                if (mvpView == null) return;
                mvpView.showMessage(desc);
            }

            @Override
            public void onSuccess(StudyLabelModel model) {
                // The label is cached even when no view remains, so the cache reflects what the
                // server now holds.
                if (model != null) {
                    if (labelModels == null) {
                        labelModels = new ArrayList<>();
                    }
                    labelModels.add(model);
                    if (mvpView == null) {
                        return;
                    }
                    mvpView.insertTag(StudyTagModel.TAG_GROUP_ID_STUDY_TAG_MORE, model.getName());
                }
            }
        });
    }

    @Override
    public void addPhoto() {
        // The check and the set happen together before any work. A second call while an upload is
        // running returns without a message.
        if (uploading) return;
        uploading = true;
        mvpView.progressShow();

        // The name is made once and captured by the callback, so the same value becomes both the
        // storage path and the imgSrc that addStudyContent sends.
        final String objectName = OssUrlHelper.randomImageName();
        String filename = mvpView.getProcessedImagePath();
        // An empty path clears the flag and hides the progress. Without this, every later addPhoto
        // or updatePhoto call would return at the first check.
        if (TextUtils.isEmpty(filename)) {
            uploading = false;
            mvpView.showMessage("File is not exist!");
            mvpView.progressHide();
            return;
        }

        // The object goes to the path studyPathOf builds from objectName. The returned boolean is
        // checked after this call.
        boolean ret = new OssClientHolder().uploadExistingFile(new StudyBackup(), filename, OssUrlHelper.studyPathOf(objectName), new ImageSaveCallback() {
            @Override
            public void onSuccess() {
                // The flag is cleared before the view check, so it is reset even when no view is
                // left to update.
                uploading = false;
                if (mvpView == null) return;
                mvpView.progressHide();
                // The progress is hidden here and then shown again by addStudyContent for the
                // record request that follows.
                addStudyContent(objectName);
            }

            @Override
            public void onFailure(String error) {
                uploading = false;
                if (mvpView == null) return;
                mvpView.progressHide();
                mvpView.showMessage(mvpView.getViewString(R.string.network_suck));
            }
        });

        // A false return means no callback will run, so the flag and the progress indicator are
        // reset here as well.
        if (!ret) {
            uploading = false;
            mvpView.progressHide();
            mvpView.showMessage(mvpView.getViewString(R.string.can_not_save_image));
        }
    }

    @Override
    public void updatePhoto() {
        // Same flow as addPhoto. On success, updateStudyContent puts the new objectName in place
        // of the current content's imgSrc.
        if (uploading) return;
        uploading = true;
        mvpView.progressShow();

        final String objectName = OssUrlHelper.randomImageName();
        String filename = mvpView.getProcessedImagePath();
        if (TextUtils.isEmpty(filename)) {
            uploading = false;
            mvpView.showMessage("File is not exist!");
            mvpView.progressHide();
            return;
        }

        boolean ret = new OssClientHolder().uploadExistingFile(new StudyBackup(), filename, OssUrlHelper.studyPathOf(objectName), new ImageSaveCallback() {
            @Override
            public void onSuccess() {
                uploading = false;
                if (mvpView == null) return;
                mvpView.progressHide();
                // The progress is hidden first. updateStudyContent shows none of its own.
                updateStudyContent(objectName);
            }

            @Override
            public void onFailure(String error) {
                uploading = false;
                if (mvpView == null) return;
                mvpView.progressHide();
                mvpView.showMessage(mvpView.getViewString(R.string.network_suck));
            }
        });

        if (!ret) {
            uploading = false;
            mvpView.progressHide();
            mvpView.showMessage(mvpView.getViewString(R.string.can_not_save_image));
        }

    }

    @Override
    public void saveStudyContent() {
        // Passing null keeps the imgSrc already on the content model. Only the tags, remark,
        // sticker properties and color flag are sent again.
        updateStudyContent(null);
    }

    @Override
    public void deleteTag(final int index, final int groupId) {
        // The values are tag group ids: 3 for source, 4 for label, 9 for topic type and
        // 10 for wrong reason. Any other value does nothing.
        switch (groupId) {
            case StudyTagModel.TAG_GROUP_ID_STUDY_SOURCE:
                // As in the other cases, view position 0 maps to the first cached source.
                if (sourceModels == null || index >= sourceModels.size()) {
                    return;
                }
                // The id is read from the cache when the request is made, and the cached entry is
                // removed only when the server confirms.
                StudyApi.deleteStudySource(sourceModels.get(index).getSourceId(), new JsonResponseSubscriber<Object>(false) {
                    @Override
                    public void onFailure(int errorCode, String desc) {
                        super.onFailure(errorCode, desc);
                        if (mvpView == null) return;
                        mvpView.showMessage(desc);
                    }

                    @Override
                    public void onSuccess(Object entity) {
                        // The entry leaves the cache as the view drops the sticker at this position,
                        // so later positions still line up with the cache.
                        sourceModels.remove(index);
                        if (mvpView == null) return;
                        mvpView.removeTag(index, groupId);
                    }
                });
                break;

            // Labels use getLableId as the server key and follow the same position rule as
            // sources.
            case StudyTagModel.TAG_GROUP_ID_STUDY_TAG_MORE:
                if (labelModels == null || index >= labelModels.size()) {
                    return;
                }
                StudyApi.deleteStudyLabel(labelModels.get(index).getLableId(), new JsonResponseSubscriber<Object>(false) {
                    @Override
                    public void onFailure(int errorCode, String desc) {
                        super.onFailure(errorCode, desc);
                        if (mvpView == null) return;
                        mvpView.showMessage(desc);
                    }

                    @Override
                    public void onSuccess(Object entity) {
                        // index is a primitive int, so this call uses List.remove(int) and drops
                        // the entry at that position rather than searching for an equal object.
                        labelModels.remove(index);
                        if (mvpView == null) return;
                        mvpView.removeTag(index, groupId);
                    }
                });
                break;

            case StudyTagModel.TAG_GROUP_ID_STUDY_TOPIC_TYPES:
                if (topicTypeModels == null || index >= topicTypeModels.size()) {
                    return;
                }
                // Topic types are deleted by getTopicId, and the cached entry goes only after
                // success.
                StudyApi.deleteTopicType(topicTypeModels.get(index).getTopicId(), new JsonResponseSubscriber<Object>(false) {
                    @Override
                    public void onFailure(int errorCode, String desc) {
                        super.onFailure(errorCode, desc);
                        if (mvpView == null) return;
                        mvpView.showMessage(desc);
                    }

                    @Override
                    public void onSuccess(Object entity) {
                        topicTypeModels.remove(index);
                        if (mvpView == null) return;
                        mvpView.removeTag(index, groupId);
                    }
                });
                break;

            case StudyTagModel.TAG_GROUP_ID_STUDY_WRONG_REASON:
                if (wrongReasonModels == null || index >= wrongReasonModels.size()) {
                    return;
                }
                // Wrong reasons are deleted by getReasonId. A failure shows the server's
                // description and leaves the cache alone.
                StudyApi.deleteStudyWrongReason(wrongReasonModels.get(index).getReasonId(), new JsonResponseSubscriber<Object>(false) {
                    @Override
                    public void onFailure(int errorCode, String desc) {
                        super.onFailure(errorCode, desc);
                        if (mvpView == null) return;
                        mvpView.showMessage(desc);
                    }

                    @Override
                    public void onSuccess(Object entity) {
                        wrongReasonModels.remove(index);
                        if (mvpView == null) return;
                        mvpView.removeTag(index, groupId);
                    }
                });
                break;

            // Group ids not listed above send no request and change no cache.
            default:
                break;
        }
    }

    @Override
    public void saveImages() {
        // Sends the chosen tags together with the view's list of image attributes in one
        // addStudyContents call. No file is uploaded here.
        mvpView.progressShow();

        AddStudyContentRequest request = new AddStudyContentRequest();
        // The fields start at Java defaults, 0 for numbers and null for lableIds. They keep those
        // values for anything applyTagsRequest does not set.
        TagsTempRequest r = new TagsTempRequest();
        mvpView.applyTagsRequest(r);
        // A login result must exist at this point, because its userId is read directly.
        request.userId = UserManager.getInstance().getLoginResult().userId;
        request.groupId = r.groupId;
        request.sourceId = r.sourceId;
        request.degreeId = r.degreeId;
        request.lableIds = r.lableIds;
        request.difficultyId = r.difficultyId;
        request.topicId = r.topicId;
        request.reasonId = r.reasonId;
        request.remark = mvpView.getRemark();
        request.imgAttrs = mvpView.getImgAttrs();

        // A null or empty attribute list hides the progress shown above and sends nothing.
        if (request.imgAttrs == null || request.imgAttrs.size() < 1) {
            mvpView.showMessage(mvpView.getViewString(R.string.img_upload_failed_retry));
            mvpView.progressHide();
            return;
        }

        StudyApi.addStudyContents(request, new ResponseSubscriber<>(
                new ResultCallback<BaseResultEntity<ArrayList<AddStudyContentResultModel>>>() {
                    @Override
                    public void onNext(BaseResultEntity<ArrayList<AddStudyContentResultModel>> bean) {
                        // The reply body is not inspected. Any onNext is reported to the view as
                        // saved.
                        if (mvpView == null) return;
                        mvpView.progressHide();
                        mvpView.onImagesSaved();
                    }

                    @Override
                    public void onError(int code, String message) {
                        if (mvpView == null) return;
                        mvpView.progressHide();
                        mvpView.showMessage(message);
                    }
                })
        );
    }

    /**
     * Reached only from addPhoto's upload success, with the uploaded object name. It gathers the
     * text, OCR flag, sticker properties and color flag from the view.
     */
    private void addStudyContent(final String objectName) {
        mvpView.progressShow();

        final AddStudyContentRequest request = new AddStudyContentRequest();
        request.userId = UserManager.getInstance().getLoginResult().userId;
        request.imgSrc = objectName;
        request.remark = mvpView.getRemark();
        request.isOCR = mvpView.isOcrContent();
        request.content = mvpView.getContent();
        // The view's sticker properties are turned into the JSON form the request carries.
        request.studyProperty = StickerPropertyModel.convert2StudyPropertyJson(mvpView.getStickerProperty());
        request.isColor = mvpView.isSticky();

        // The tags are applied after the view fields. The group id checked below comes from here.
        TagsTempRequest r = new TagsTempRequest();
        mvpView.applyTagsRequest(r);
        request.groupId = r.groupId;
        request.sourceId = r.sourceId;
        request.degreeId = r.degreeId;
        request.lableIds = r.lableIds;
        request.difficultyId = r.difficultyId;
        request.topicId = r.topicId;
        request.reasonId = r.reasonId;

        // A negative groupId means no valid class position was picked (see getGroupId). The
        // request is not sent, and the progress indicator shown above stays visible.
        if (request.groupId < 0) {
            mvpView.showMessage("Error");
            return;
        }
        //        add study content
        StudyApi.addStudyContent(request, new ResponseSubscriber<>(
                new ResultCallback<BaseResultEntity<AddStudyContentResultModel>>() {
                    @Override
                    public void onNext(BaseResultEntity<AddStudyContentResultModel> entity) {
                        if (mvpView == null) return;
                        mvpView.progressHide();
                        if (entity == null) return;
                        // A code of 1 means success. Any other code shows entity.result and stops
                        // before the local content model is touched.
                        if (entity.code != 1) {
                            mvpView.showMessage(entity.result);
                            return;
                        }

                        if (entity.content == null) {
                            mvpView.showMessage("content is null");
                            return;
                        }

                        // The local model gets the new server id and image name, so saveContent
                        // stores what the server now holds.
                        final StudyContentModel model = mvpView.getContentModel();
                        if (model != null) {
                            model.setImgSrc(objectName);
                            model.setStudyContentId(entity.content.getStudyContentId());
                            // The request's group id is set first. If a class was picked through
                            // getGroupId, selectedClass then replaces both the id and the name.
                            model.setGroupId(request.groupId);
                            model.setRemark(mvpView.getRemark());
                            model.setContent(mvpView.getContent());
                            model.setOCR(mvpView.isOcrContent());
                            if (selectedClass != null) {
                                model.setGroupName(selectedClass.getName());
                                model.setGroupId(selectedClass.getGroupId());
                            }
                            if (selectedDegree != null) {
                                model.setDegreeId(selectedDegree.getDegreeId());
                                model.setDegreeName(selectedDegree.getName());
                            }
                            if (selectedSource != null) {
                                model.setSourceId(selectedSource.getSourceId());
                                model.setSourceName(selectedSource.getName());
                            }
                            mvpView.saveContent(model);
                        }

                        // This runs even when the view gives no content model, so the result text
                        // and onContentAdded are still sent.
                        mvpView.showMessage(entity.result);
                        mvpView.onContentAdded();
                    }

                    @Override
                    public void onError(int code, String message) {
                        if (mvpView == null) return;
                        mvpView.progressHide();
                        // The user sees a generic network message, and the raw error text goes
                        // only to LogUtils.
                        mvpView.showMessage(mvpView.getViewString(R.string.network_suck));

                        LogUtils.log(message);
                    }
                }));
    }

    private void updateStudyContent(final String objectName) {
        // With no content model, nothing is sent and no message is shown. The update path needs an
        // existing record to take its id from.
        final StudyContentModel content = mvpView.getContentModel();
        if (content == null) {
            return;
        }

        final UpdateStudyContentRequest request = new UpdateStudyContentRequest();
        request.id = content.getStudyContentId();
        request.remark = mvpView.getRemark();
        // The group id and image name are taken from the stored content as starting values. The
        // group id is then replaced by r.groupId, and imgSrc is replaced by objectName when one is
        // given.
        request.groupId = content.getGroupId();
        request.userId = content.getUserId();
        request.content = content.getContent();
        request.isOCR = content.isOCR();
        request.imgSrc = content.getImgSrc();
        request.studyProperty = StickerPropertyModel.convert2StudyPropertyJson(mvpView.getStickerProperty());
        request.isColor = mvpView.isSticky();

        if (objectName != null) {
            request.imgSrc = objectName;
        }
        TagsTempRequest r = new TagsTempRequest();
        mvpView.applyTagsRequest(r);
        // If applyTagsRequest does not set groupId, it stays at the int default 0. That passes the
        // negative check and is sent as 0.
        request.groupId = r.groupId;
        request.sourceId = r.sourceId;
        request.degreeId = r.degreeId;
        request.lableIds = r.lableIds;
        request.difficultyId = r.difficultyId;
        request.topicId = r.topicId;
        request.reasonId = r.reasonId;
        if (request.groupId < 0) {
            // A negative group id opens the add-class dialog instead of sending the update.
            mvpView.openAddClassDialog();
            return;
        }

        StudyApi.updateStudyContentSimple(request, new JsonResponseSubscriber<Object>(false) {
            @Override
            public void onSuccess(Object entity) {
                if (mvpView == null) return;
                // Selections are copied onto the content only after the server accepts the update,
                // so a failed update leaves the local model as it was.
                if (selectedClass != null) {
                    content.setGroupName(selectedClass.getName());
                    content.setGroupId(selectedClass.getGroupId());
                }
                if (selectedDegree != null) {
                    content.setDegreeId(selectedDegree.getDegreeId());
                    content.setDegreeName(selectedDegree.getName());
                }
                if (selectedSource != null) {
                    content.setSourceId(selectedSource.getSourceId());
                    content.setSourceName(selectedSource.getName());
                }
                // Difficulty, topic, reason and label names are known here only as ids, so the
                // record is fetched again to get the names the server returns.
                reloadContent(content);
            }

            @Override
            public void onFailure(int errorCode, String desc) {
                super.onFailure(errorCode, desc);
                if (mvpView == null) {
                    return;
                }
                mvpView.showMessage(desc);
            }
        });
    }

    private void reloadContent(final StudyContentModel content) {
        if (content == null) {
            return;
        }

        GetStudyContentRequest request = new GetStudyContentRequest();
        // Only the id is sent. The reply supplies the display names.
        request.id = content.getStudyContentId();
        StudyApi.getStudyContent(request, new ResponseSubscriber<>(
                new ResultCallback<BaseResultEntity<StudyContentModel>>() {
                    @Override
                    public void onNext(BaseResultEntity<StudyContentModel> bean) {
                        if (isViewNull()) return;
                        // This assumes a successful reply always carries content, because
                        // reloaded is used without a null check.
                        StudyContentModel reloaded = bean.content;

                        // Only the name fields are copied. The ids and other values set before the
                        // reload stay as they are.
                        content.setDifficultyName(reloaded.getDifficultyName());
                        content.setDegreeName(reloaded.getDegreeName());
                        content.setTopicName(reloaded.getTopicName());
                        content.setReasonName(reloaded.getReasonName());
                        content.setLableNames(reloaded.getLableNames());
                        content.setGroupName(content.getGroupName());

                        // The view is told only after the names are in place.
                        mvpView.onContentUpdated();
                    }

                    @Override
                    public void onError(int code, String message) {
                        if (isViewNull()) return;
                        mvpView.showMessage(message);
                    }
                }
        ));
    }

    /**
     * Filled by the view through applyTagsRequest. saveImages, addStudyContent and
     * updateStudyContent then copy every field into their own request. It is a non-static inner
     * class, so each instance is tied to a presenter.
     */
    public class TagsTempRequest implements Serializable {
        public int groupId;
        public long sourceId;
        public long degreeId;
        /**
         * Held as text, unlike the numeric ids, which matches the String returned by getLabelId.
         */
        public String lableIds;
        public long difficultyId;
        public long topicId;
        public long reasonId;
    }
}
