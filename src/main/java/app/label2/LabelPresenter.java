/*
 * Drives the label editor's network work: resolving a theme's background image, and saving the
 * edited label as a draft or as a template. Each save path shrinks the label bitmap and uploads it
 * under the "text-edit" category through ImageUploader. Only after the upload returns a URL does
 * it send the draft or template request through LabelDraftApi. Results go to the JsonCallback view
 * held in mvpView, which the asynchronous callbacks check for null before calling it. Draft paths
 * delegate to DraftUploadCallback and UpdateUploadCallback; template paths use anonymous
 * callbacks.
 */
package app.label2;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import app.callback.json.JsonCallback;
import app.http.ResponseSubscriber;
import app.http2.TrackedRequest;
import app.session.UserManager;
import api.service.LabelDraftApi;
import app.util.BitmapUtils;
import app.util.DensityUtils;
import cn.lanlavo.international.utils.ImageUploader;
import cn.lanlavo.international.modules.base.model.BaseResultEntity;
import cn.lanlavo.international.modules.edit.label.m.AddTagTemplateRequest;
import cn.lanlavo.international.modules.edit.label.m.GetThemeRequest;
import cn.lanlavo.international.modules.edit.label.m.UpdateTagTemplateRequest;
import cn.lanlavo.international.modules.template.m.GetThemesResult;
import cn.lanlavo.international.utils.LogUtils;
import com.alibaba.fastjson.JSONObject;
import callback.ResultCallback;
import labeleditor.presenter.RecordingPresenter;
import toast.ToastUtils;
import upload2.ProgressCallback;
import upload2.ProgressDispatcher;

import java.util.List;

public class LabelPresenter extends RecordingPresenter<JsonCallback> {

    public LabelPresenter(JsonCallback mvpView) {
        super(mvpView);
    }

    /**
     * Resolves the image URL for a theme and passes it, with the caller's data and orientation, to
     * mvpView.onData. A name starting with "localtheme_" skips the network: the name itself is
     * passed as the URL, synchronously. Other names, including null or empty ones, go to getTheme
     * with sysType 1 and the current user's id.
     */
    public void loadTheme(final Context context, final String themeName, final JSONObject data, final boolean isVertical){
        if(!TextUtils.isEmpty(themeName) && themeName.startsWith("localtheme_")){
            mvpView.onData(themeName,data,isVertical);
            return;
        }
        GetThemeRequest getThemeRequest = new GetThemeRequest();
        getThemeRequest.setUserId(UserManager.getInstance().getLoginResult().userId);
        getThemeRequest.setSysType(1);
        getThemeRequest.setName(themeName);
        LabelDraftApi.getTheme(getThemeRequest, new TrackedRequest<GetThemesResult>(this) {
            @Override
            protected void onRequestFailed(int statusCode, String errorMessage, String exceptionClassName) {
                // Failures only show the server message as a toast; the view gets no callback, so
                // it must not wait on onData.
                ToastUtils.showMessage(context, errorMessage);
            }

            @Override
            protected void onRequestSucceeded(GetThemesResult result, String msg2) {
                // The screen width from DensityUtils picks one of the theme's images: up to 720
                // uses imgBg, up to 1080 uses imgHead, and anything wider uses imgBottom. For
                // example, 1080 gives imgHead and 1440 gives imgBottom.
                int width = DensityUtils.getScreenWidth(context);
                LogUtils.debug("screenWidth:"+width);
                String url;
                if(width <= 720){
                    url = result.getImgBg();
                }else if(width <= 1080){
                    url = result.getImgHead();
                }else if(width <= 1440){
                    url = result.getImgBottom();
                }else{
                    url = result.getImgBottom();
                }
                if(mvpView != null)mvpView.onData(url, data, isVertical);
            }
        });
    }

    /**
     * 上传标签图片后保存草稿
     */
    public void saveLabelDraft(final Bitmap labelBitmap, final int widthDpi, float labelHeight, final List jsonDataList, final String textData, final String themeName, final int printPaperTypeId, final  int draftType) {
        LogUtils.debug("labelHeight:"+labelHeight);
        // The bitmap goes through compressToJpeg with 30, then is scaled to 70% with filtering.
        // The int casts truncate, so a 1000x333 image becomes 700x233.
        final Bitmap target = BitmapUtils.compressToJpeg(labelBitmap, 30);

        Bitmap smallPic = Bitmap.createScaledBitmap(target,  (int) (target.getWidth() * 0.7), (int) (target.getHeight() * 0.7), true);


        // draftType becomes the callback's mode, which picks the view callback after the server
        // accepts the draft. All request fields wait in the callback until the upload yields a
        // URL.
        ImageUploader.upload(smallPic, "text-edit", new DraftUploadCallback(this,jsonDataList,textData,widthDpi, labelHeight, themeName, printPaperTypeId, draftType) );
    }

    /**
     * 上传标签图片后修改已有的草稿
     */
    public void updateLabelDraft(final Bitmap labelBitmap, final int widthDpi, float labelHeight, final List jsonDataList, final String textData, final String themeName, final int printPaperTypeId, final int draftType, final int textId) {
        // Same shrink-and-upload as saveLabelDraft. The difference is textId, which
        // UpdateUploadCallback sends so that updatePrintDataDraft changes the existing draft.
        LogUtils.debug("labelHeight:"+labelHeight);
        final Bitmap target = BitmapUtils.compressToJpeg(labelBitmap, 30);

        Bitmap smallPic = Bitmap.createScaledBitmap(target,  (int) (target.getWidth() * 0.7), (int) (target.getHeight() * 0.7), true);

        ImageUploader.upload(smallPic, "text-edit", new UpdateUploadCallback(this, textId, jsonDataList, textData, widthDpi, labelHeight, themeName, printPaperTypeId, draftType));
    }

    /**
     * 修改已经存在的标签模板
     */
    public void updateLabelTemplate(final Bitmap labelBitmap, final long typeId, final int widthDpi, int labelHeight, final List jsonDataList, final int textId) {
        final Bitmap target = BitmapUtils.compressToJpeg(labelBitmap, 30);

        Bitmap smallPic = Bitmap.createScaledBitmap(target,  (int) (target.getWidth() * 0.7), (int) (target.getHeight() * 0.7), true);

        ImageUploader.upload(smallPic, "text-edit", new ProgressCallback() {
            @Override
            public void onProgress(int progress) {
                // Inside this anonymous class, this is the ProgressCallback, not the presenter, so
                // the dispatcher receives the upload callback.
                ProgressDispatcher.notifyProgress(this, progress);
            }
            @Override
            public void onComplete() {
                // onComplete is treated as the upload failure path here, reporting code 1.
                LogUtils.debug("onViewJsonSaved:onFailure");
                if (mvpView == null) {
                    return;
                }
                mvpView.onSaveFailed(1, "上传失败");
            }
            @Override
            public void onResult(String uploadedUrl, String uri, String url, String path) {
                // With no view attached, the template update is not sent at all.
                if (mvpView == null) {
                    return;
                }
                LogUtils.debug("uploadLabelToService:onSuccess");
                UpdateTagTemplateRequest updateTagTemplateRequest = new UpdateTagTemplateRequest();
                updateTagTemplateRequest.setUserId(UserManager.getInstance().getLoginResult().userId);
                // textId is sent as the template's id.
                updateTagTemplateRequest.setId(textId);
                updateTagTemplateRequest.setImgView(uploadedUrl);
                updateTagTemplateRequest.setData(jsonDataList);
                updateTagTemplateRequest.setWidth(widthDpi);
                updateTagTemplateRequest.setHeight(labelHeight);
                updateTagTemplateRequest.setTypeId(typeId);
                // Template requests send an empty textData and no theme or paper type, unlike
                // draft requests.
                updateTagTemplateRequest.setTextData("");
                LabelDraftApi.updateTagTemplate(updateTagTemplateRequest, new ResponseSubscriber<BaseResultEntity<Object>>(new ResultCallback<BaseResultEntity<Object>>() {
                    @Override
                    public void onError(int code, String message) {
                        if (mvpView != null) {
                            mvpView.onSaveFailed(code, message);
                        }
                    }
                    @Override
                    public void onNext(BaseResultEntity<Object> objectBaseResultEntity) {
                        if (mvpView != null) {
                            // A successful template update is reported through onModified with the
                            // result payload.
                            mvpView.onModified(objectBaseResultEntity.result);
                        }
                    }
                }));
            }
        });
    }

    /**
     * 新建并保存标签模板
     */
    public void addLabelTemplate(final Bitmap labelBitmap, final long typeId, final int widthDpi, int labelHeight, final List jsonDataList) {
        // Same compress, scale and upload steps as updateLabelTemplate, but the request carries no
        // id and goes to addTagTemplate.
        final Bitmap target = BitmapUtils.compressToJpeg(labelBitmap, 30);

        Bitmap smallPic = Bitmap.createScaledBitmap(target,  (int) (target.getWidth() * 0.7), (int) (target.getHeight() * 0.7), true);

        ImageUploader.upload(smallPic, "text-edit", new ProgressCallback() {
            @Override
            public void onProgress(int progress) {
                ProgressDispatcher.notifyProgress(this, progress);
            }
            @Override
            public void onComplete() {
                LogUtils.debug("onViewJsonSaved:onFailure");
                if (mvpView == null) {
                    return;
                }
                // Unlike the update path, the failure here is reported with an empty message.
                mvpView.onSaveFailed(1, "");
            }
            @Override
            public void onResult(String uploadedUrl, String uri, String url, String path) {
                // The success line is logged before the view check, so it appears even when the
                // request is then skipped.
                LogUtils.debug("uploadLabelToService:onSuccess");
                if (mvpView == null) {
                    return;
                }
                AddTagTemplateRequest addPrintDataDraftRequest = new AddTagTemplateRequest();
                addPrintDataDraftRequest.setUserId(UserManager.getInstance().getLoginResult().userId);
                addPrintDataDraftRequest.setImgView(uploadedUrl);
                addPrintDataDraftRequest.setData(jsonDataList);
                addPrintDataDraftRequest.setWidth(widthDpi);
                addPrintDataDraftRequest.setHeight(labelHeight);

                // Only this template request sets platform; updateLabelTemplate sends width,
                // height and typeId without it.
                addPrintDataDraftRequest.setPlatform("android");
                addPrintDataDraftRequest.setTypeId(typeId);

                addPrintDataDraftRequest.setTextData("");
                LabelDraftApi.addTagTemplate(addPrintDataDraftRequest,new ResponseSubscriber<BaseResultEntity<Object>>(new ResultCallback<BaseResultEntity<Object>>() {
                    @Override
                    public void onError(int code, String message) {
                        if (mvpView != null) {
                            mvpView.onSaveFailed(code,message);
                        }
                    }

                    @Override
                    public void onNext(BaseResultEntity<Object> objectBaseResultEntity) {
                        if (mvpView != null) {
                            // A created template is reported through onSaved.
                            mvpView.onSaved(objectBaseResultEntity.result);
                        }
                    }
                }));
            }
        });
    }

}
