/*
 * Takes chosen images, turns each into a local file on a background executor, uploads the files in
 * one batch, then registers them with the server as a material group. prepareImages starts the
 * chain and calls uploadImages, whose success callback builds the image list and calls
 * addMaterials. The page models are shared and changed along the way: image status becomes 1 after
 * preparation, 2 after upload success and 3 after upload failure, and the view is told the index
 * of each changed page. loadGroupNames stands apart and reads the saved tag history.
 */
package app.community.material;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;

import cn.lanlavo.international.app.BaseApplication;
import cn.lanlavo.international.modules.base.model.BaseResultEntity;
import cn.lanlavo.international.modules.community.material.m.UploadMaterialModel;
import cn.lanlavo.international.modules.community.material.m.request.AddMaterialsRequest;
import cn.lanlavo.international.modules.cos.model.CosUploadResult;
import cn.lanlavo.international.utils.ImageCompressor;
import cn.lanlavo.international.utils.PreferenceUtils;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import api.service.CommunityApi2;
import app.community.view.MaterialPageView;
import app.http.ResponseSubscriber;
import app.session.UserManager;
import cn.lanlavo.international.utils.ImageUploader;
import callback.ResultCallback;
import mvp.base.BasePresenter;
import upload2.UploadCallback;
import upload2.UploadDispatcher;

public class UploadMaterialPresenter extends BasePresenter<MaterialPageView> {

    public UploadMaterialPresenter(MaterialPageView mvpView) {
        super(mvpView);
    }

    public void loadGroupNames() {
        List<String> groupNames = PreferenceUtils.getCommunityAddTagHistory();
        // A missing history becomes an empty list, so the view always receives a list.
        if (groupNames == null) {
            groupNames = new ArrayList<>();
        }
        mvpView.showPageData(groupNames);
    }

    private void uploadImages(List<UploadMaterialModel> pageModels, String folderName, String remark) {
        // Upload results are keyed by these local paths, so each model's path must already be a
        // file URI set by prepareImages.
        List<String> paths = new ArrayList<>();
        for (UploadMaterialModel page : pageModels) {
            paths.add(page.getPath().getPath());
        }
        ImageUploader.upload(paths, "sub", new UploadCallback() {
            @Override
            public void onSuccess(HashMap<String, CosUploadResult> resultMap) {
                List<AddMaterialsRequest.ImgListBean> infos = new ArrayList<>();
                // Every model is set to status 2 and refreshed in the view, even one whose path
                // has no upload result.
                for (int i = 0; i < pageModels.size(); i++) {
                    UploadMaterialModel pageModel = pageModels.get(i);
                    pageModel.setImageStatus(2);
                    if (mvpView != null) {
                        mvpView.showPageNumber(i);
                    }
                    CosUploadResult result = resultMap.get(pageModel.getPath().getPath());
                    // An image with no upload result is left out, so infos can be shorter than
                    // pageModels.
                    if (result == null) {
                        continue;
                    }
                    int w = 0, h = 0;
                    // The file is decoded only to read its size; if decoding returns null, width
                    // and height are sent as 0.
                    Bitmap bitmap = BitmapFactory.decodeFile(pageModel.getPath().getPath());
                    if (bitmap != null) {
                        w = bitmap.getWidth();
                        h = bitmap.getHeight();
                    }
                    AddMaterialsRequest.ImgListBean li = new AddMaterialsRequest.ImgListBean();
                    li.setImg(result.getFileName());
                    li.setWidth(w);
                    li.setHeight(h);
                    infos.add(li);
                }

                if (mvpView != null) {
                    mvpView.hidePageLoading();
                }
                // addMaterials is called even when infos ends up empty.
                addMaterials(folderName, remark, infos);
            }

            @Override
            public void onFailure(String errorMessage) {
                // A failed batch marks every model with status 3 and refreshes each page in the
                // view.
                for (int i = 0; i < pageModels.size(); i++) {
                    UploadMaterialModel pageModel = pageModels.get(i);
                    pageModel.setImageStatus(3);
                    if (mvpView != null) {
                        mvpView.showPageNumber(i);
                    }
                }
                if (mvpView != null) {
                    mvpView.showNetworkError();
                }
                if (mvpView != null) {
                    mvpView.showPageError(errorMessage);
                }
            }

            @Override
            public void onProgress(int percent) {
                // Progress is forwarded to the dispatcher together with this callback instance.
                UploadDispatcher.notifyProgress(this, percent);
            }
        });
    }

    /**
     * Prepares every model's image as a local file off the main thread, then uploads the batch.
     * The view first switches to its empty page with loading shown.
     */
    public void prepareImages(Context context, final List<UploadMaterialModel> pageModels, final String folderName, final String remark) {
        if (mvpView != null) {
            mvpView.hideEmptyPage();
            mvpView.showEmptyPage();
            mvpView.showPageLoading();
        }
        // Compression and file work run on the application's executor, so the whole loop and the
        // upload call happen off the main thread.
        BaseApplication.getInstance().getExecutorService().submit(() -> {
            for (int i = 0; i < pageModels.size(); i++) {
                UploadMaterialModel pageModel = pageModels.get(i);
                // A null model, path or scheme ends the task at once, so uploadImages is not
                // reached for this batch.
                if (pageModel == null || pageModel.getPath() == null || pageModel.getPath().getScheme() == null) {
                    return;
                }
                // Non-file URIs are first turned into a local file path
                String path;
                if (!Objects.equals(pageModel.getPath().getScheme(), "file")) {
                    path = ImageCompressor.compressToFile(context, pageModel.getPath(), true);
                } else {
                    path = pageModel.getPath().getPath();
                }
                pageModel.setImageStatus(1);
                // The path is replaced with a file URI so that uploadImages can read a plain local
                // path and match it against the result keys.
                pageModel.setPath(Uri.fromFile(new File(path)));
                // The index is copied to a final local so the posted runnable sees this
                // iteration's value.
                final int position = i;
                // View calls are posted to the main looper because this code runs on an executor
                // thread.
                new Handler(BaseApplication.getInstance().getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (mvpView != null) {
                            mvpView.showRetry();
                            mvpView.showPageNumber(position);
                        }
                    }
                });
            }
            // Runs on the executor thread only after every model has been prepared.
            uploadImages(pageModels, folderName, remark);
        });
    }

    /**
     * Sends the group name, remark and uploaded image list for the current user to the server,
     * then reports the outcome to the view.
     */
    public void addMaterials(String folderName, String remark, List<AddMaterialsRequest.ImgListBean> infos) {
        if (mvpView != null) {
            mvpView.hideEmptyPage();
        }
        AddMaterialsRequest request = new AddMaterialsRequest();
        // The user id comes from the current login result held by UserManager.
        request.setUserId(UserManager.getInstance().getLoginResult().userId);
        request.setGroupName(folderName);
        request.setRemark(remark);
        request.setImgList(infos);
        CommunityApi2.addMaterials(request, new ResponseSubscriber<>(new ResultCallback<BaseResultEntity<Object>>() {
            @Override
            public void onError(int errorCode, String errorMessage) {
                if (mvpView != null) {
                    mvpView.showPageError(errorMessage);
                }
            }

            @Override
            public void onNext(BaseResultEntity<Object> resultEntity) {
                if (mvpView != null) {
                    // On success the view receives showNetworkError and then onPageFinished, in
                    // that order.
                    mvpView.showNetworkError();
                    mvpView.onPageFinished();
                }
            }
        }));
    }
}
