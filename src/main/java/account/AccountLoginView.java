/*
 * Contract between the protocol presenter and a sign-in screen: the screen supplies its Resources,
 * and the presenter builds localised text from them without holding a Context.
 */
package account;

import android.content.res.Resources;

import cn.lanlavo.international.modules.main.m.UserProtocolModel;

import java.util.List;

/**
 * View of the sign-in screens that show the user protocols: UserProtocolPresenter hands the loaded
 * list here and hides the progress once it has a result.
 */
public interface AccountLoginView {

    void onUserProtocolLoaded(List<UserProtocolModel> userProtocolModels);

    void progressHide();

    Resources getResources();

    /**
     * Does nothing by default, so a view that shows no progress need not override it.
     */
    default void progressShow() {
    }

    /**
     * Formats resource resId with formatArgs through the view's own Resources.
     */
    default String getViewString(int resId, Object... formatArgs) {
        return getResources().getString(resId, formatArgs);
    }
}
