/*
 * Places a child fragment from the subclass's initFragment into the layout's content container,
 * replacing whatever was there, once the base fragment looks up its views. Subclasses react to
 * their tab being shown or hidden through tabShow and tabHide, which AbstractTabHelper calls from
 * its show and hide paths. The advertise methods are empty hooks here.
 */
package cn.lanlavo.international.modules.main.fragment;

import androidx.fragment.app.FragmentTransaction;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.MvpFragment;
import mvp.base.BasePresenter;

public abstract class AdvertiseTabFragment<T extends MvpFragment> extends MvpFragment {
    protected T fragment;
    private boolean hasReportShow = false;

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    public abstract T initFragment();

    @Override
    protected int initLayout() {
        return R.layout.layout_main_tab_advertise;
    }

    @Override
    protected void findViewById() {
        this.fragment = initFragment();
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();

        // Zero resource ids give the replace no enter or exit animation.
        ft.setCustomAnimations(0, 0);
        ft.replace(R.id.fl_content_except_advertise, fragment);
        ft.commit();
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void setListener() {

    }

    /**
     * Called by AbstractTabHelper when a tab fragment is shown; does nothing unless a subclass
     * overrides it.
     */
    public void showAdvertise() {

    }

    public void hideAdvertise(){

    }

    public abstract void tabShow();

    public abstract void tabHide();

    public T getFragment() {
        return fragment;
    }

}
