/*
 * Handles the draft-detail response for BoxTemplatePresenter.loadUserBoxResource and, when a
 * template is needed, chains a sticky-note template request whose result TemplateResultCallback
 * combines with the draft.
 */
package app.userbox;

import androidx.annotation.Nullable;

import cn.lanlavo.international.modules.factory.m.UserBoxResourcesModel;
import cn.lanlavo.international.modules.factory.m.request.GetBoxResourceTemplateRequest;

import api.service.BoxResourceApi;

import app.http2.TrackedRequest;
import record.LoginModel;

/**
 * UserBoxResourceCallback 封装草稿详情单次接口回调的专用实现。
 */
class UserBoxResourceCallback extends TrackedRequest<UserBoxResourcesModel> {

    final BoxTemplatePresenter<?> presenter;
    final long templateId;
    final long textId;

    UserBoxResourceCallback(BoxTemplatePresenter<?> presenter, LoginModel loginModel, long templateId, long textId) {
        super(loginModel);
        this.presenter = presenter;
        this.templateId = templateId;
        this.textId = textId;
    }

    @Override
    protected void onRequestFailed(int code, String msg, @Nullable String readableMessage) {
        if (null == presenter.mvpView) {
            return;
        }
        presenter.mvpView.progressHide();
        presenter.mvpView.showToast10(msg);
    }

    @Override
    protected void onRequestSucceeded(UserBoxResourcesModel data, String msg) {
        // A negative templateId means no template is fetched: the view gets a null template
        // together with the draft data, so onTemplateSaved has to accept null in that position.
        if (templateId < 0) {
            if (null == presenter.mvpView) {
                return;
            }
            presenter.mvpView.progressHide();
            presenter.mvpView.onTemplateSaved(templateId, textId, null, data.getData());
            return;
        }
        GetBoxResourceTemplateRequest getBoxResourceTemplateModel = new GetBoxResourceTemplateRequest();
        getBoxResourceTemplateModel.setTemplateId(templateId);
        // Progress stays visible across this second request. The presenter is passed as the login
        // model, and this callback as the holder of the presenter and both ids.
        BoxResourceApi.getStickyNoteTemplate(getBoxResourceTemplateModel, new TemplateResultCallback(this, presenter, data));
    }
}
