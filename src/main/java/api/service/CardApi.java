/*
 * Static wrappers for card calls that use two transports. The add, update, delete and template
 * methods pass an operation name to RetrofitClient.post2 with a ResponseSubscriber. The two list
 * methods pass a path to RequestHelper.send with a TrackedRequest whose payload is a
 * BaseResultListModel. Nothing is stored between calls, and every result arrives through the
 * callback object.
 */
package api.service;

import app.network.RetrofitClient;
import app.http.ResponseSubscriber;
import app.http2.RequestHelper;
import app.http2.TrackedRequest;
import cn.lanlavo.international.api.request.PageRequest;
import cn.lanlavo.international.modules.base.model.BaseResultEntity;
import cn.lanlavo.international.modules.base.model.BaseResultListModel;
import cn.lanlavo.international.modules.vcard.m.AddUserCardRequest;
import cn.lanlavo.international.modules.vcard.m.CardTplData;
import cn.lanlavo.international.modules.vcard.m.CardTplListModel;
import cn.lanlavo.international.modules.vcard.m.DeleteUserCardsRequest;
import cn.lanlavo.international.modules.vcard.m.GetCardTplRequest;
import cn.lanlavo.international.modules.vcard.m.UpdateUserCardRequest;
import cn.lanlavo.international.modules.vcard.m.UserCardListModel;

import java.util.List;

public class CardApi {
    public static void addUserCard(AddUserCardRequest request, ResponseSubscriber<BaseResultEntity<Object>> responseSubscriber) {
        RetrofitClient.getInstance().post2("AddUserCard", request, responseSubscriber);
    }

    public static void updateUserCard(UpdateUserCardRequest request, ResponseSubscriber<BaseResultEntity<Object>> responseSubscriber) {
        RetrofitClient.getInstance().post2("UpdateUserCard", request, responseSubscriber);
    }

    /**
     * The method name is plural but the operation string sent is the singular DeleteUserCard; the
     * string, not the method name, selects the server operation.
     */
    public static void deleteUserCards(DeleteUserCardsRequest request, ResponseSubscriber<BaseResultEntity<Object>> responseSubscriber) {
        RetrofitClient.getInstance().post2("DeleteUserCard", request, responseSubscriber);
    }

    public static void getCardTemplate(GetCardTplRequest request, ResponseSubscriber<BaseResultEntity<CardTplData>> responseSubscriber) {
        RetrofitClient.getInstance().post2("GetCardTemplate", request, responseSubscriber);
    }

    /**
     * Both list methods send a PageRequest as given, so any paging comes from the caller. They
     * differ only in the path and in the element type of the returned list: templates here, the
     * user's drafts in getDraftCardList.
     */
    public static void getCardList(PageRequest request, TrackedRequest<BaseResultListModel<List<CardTplListModel>>> responseSubscriber) {
        RequestHelper.send("mtext/card/list", request, responseSubscriber);
    }
    
    public static void getDraftCardList(PageRequest request, TrackedRequest<BaseResultListModel<List<UserCardListModel>>> responseSubscriber) {
        RequestHelper.send("mtext/card/draftlist", request, responseSubscriber);
    }
}
