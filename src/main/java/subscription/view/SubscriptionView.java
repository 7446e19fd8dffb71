package subscription.view;

import android.os.Handler;

import androidx.fragment.app.FragmentManager;

import cn.lanlavo.international.modules.base.BaseActivity;
import cn.lanlavo.international.modules.community.subscription.m.CommunitySubscriptionModel;

/**
 * Contract a subscription screen offers to the code that drives it.
 */
public interface SubscriptionView {

    boolean isKeyboardVisible();
    BaseActivity getActivity();

    void setRefreshing(boolean refresh);
    void setSaveEnabled(boolean enabled);

    void progressShow(String tip);
    void progressHide();
    void closeCurrentTool();
    Handler getHandler();

    /**
     * Page index, font family and paper type are read back by the driver for the editor's text
     * settings.
     */
    int getPageIndex();
    String getFontFamily();
    int getPaperType();

    long getFromUserId();
    long getToUserId();
    int getMaxTextCountPerLine();

    FragmentManager getFragmentManager();

    /**
     * Model backing the subscription list.
     */
    CommunitySubscriptionModel getSubscriptionModel();

    /**
     * zoomToFitWidth is called when isWiderThanScreen reports a canvas that scrolls sideways.
     */
    void hideKeyboard();
    void zoomToFitWidth();
    boolean isWiderThanScreen();

    void setFontFamily(String fontFamily);
}
