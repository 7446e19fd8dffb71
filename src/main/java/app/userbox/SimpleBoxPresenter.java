/*
 * Binds the box template presenter to a TemplateHistoryFragment view without adding behavior.
 */
package app.userbox;

import app.draft.TemplateHistoryFragment;

public class SimpleBoxPresenter extends BoxTemplatePresenter<TemplateHistoryFragment> {
    public SimpleBoxPresenter(TemplateHistoryFragment mvpView) {
        super(mvpView);
    }
}
