/*
 * Supplies the network requests for the edit presenter. Each one builds a request with the
 * logged-in user's id and hands the presenter's callback straight to CardApi.
 */
package app.vcard;

import cn.lanlavo.international.modules.base.model.BaseResultEntity;
import cn.lanlavo.international.modules.vcard.m.CardTplData;
import cn.lanlavo.international.modules.vcard.m.DeleteUserCardsRequest;
import cn.lanlavo.international.modules.vcard.m.GetCardTplRequest;

import api.service.CardApi;
import app.http.ResponseSubscriber;
import app.session.UserManager;
import views.CardEditView;

public class CardEditPresenterImpl extends CardEditPresenter {

    public CardEditPresenterImpl(CardEditView view) {
        super(view);
    }

    @Override
    void requestDeleteCard(long id, ResponseSubscriber<BaseResultEntity<Object>> callback) {
        DeleteUserCardsRequest request = new DeleteUserCardsRequest();
        // This needs a logged-in user, since the user id is read from the current login result.
        request.setUserId(UserManager.getInstance().getLoginResult().userId);
        // The server takes card ids as a string, so one id is sent as its decimal text; for
        // example 42 becomes "42".
        request.setUserCardIds(String.valueOf(id));
        CardApi.deleteUserCards(request, callback);
    }

    @Override
    void requestCardTemplate(int templateId, ResponseSubscriber<BaseResultEntity<CardTplData>> callback) {
        GetCardTplRequest request = new GetCardTplRequest();
        request.setUserId(UserManager.getInstance().getLoginResult().userId);
        request.setCardTemplateId(templateId);
        CardApi.getCardTemplate(request, callback);
    }
}
