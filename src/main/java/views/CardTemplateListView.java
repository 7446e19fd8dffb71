/*
 * Callbacks for the template screen: a loading indicator, a page of template summaries or a list
 * error, and one template's detail response or a detail error, each error with its own message.
 */
package views;

import java.util.List;

import app.view.LoadingView;
import cn.lanlavo.international.modules.vcard.m.CardTplDetailResponse;
import cn.lanlavo.international.modules.vcard.m.CardTplListModel;

/**
 * Screen that lists card templates page by page and opens one template's detail
 * (CardTemplateListPresenter).
 */
public interface CardTemplateListView extends LoadingView {
    void showLoading();

    void hideLoading();

    void showListError(String message);

    void showTemplateList(List<CardTplListModel> list);

    void showDetailError(String message);

    void showTemplateDetail(CardTplDetailResponse data);
}
