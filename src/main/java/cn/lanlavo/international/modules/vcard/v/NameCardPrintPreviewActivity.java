/*
 * Name-card print preview that supplies its presenter, the card data tag "card" and its title.
 */
package cn.lanlavo.international.modules.vcard.v;

import cn.lanlavo.international.R;
import views.CardSaveView;
import app.vcard.CardSavePresenterImpl;

public class NameCardPrintPreviewActivity extends CardBasePrintPreviewActivity<CardSavePresenterImpl> implements CardSaveView {
    @Override
    public String getCardData() {
        return "card";
    }

    @Override
    protected CardSavePresenterImpl createPresenter() {
        return new CardSavePresenterImpl(this);
    }

    /**
     * Besides returning the title, this sets printType to 2.
     */
    @Override
    protected int getTitleRes() {
        printType = 2;
        return R.string.visiting_card_preview;
    }
}
