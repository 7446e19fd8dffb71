/*
 * Presenter bound to an IMChatView that adds nothing to BasePresenter.
 */
package app.presenter;

import mvp.base.BasePresenter;
import note.listener.IMChatView;

public class ViewPresenter extends BasePresenter<IMChatView> {
    public ViewPresenter(IMChatView mvpView) {
        super(mvpView);
    }
}
