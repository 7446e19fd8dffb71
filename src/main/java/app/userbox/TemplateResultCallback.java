/*
 * Handles the second request of the draft-loading chain. When the template details arrive, it
 * hides progress and hands the view the template together with the draft data kept from the first
 * response, using the ids stored in UserBoxResourceCallback. On failure it hides progress and
 * shows the server message.
 */
package app.userbox;

import androidx.annotation.Nullable;

import cn.lanlavo.international.modules.factory.m.GetBoxResourceTemplateModel;
import cn.lanlavo.international.modules.factory.m.UserBoxResourcesModel;

import app.http2.TrackedRequest;
import record.LoginModel;

/**
 * TemplateResultCallback 处理具体模板详情的回调，并把两个响应体拼装后推送给上层。
 */
class TemplateResultCallback extends TrackedRequest<GetBoxResourceTemplateModel> {

    /**
     * Supplies the presenter, whose mvpView is read only when a response arrives, and the template
     * and text ids.
     */
    final UserBoxResourceCallback callback;
    /**
     * The draft response from the first request, held until the template arrives.
     */
    final UserBoxResourcesModel userBoxResource;

    TemplateResultCallback(UserBoxResourceCallback callback, LoginModel loginModel, UserBoxResourcesModel userBoxResource) {
        super(loginModel);
        this.callback = callback;
        this.userBoxResource = userBoxResource;
    }

    @Override
    protected void onRequestFailed(int code, String msg, @Nullable String readableMessage) {
        if (null == callback.presenter.mvpView) {
            return;
        }
        callback.presenter.mvpView.progressHide();
        callback.presenter.mvpView.showToast10(msg);
    }

    @Override
    protected void onRequestSucceeded(GetBoxResourceTemplateModel data, String msg) {
        if (null == callback.presenter.mvpView) {
            return;
        }
        callback.presenter.mvpView.progressHide();
        callback.presenter.mvpView.onTemplateSaved(callback.templateId, callback.textId, data, userBoxResource.getData());
    }
}
