/*
 * Drives the card editing screen's two server calls, deleting a card and loading a card template.
 * The request itself is left to a subclass through requestDeleteCard and requestCardTemplate. Each
 * public method shows the view's progress indicator and hands the subclass a ResponseSubscriber.
 * That callback hides progress and reports success or error to the view. Callbacks return early if
 * the view has gone, because the response can arrive after the screen is detached.
 */
package app.vcard;

import android.text.TextUtils;

import cn.lanlavo.international.modules.base.model.BaseResultEntity;
import cn.lanlavo.international.modules.vcard.m.CardTplData;
import cn.lanlavo.international.modules.vcard.m.VCardEditModel;
import cn.lanlavo.international.utils.JsonUtils;

import app.http.ResponseSubscriber;
import views.CardEditView;
import callback.ResultCallback;
import mvp.base.BasePresenter;

public abstract class CardEditPresenter extends BasePresenter<CardEditView> {
    public CardEditPresenter(CardEditView view) {
        super(view);
    }

    public void deleteCard(long id){
        // Progress is shown before any view check, so deleteCard and loadCardTemplate expect an
        // attached view.
        mvpView.progressShow("");
        requestDeleteCard(id, new ResponseSubscriber<>(new ResultCallback<BaseResultEntity<Object>>() {
            @Override
            public void onError(int code, String msg) {
                if(mvpView == null){
                    return;
                }
                mvpView.progressHide();
                mvpView.showDeleteError(msg);
            }

            @Override
            public void onNext(BaseResultEntity<Object> response) {
                if(mvpView == null){
                    return;
                }
                mvpView.progressHide();
                mvpView.onDeleteSuccess();
            }
        }));
    }

    /**
     * The subclass builds and sends the delete request and must pass callback on, or the view
     * never leaves its progress state.
     */
    abstract void requestDeleteCard(long id, ResponseSubscriber<BaseResultEntity<Object>> callback);

    public void loadCardTemplate(int templateId){
        mvpView.progressShow("");
        requestCardTemplate(templateId, new ResponseSubscriber<>(new ResultCallback<BaseResultEntity<CardTplData>>() {
            @Override
            public void onError(int code, String msg) {
                if(mvpView == null){
                    return;
                }
                mvpView.progressHide();
                mvpView.showTemplateError(msg);
            }

            @Override
            public void onNext(BaseResultEntity<CardTplData> response) {
                if(mvpView == null){
                    return;
                }
                mvpView.progressHide();
                // The template's data is a JSON string. If it is empty, or fails to parse into a
                // VCardEditModel, progress is hidden but nothing is shown and no error is
                // reported.
                if(!TextUtils.isEmpty(response.content.getData())){
                    VCardEditModel model = JsonUtils.fromJson2(response.content.getData(), VCardEditModel.class);
                    if(model != null) {
                        mvpView.showCardTemplate(model);
                    }
                }
            }
        }));
    }

    abstract void requestCardTemplate(int templateId, ResponseSubscriber<BaseResultEntity<CardTplData>> callback);
}
