/*
 * Saves scanned images as scan content on the server. A positive contentId updates that content
 * through updateScanContent, and any other contentId creates new content through addScanContent.
 * Images first go through the shared StudyImageUploader. When it reports finished, each image is
 * converted to a ScanImgsModel and the list is serialized to JSON as the content's imgs value.
 * isViewNull is overridden so that any callback finding the view detached also cancels the
 * uploader.
 */
package app.scan;

import android.content.Context;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.miaoscan.m.ScanContentModel;
import cn.lanlavo.international.modules.miaoscan.m.ScanImgsModel;
import cn.lanlavo.international.modules.miaoscan.request.AddScanContentRequest;
import cn.lanlavo.international.modules.miaoscan.request.UpdateScanContentRequest;
import cn.lanlavo.international.modules.study.m.StudyImageDBModel;
import cn.lanlavo.international.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import api.service.ScanApi;
import app.network.JsonResponseSubscriber;
import app.scan.view.ScanContentView;
import study.upload.StudyImageUploader;
import mvp.base.BasePresenter;

public class ScanSavePresenter extends BasePresenter<ScanContentView> {

    /**
     * One uploader serves the whole presenter, so cancelling it through isViewNull applies to
     * every upload started here.
     */
    StudyImageUploader uploader = new StudyImageUploader();

    public ScanSavePresenter(ScanContentView mvpView) {
        super(mvpView);

    }

    public void addScanContent(Context context, String imgs, int groupId) {
        AddScanContentRequest request = new AddScanContentRequest();
        request.imgs = imgs;
        request.groupId = groupId;
        // New content gets the localized new-document string as its text.
        request.textData = context.getString(R.string.new_document);
        ScanApi.addScanContent(request, new JsonResponseSubscriber<ScanContentModel>() {
            @Override
            public void onFailure(int code, String message) {
                super.onFailure(code, message);
                if (isViewNull()) {
                    return;
                }
                mvpView.showToast(message);
            }

            @Override
            public void onSuccess(ScanContentModel scanContentModel) {
                if (isViewNull()) {
                    return;
                }
                mvpView.showContent(scanContentModel);
            }

        });
    }

    /**
     * For example, contentId 0 with three images calls uploadImages and then addScanContent with a
     * three-item JSON array. contentId 0 with no images creates the content with empty imgs. On
     * the create path images must be non-null, since isEmpty is called on it directly.
     */
    public void saveScanContents(Context context, int groupId, long contentId, List<StudyImageDBModel> images) {
        if (contentId > 0) {
            updateScanContentImages(groupId, contentId, images);
            return;
        }
        if (images.isEmpty()) {
            addScanContent(context, "", groupId);
            return;
        }
        uploader.uploadImages(images, new StudyImageUploader.UploadCallback() {
            @Override
            public void onFinished() {
                if (isViewNull()) {
                    return;
                }
                String json;
                List<ScanImgsModel> list = new ArrayList<>();
                // Conversion runs only after the uploader finishes, and it keeps the list order.
                for (int i = 0; i < images.size(); i++) {
                    ScanImgsModel model = ScanImgsModel.convertByImageDBModel(images.get(i));
                    list.add(model);
                }
                json = JsonUtils.toJson2(list);
                addScanContent(context, json, groupId);
            }

            @Override
            public void onError(String message) {
                if (isViewNull()) {
                    return;
                }
                mvpView.showNotice(message);
            }
        });

    }

    /**
     * Uses uploadPendingImages rather than uploadImages. A null or empty list sends the update
     * with empty imgs and no upload.
     */
    public void updateScanContentImages(int groupId, long contentId, List<StudyImageDBModel> images) {
        if (images == null || images.isEmpty()) {
            updateScanContent(groupId, contentId, "");
            return;
        }
        uploader.uploadPendingImages(images, new StudyImageUploader.UploadCallback() {
            @Override
            public void onFinished() {
                if (isViewNull()) {
                    return;
                }
                String json;
                List<ScanImgsModel> models = new ArrayList<>();
                for (int i = 0; i < images.size(); i++) {
                    ScanImgsModel model = ScanImgsModel.convertByImageDBModel(images.get(i));
                    models.add(model);
                }
                json = JsonUtils.toJson2(models);

                updateScanContent(groupId, contentId, json);
            }

            @Override
            public void onError(String message) {
                if (isViewNull()) {
                    return;
                }
                mvpView.showNotice(message);
            }
        });
    }

    public void updateScanContent(int groupId, long contentId, String imgs) {
        UpdateScanContentRequest request = new UpdateScanContentRequest();
        request.imgs = imgs;
        request.contentId = contentId;
        request.groupId = groupId;
        // Only the ids and the image data are filled. textData is left null.
        request.textData = null;

        ScanApi.updateScanContent(request, new JsonResponseSubscriber<ScanContentModel>(false) {
            @Override
            public void onSuccess(ScanContentModel scanContentModel) {
                if (isViewNull()) {
                    return;
                }
                // The view receives a new model holding only the content id and the imgs string
                // that was sent, not the server's response.
                ScanContentModel model = new ScanContentModel();
                model.setContentId(contentId);
                model.setImgs(imgs);
                mvpView.showSavedContent(model);
            }
        });
    }

    /**
     * Wraps a single image in a list and takes the same path. A null model does nothing.
     */
    public void saveScanContent(Context context, int groupId, long contentId, StudyImageDBModel model) {
        if (model == null) return;
        List<StudyImageDBModel> models = new ArrayList<>();
        models.add(model);
        saveScanContents(context, groupId, contentId, models);
    }

    // Once the view is gone, pending uploads are cancelled.
    @Override
    public boolean isViewNull() {
        // Every callback in this class checks this method first, so the first callback that finds
        // the view detached marks the uploader cancelled.
        boolean detached = super.isViewNull();
        if (detached) {
            uploader.setCancelled(true);
        }
        return detached;
    }

}
