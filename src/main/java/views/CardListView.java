/*
 * Callbacks for the card list screen: a loading indicator, a page of cards or a list error, and
 * the cards a delete removed or a delete error.
 */
package views;

import java.util.List;

import app.view.LoadingView;
import cn.lanlavo.international.modules.vcard.m.UserCardListModel;

/**
 * Screen that lists the user's saved cards page by page and deletes a batch of them
 * (CardListPresenter).
 */
public interface CardListView extends LoadingView {
    void showLoading();

    void hideLoading();

    void showListError(String message);

    void showCards(List<UserCardListModel> list);

    void showDeleteError(String message);

    void onCardsDeleted(List<UserCardListModel> cards);
}
