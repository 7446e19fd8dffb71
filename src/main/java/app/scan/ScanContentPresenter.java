/*
 * Loads paged scan contents, moves or deletes batches of contents, saves a content's server images
 * locally, and updates a content's text, each through ScanApi with results sent to a ScanListView.
 * Paging state lives in pageModel. loadScanContents reads its current page and advances it only on
 * success, and resetPaging calls its reset. saveScanImages hands per-image work to a thread pool
 * and uses ocrCounter so that showProgress is called after every task has run.
 */
package app.scan;

import android.graphics.Bitmap;
import android.text.TextUtils;

import cn.lanlavo.international.entity.PageModel;
import cn.lanlavo.international.modules.miaoscan.m.GroupModel;
import cn.lanlavo.international.modules.miaoscan.m.ScanContentModel;
import cn.lanlavo.international.modules.miaoscan.m.ScanImgsModel;
import cn.lanlavo.international.modules.miaoscan.request.GetScanContentsRequest;
import cn.lanlavo.international.modules.miaoscan.request.UpdateScanContentRequest;
import cn.lanlavo.international.modules.study.m.ContentIdsRequest;
import cn.lanlavo.international.modules.study.m.StudyImageDBModel;
import cn.lanlavo.international.modules.study.m.StudyTheradLockCount;
import cn.lanlavo.international.utils.glide.GlideImageLoader;

import java.util.List;
import java.util.concurrent.ExecutionException;

import api.service.ScanApi;
import app.network.JsonResponseSubscriber;
import app.scan.view.ScanListView;
import app.session.UserManager;
import task.ThreadPools;
import mvp.base.BasePresenter;

public class ScanContentPresenter extends BasePresenter<ScanListView> {
    /**
     * Set to the image count by saveScanImages and counted down by each background task. A single
     * instance is shared by all calls on this presenter.
     */
    private final StudyTheradLockCount ocrCounter = new StudyTheradLockCount();

    /**
     * Supplies the page index and size for each list request. It is advanced in loadScanContents'
     * onSuccess.
     */
    private final PageModel pageModel = new PageModel();

    public ScanContentPresenter(ScanListView mvpView) {
        super(mvpView);
    }

    public void loadScanContents(GroupModel group) {
        GetScanContentsRequest request = new GetScanContentsRequest();
        // A null group requests group id 0.
        request.groupId = group == null ? 0 : group.getGroupId();
        request.pageIndex = pageModel.getPageIndex();
        request.pageSize = pageModel.getPageSize();
        // A login result must be present, since its userId is read directly.
        request.userId = UserManager.getInstance().getLoginResult().userId;
        ScanApi.getScanContents(request, new JsonResponseSubscriber<List<ScanContentModel>>(true, false) {
            @Override
            public void onFailure(int code, String message) {
                super.onFailure(code, message);
                if (isViewNull()) {
                    return;
                }
                mvpView.showEmpty();
                mvpView.showToast(message);
            }

            @Override
            public void onRelogin() {
                super.onRelogin();
            }

            @Override
            public void onSuccess(List<ScanContentModel> scanContentModels) {
                pageModel.addPageIndex();
                mvpView.showItems(scanContentModels);
            }

        });
    }

    public void resetPaging() {
        pageModel.reset();
    }

    /**
     * Moves the given contents to the group through the group-update endpoint.
     */
    public void moveScanContentsToGroup(List<ScanContentModel> contentModels, GroupModel group) {
        // Null or empty lists return here. This also keeps deleteCharAt below from running on an
        // empty buffer.
        if (contentModels == null || contentModels.isEmpty()) {
            return;
        }
        ContentIdsRequest request = new ContentIdsRequest();
        StringBuffer buffer = new StringBuffer();
        for (ScanContentModel model :
                contentModels) {
            // Builds a comma-separated id list. For example, ids 12, 15 and 20 become "12,15,20"
            // once the trailing comma is removed on the next step.
            buffer.append(model.getContentId()).append(",");
        }
        buffer.deleteCharAt(buffer.length() - 1);
        request.contentIds = buffer.toString();
        // group must be non-null here, and its id is sent as a string.
        request.groupId = String.valueOf(group.getGroupId());
        ScanApi.updateScanContentGroup(request, new JsonResponseSubscriber<Object>(false) {
            @Override
            public void onSuccess(Object o) {
                if (isViewNull()) {
                    return;
                }
                // On success the view refreshes. Failures fall to the subscriber's default
                // handling.
                mvpView.refresh();
            }
        });

    }

    /**
     * Builds the id string the same way as moveScanContentsToGroup and sends it with the given
     * group id to the delete endpoint.
     */
    public void deleteScanContentsInGroup(List<ScanContentModel> contentModels, int groupId) {
        if (contentModels == null || contentModels.isEmpty()) {
            return;
        }
        ContentIdsRequest request = new ContentIdsRequest();
        StringBuffer buffer = new StringBuffer();
        for (ScanContentModel model :
                contentModels) {
            buffer.append(model.getContentId()).append(",");
        }
        buffer.deleteCharAt(buffer.length() - 1);
        request.contentIds = buffer.toString();
        request.groupId = String.valueOf(groupId);
        ScanApi.deleteScanContents(request, new JsonResponseSubscriber<Object>(false) {
            @Override
            public void onSuccess(Object o) {
                if (isViewNull()) {
                    return;
                }
                mvpView.hideLoading();
            }
        });

    }

    /**
     * For each server image, builds a local image model and, on a pool thread, downloads the
     * bitmaps and saves them. showProgress runs once every task has counted down, or at once when
     * there are no images.
     */
    public void saveScanImages(final ScanContentModel content) {
        final List<ScanImgsModel> imgList = content.getImgList();
        if (imgList == null || imgList.isEmpty()) {
            // With no images no task would ever report, so progress is shown here directly.
            mvpView.showProgress(content.getContentId(), content.getGroupId());
            return;
        }
        // The count is set before any task is submitted, so no task can reach zero early.
        ocrCounter.setCount(imgList.size());
        for (int i = 0; i < imgList.size(); i++) {
            final int imageIndex = i;
            ScanImgsModel model = imgList.get(i);
            final StudyImageDBModel imageModel = new StudyImageDBModel();
            imageModel.setImageIndex(i);
            imageModel.setOriginImageObjKey(model.originImg);
            imageModel.setObjKey(model.resultImg);
            imageModel.setStudyContentId(content.getContentId());
            imageModel.setDetail(model.detail);
            imageModel.setBright(model.bright);
            imageModel.setContract(model.contract);
            imageModel.setScanFilterName(model.scanFilterName);
            imageModel.setOriginPoints(model.originPoints);
            imageModel.setPoints(model.points);
            imageModel.setRotation(model.rotation);
            imageModel.setEraserImageObjKey(model.eraserImg);
            // Marked as uploaded because these images come from the server's image list.
            imageModel.setUploaded(true);
            ThreadPools.getInstance().getExecutor().submit(new Runnable() {
                @Override
                public void run() {
                    String originImg = imageModel.getOriginImageObjKey();
                    String resultImg = imageModel.getObjKey();
                    String eraserImg = imageModel.getEraserImageObjKey();
                    try {
                        // An image missing its origin or result key is not saved, but it is still
                        // counted down below.
                        if (!TextUtils.isEmpty(originImg) && !TextUtils.isEmpty(resultImg)) {
                            Bitmap originBitmap = GlideImageLoader.loadBitmapByObjKey(originImg);
                            Bitmap resultBitmap = GlideImageLoader.loadBitmapByObjKey(resultImg);
                            // The eraser layer is optional. The three-bitmap doSaveScan is used
                            // only when its key is present.
                            if (!TextUtils.isEmpty(eraserImg)) {
                                Bitmap eraserBitmap = GlideImageLoader.loadBitmapByObjKey(eraserImg);
                                imageModel.doSaveScan(originBitmap, resultBitmap, eraserBitmap, imageIndex);
                            } else {
                                imageModel.doSaveScan(originBitmap, resultBitmap, imageIndex);
                            }
                        }
                    } catch (ExecutionException e) {
                        // A failed load calls showLoading and then falls through to the countdown.
                        e.printStackTrace();
                        mvpView.showLoading();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        mvpView.showLoading();
                    }
                    // Decrement and check are done together so exactly one task sees the count
                    // reach zero; an image that failed to load is counted down too.
                    synchronized (ocrCounter) {
                        ocrCounter.reduceCount();
                        if (ocrCounter.getCount() <= 0) {
                            mvpView.showProgress(content.getContentId(), content.getGroupId());
                        }
                    }

                }
            });
        }
    }

    /**
     * Sends the content's id, group and current imgs together with the new text. The local model
     * takes the new text only after the server accepts it.
     */
    public void updateScanText(ScanContentModel content, String newText) {
        UpdateScanContentRequest request = new UpdateScanContentRequest();
        request.contentId = content.getContentId();
        request.groupId = content.getGroupId();
        request.imgs = content.getImgs();
        request.textData = newText;

        ScanApi.updateScanContent(request, new JsonResponseSubscriber<ScanContentModel>(false) {
            @Override
            public void onSuccess(ScanContentModel model) {
                if (isViewNull()) {
                    return;
                }
                // The returned model is not used. The caller's content object is updated and shown
                // instead.
                content.setTextData(newText);
                mvpView.showItem(content);
            }

        });
    }

}
