/*
 * Saves an edited card image in two stages. uploadCardImage lays a portrait bitmap flat and
 * uploads it. When the uploader returns a URL, submitImage calls saveCard, which adds a new card
 * or updates the existing one through the subclass's requestAddCard or requestUpdateCard. Card id,
 * template id and direction are read from the view at save time, not at upload time. The progress
 * shown before the upload stays up through the save. It is hidden by the callbacks from
 * createSaveCallback or createUpdateCallback, which report to different view methods.
 */
package app.vcard;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.model.BaseResultEntity;
import cn.lanlavo.international.utils.BitmapUtils;

import app.http.ResponseSubscriber;
import app.util.NetworkUtils;
import cn.lanlavo.international.utils.ImageUploader;
import views.CardSaveView;
import callback.ResultCallback;
import mvp.base.BasePresenter;
import upload2.ProgressCallback;
import upload2.ProgressDispatcher;

public abstract class CardSavePresenter extends BasePresenter<CardSaveView> {
    public CardSavePresenter(CardSaveView view) {
        super(view);
    }

    // Saves the card once its image has been uploaded
    static void submitImage(CardSavePresenter him, String url){
        him.saveCard(url);
    }

    private void saveCard(String imageUrl){
        // The upload runs asynchronously, so the view may be gone when the URL arrives; nothing is
        // saved then.
        if(mvpView == null){
            return;
        }
        mvpView.progressShow("");
        // A negative card id means the card does not exist yet
        if(mvpView.getCardId() < 0){
            requestAddCard(mvpView.getTemplateId(), imageUrl, mvpView.getTemplateDirection());
        }else {
            requestUpdateCard(mvpView.getCardId(), mvpView.getTemplateId(), imageUrl, mvpView.getTemplateDirection());
        }
    }

    abstract void requestAddCard(int templateId, String url, int direction);

    abstract void requestUpdateCard(long cardId, int templateId, String url, int direction);

    @NonNull
    ResponseSubscriber<BaseResultEntity<Object>> createSaveCallback() {
        return new ResponseSubscriber<>(new ResultCallback<BaseResultEntity<Object>>() {
            @Override
            public void onError(int code, String msg) {
                if(mvpView != null){
                    mvpView.progressHide();
                    mvpView.showSaveError(msg);
                }
            }

            @Override
            public void onNext(BaseResultEntity<Object> response) {
                if(mvpView != null){
                    mvpView.progressHide();
                    mvpView.onSaveSuccess();
                }
            }
        });
    }

    @NonNull
    ResponseSubscriber<BaseResultEntity<Object>> createUpdateCallback() {
        return new ResponseSubscriber<>(new ResultCallback<BaseResultEntity<Object>>() {
            @Override
            public void onError(int code, String msg) {
                if(mvpView != null){
                    mvpView.progressHide();
                    mvpView.showUpdateError(msg);
                }
            }

            @Override
            public void onNext(BaseResultEntity<Object> response) {
                if(mvpView != null){
                    mvpView.progressHide();
                    mvpView.onUpdateSuccess();
                }
            }
        });
    }

    public void uploadCardImage(Context ctx, Bitmap bitmap, final int direction, String uuid){
        // A missing bitmap or detached view ends the call silently, before the network check.
        if(bitmap == null || mvpView == null){
            return;
        }

        // Checked before progress is shown, so an offline attempt shows only the network error
        // string.
        if(!NetworkUtils.isNetworkAvailable(ctx)){
            mvpView.showError(ctx.getString(R.string.network_error));
            return;
        }


        mvpView.progressShow("");

        // Only portrait bitmaps, with height greater than width, are rotated: direction 0 turns
        // them 90 degrees and any other value turns them -90. For example, a 600x1000 bitmap
        // becomes 1000x600, while a square or landscape one is uploaded as it is.
        if(direction == 0){
            if(bitmap.getHeight() > bitmap.getWidth()){//竖向图片需要放平
                bitmap = BitmapUtils.rotateBitmap(bitmap, 90, false);
            }
        }else {
            if(bitmap.getHeight() > bitmap.getWidth()){//竖向图片需要放平
                bitmap = BitmapUtils.rotateBitmap(bitmap, -90, false);
            }
        }

        ImageUploader.upload(bitmap, uuid, new ProgressCallback() {
            @Override
            public void onComplete() {
                if(mvpView == null){
                    return;
                }
                mvpView.progressHide();
                mvpView.showError("error");
            }

            @Override
            public void onProgress(int progress) {
                ProgressDispatcher.notifyProgress(this, progress);
            }

            @Override
            public void onResult(String url, String key, String rawFilename, String filenameOnBucket) {
                // Only the URL is used; the key and file names from the uploader are ignored.
                submitImage(CardSavePresenter.this, url);
            }
        });
    }
}
