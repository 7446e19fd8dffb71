/*
 * Binds an email: getType returns 1, so the base constructor sets type 1 and calls take the email
 * path.
 */
package presenter;

import cn.lanlavo.international.modules.account.v.MatchEmailView;

public class EmailBindPresenter extends AccountBindPresenter<MatchEmailView> {
    public EmailBindPresenter(MatchEmailView mvpView) {
        super(mvpView);
    }

    @Override
    protected int getType() {
        return 1;
    }
}
