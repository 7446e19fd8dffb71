package subscription.view;

import android.os.Handler;

import androidx.fragment.app.FragmentManager;

import cn.lanlavo.international.modules.base.BaseActivity;
import cn.lanlavo.international.modules.community.subscription.m.CommunitySubscriptionModel;

/**
 * Contract a subscription screen offers to the code that drives it.
 */
public interface SubscriptionView {

    boolean isAttached();
    BaseActivity getActivity();

    void setRefreshing(boolean refresh);
    void setLoading(boolean loading);

    void progressShow(String tip);
    void progressHide();
    void finishPage();
    Handler getHandler();

    /**
     * Page index, title and position are read back by the driver to know which page and tab it is
     * serving.
     */
    int getPageIndex();
    String getTitle();
    int getPosition();

    long getTimestamp();
    long getUserId();
    int getSelectedCount();

    FragmentManager getFragmentManager();

    /**
     * Model backing the subscription list.
     */
    CommunitySubscriptionModel getSubscriptionModel();

    /**
     * reload starts over, while refreshData updates what is already shown.
     */
    void reload();
    void refreshData();
    boolean isEmpty();

    void setKeyword(String keyword);
}
