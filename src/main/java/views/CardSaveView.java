/*
 * Supplies the card id, template id and template direction, and receives separate outcomes for
 * saving a new card and updating one, plus a general error.
 */
package views;

import app.view.LoadingView;

/**
 * Screen that uploads a card image and saves it as a new card or over an existing one
 * (CardSavePresenter). A negative card id means the card is new.
 */
public interface CardSaveView extends LoadingView {
    long getCardId();

    int getTemplateId();

    int getTemplateDirection();

    void showSaveError(String message);

    void onSaveSuccess();

    void showUpdateError(String message);

    void onUpdateSuccess();

    void showError(String message);
}
