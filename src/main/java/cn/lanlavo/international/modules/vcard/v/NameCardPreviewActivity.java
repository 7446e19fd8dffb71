/*
 * Binds the card preview to name cards: card type 0, which enables the template chooser, the
 * name-card delete prompt and title, and printing through NameCardPrintPreviewActivity.
 */
package cn.lanlavo.international.modules.vcard.v;

import android.os.Bundle;

import cn.lanlavo.international.R;
import app.vcard.CardEditPresenterImpl;

public class NameCardPreviewActivity extends CardPreviewActivity<CardEditPresenterImpl> {

    @Override
    protected CardEditPresenterImpl createPresenter() {
        return new CardEditPresenterImpl(this);
    }

    @Override
    protected int getCardType() {
        return 0;
    }

    @Override
    protected void startPrintPreview(Bundle args) {
        startActivity(NameCardPrintPreviewActivity.class, args);
    }

    @Override
    protected String getDeleteConfirmText() {
        return getString(R.string.if_delete_visiting_card);
    }

    @Override
    protected int getTitleRes() {
        return R.string.visiting_card_preview;
    }
}
