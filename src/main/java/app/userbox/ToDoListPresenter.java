/*
 * Saves a new to-do list or edits an existing one on the server, in two stages. First the rendered
 * bitmap is shrunk and uploaded. Only when the upload reports a URL is an add or update request
 * sent, with the to-do lines as editor JSON. Both public methods go through uploadImage, which
 * shows the view's progress indicator. Each terminal callback (upload onComplete, request error,
 * request success) hides it again, guarded against a detached view where mvpView is null. Success
 * reaches the view as onSaveSuccess with the new text id, or as onModifySuccess.
 */
package app.userbox;

import android.graphics.Bitmap;

import cn.lanlavo.international.R;
import cn.lanlavo.international.app.BaseApplication;
import cn.lanlavo.international.modules.base.model.BaseResultEntity;
import cn.lanlavo.international.modules.factory.m.AddUserBoxResourceModel;
import cn.lanlavo.international.modules.factory.m.request.AddUserBoxResourceRequest;
import cn.lanlavo.international.modules.factory.m.request.UpdateUserBoxResourceRequest;
import cn.lanlavo.international.modules.jewelry.v.todo.ToDoListBaseActivity;
import app.session.UserManager;
import api.service.BoxResourceApi;
import app.util.BitmapUtils;
import upload2.ProgressCallback;
import upload2.ProgressDispatcher;
import app.http.ResponseSubscriber;
import callback.ResultCallback;
import cn.lanlavo.international.utils.ImageUploader;

import java.util.List;

public class ToDoListPresenter extends ToDoListBasePresenter<ToDoListBaseActivity> {
    public ToDoListPresenter(ToDoListBaseActivity view) {
        super(view);
    }

    private void uploadImage(Bitmap bitmap, String name, final ProgressCallback callback) {
        mvpView.progressShow();

        Bitmap compressBitmap = BitmapUtils.compressToJpeg(bitmap, 30);
        // Scaling truncates to int. For example, 1000x600 becomes 700x420, and 5x5 becomes 3x3.
        compressBitmap = Bitmap.createScaledBitmap(compressBitmap, (int) (compressBitmap.getWidth()*0.7), (int) (compressBitmap.getHeight()*0.7), true);

        ImageUploader.upload(compressBitmap, "todo-list", callback);
    }

    public void addToDoList(final List<String> toDoContent, Bitmap bitmap, final long templateId){
       

        // The generated name joins the login user id, the current time in milliseconds and a fixed
        // suffix with underscores.
        uploadImage(bitmap, String.valueOf(UserManager.getInstance().getLoginResult().userId) + "_" + System.currentTimeMillis() + "_imgView", new ProgressCallback() {

            // Runs only from onResult. It builds an add request of type 1, the same type the base
            // class stores in history, with the uploaded URL as the image.
            private void sendAdd(List<String> strings, String url, long templateId) {

                

                AddUserBoxResourceRequest addUserBoxResourceRequest = new AddUserBoxResourceRequest();
                addUserBoxResourceRequest.userId = UserManager.getInstance().getLoginResult().userId;
                addUserBoxResourceRequest.setData(toEditorJson(strings));
                addUserBoxResourceRequest.setImg(url);
                addUserBoxResourceRequest.setTemplateId(templateId);
                addUserBoxResourceRequest.setType(1);
                // ResponseSubscriber adapts the ResultCallback. Both outcomes hide the progress
                // shown in uploadImage before they notify the view.
                BoxResourceApi.addUserBoxResource(addUserBoxResourceRequest, new ResponseSubscriber<>(new ResultCallback<BaseResultEntity<AddUserBoxResourceModel>>() {
                    @Override
                    public void onError(int errcode, String msg) {
                        if(mvpView != null){
                            mvpView.progressHide();
                            // The server's message is shown as-is; errcode is not inspected.
                            mvpView.showToastMessage(msg);
                        }
                    }

                    @Override
                    public void onNext(BaseResultEntity<AddUserBoxResourceModel> entity) {
                        if(mvpView != null){
                            mvpView.progressHide();
                            // The created record's text id is handed to the view from the response
                            // content.
                            mvpView.onSaveSuccess(entity.content.getTextId());
                        }
                    }
                }));
            }

            // In this callback, onComplete is the failure path: it hides progress and shows the
            // retry message. The request itself is sent only from onResult.
            @Override
            public void onComplete() {
                if(mvpView != null){
                    mvpView.progressHide();
                    mvpView.showToastMessage(BaseApplication.getInstance().getString(R.string.upload_faild_please_retry));
                }
            }

            @Override
            public void onResult(String url,String s1, String s2, String s3) {
                // Only the first result argument, the uploaded URL, is used.
                sendAdd(toDoContent, url, templateId);
            }

            @Override
            public void onProgress(int progress) {
                // Progress is forwarded to ProgressDispatcher and keyed by this callback instance.
                ProgressDispatcher.notifyProgress(this, progress);
            }
        });


    }

    /**
     * Same upload-then-request flow as addToDoList, but it sends an update request for the
     * existing record identified by textId.
     */
    public void updateToDoList(final long textId, final List<String> toDoContent, Bitmap bitmap, final long templateId){
        

        uploadImage(bitmap, String.valueOf(UserManager.getInstance().getLoginResult().userId) + "_" + System.currentTimeMillis() + "_imgView", new ProgressCallback() {
            // The parameters shadow the captured finals. textId selects the record to overwrite,
            // and type 1 matches the add path.
            private void sendUpdate(long textId, List<String> strings, String url, long templateId){

                UpdateUserBoxResourceRequest updateUserBoxResourceRequest = new UpdateUserBoxResourceRequest();
                updateUserBoxResourceRequest.setData(toEditorJson(strings));
                updateUserBoxResourceRequest.setImg(url);
                updateUserBoxResourceRequest.setTemplateId(templateId);
                updateUserBoxResourceRequest.setTextId(textId);
                updateUserBoxResourceRequest.setType(1);
                updateUserBoxResourceRequest.userId = UserManager.getInstance().getLoginResult().userId;
                BoxResourceApi.updateUserBoxResource(updateUserBoxResourceRequest, new ResponseSubscriber<>(new ResultCallback<BaseResultEntity<Object>>() {
                    @Override
                    public void onError(int errcode, String msg) {
                        if(mvpView != null){
                            mvpView.progressHide();
                            mvpView.showToastMessage(msg);
                        }
                    }

                    @Override
                    public void onNext(BaseResultEntity<Object> entity) {
                        if(mvpView != null){
                            mvpView.progressHide();
                            // The update response body is ignored; the view is only told that the
                            // edit succeeded.
                            mvpView.onModifySuccess();
                        }
                    }
                }));
            }

            @Override
            public void onComplete() {
                if(mvpView != null){
                    mvpView.progressHide();
                    // Same retry message as the add path, because upload completion without a
                    // result is treated as failure.
                    mvpView.showToastMessage(BaseApplication.getInstance().getString(R.string.upload_faild_please_retry));
                }
            }

            @Override
            public void onResult(String url,String s1, String s2, String s3) {
                sendUpdate(textId, toDoContent, url, templateId);
            }

            @Override
            public void onProgress(int progress) {
                // Keyed by this anonymous callback, separate from the add path's callback.
                ProgressDispatcher.notifyProgress(this, progress);
            }
        });


    }
}
