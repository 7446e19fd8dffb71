/*
 * Binds a phone: getType returns 0, so the base constructor sets type 0 and calls take the phone
 * path.
 */
package presenter;

import cn.lanlavo.international.modules.account.v.MatchPhoneView;

public class MobileBindPresenter extends AccountBindPresenter<MatchPhoneView> {
    public MobileBindPresenter(MatchPhoneView mvpView) {
        super(mvpView);
    }

    @Override
    protected int getType() {
        return 0;
    }
}
