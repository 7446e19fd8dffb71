/*
 * Sends add and update card requests for the save presenter. Each request carries the logged-in
 * user's id, the template id, the uploaded image URL and the direction.
 */
package app.vcard;

import cn.lanlavo.international.modules.vcard.m.AddUserCardRequest;
import cn.lanlavo.international.modules.vcard.m.UpdateUserCardRequest;

import api.service.CardApi;
import app.session.UserManager;
import views.CardSaveView;

public class CardSavePresenterImpl extends CardSavePresenter {
    public CardSavePresenterImpl(CardSaveView view) {
        super(view);
    }

    @Override
    void requestAddCard(int templateId, String url, int direction) {
        AddUserCardRequest request = new AddUserCardRequest();
        request.setUserId(UserManager.getInstance().getLoginResult().userId);
        request.setCardTemplateId(templateId);
        request.setImg(url);
        request.setDirction(direction);
        // A new card is created with empty data, while the update request leaves data unset.
        request.setData("");

        // Add and update use different callbacks, so the view gets creation and update results on
        // separate methods.
        CardApi.addUserCard(request, createSaveCallback());
    }

    @Override
    void requestUpdateCard(long cardId, int templateId, String url, int direction) {
        UpdateUserCardRequest request = new UpdateUserCardRequest();
        request.setUserId(UserManager.getInstance().getLoginResult().userId);
        request.setUserCardId(cardId);
        request.setCardTemplateId(templateId);
        request.setImg(url);
        request.setDirction(direction);

        CardApi.updateUserCard(request, createUpdateCallback());
    }
}
