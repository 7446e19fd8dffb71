/*
 * Search screen for office documents that switches between a history fragment and a results
 * fragment as the query changes. setDataToView creates both fragments once and shows history
 * first. After that, the search view's callback passes each text change to updateSearch. Empty
 * text brings back history and reloads it, while any other text runs the search and shows results.
 * currentFragment records which fragment is on screen.
 */
package cn.lanlavo.international.modules.office.activity;

import android.text.TextUtils;
import android.view.View;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.BaseFragment;
import cn.lanlavo.international.modules.base.MvpActivity;
import cn.lanlavo.international.modules.office.widget.OfficeSearchView;

import officeview.OfficeSearchContract;
import app.office.ui.SearchFragment;
import app.office.ui.SearchHistoryFragment;
import fenvetra.OfficePresenter;

public class OfficeSearchActivity extends MvpActivity<OfficePresenter> implements OfficeSearchContract {

    private OfficeSearchView searchView;

    private SearchFragment searchFragment;
    private SearchHistoryFragment listFragment;
    public BaseFragment currentFragment;

    @Override
    protected int initLayout() {
        return R.layout.office_activity_office_search;
    }

    @Override
    protected void findViewById() {
        searchView = findViewById(R.id.osv_common_search);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void setDataToView() {
        searchView.setHint(R.string.office_search_hint);
        searchView.initView();

        searchFragment = SearchFragment.newInstance();
        listFragment = SearchHistoryFragment.newInstance();
        // History is shown here, but currentFragment stays null until the first text change.
        replaceFragment(listFragment, 0, 0);
    }

    @Override
    protected void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishUI();
            }
        });

        searchView.setCallback(charSequence -> updateSearch(charSequence));
    }

    private void updateSearch(String searchText) {
        if(TextUtils.isEmpty(searchText)){
            replaceFragment(listFragment, 0, 0);
            currentFragment = listFragment;
            listFragment.refreshHistory();
        }else {
            if(searchFragment != null) searchFragment.search(searchText);
            // Checking currentFragment avoids replacing the results fragment again on every
            // keystroke. Because it starts null, the first non-empty query always performs the
            // replace.
            if(currentFragment != searchFragment) replaceFragment(searchFragment, 0, 0);
            currentFragment = searchFragment;
        }

        if(!TextUtils.isEmpty(searchText)){
            if(searchFragment != null) searchFragment.search(searchText);
        }
    }

    @Override
    protected OfficePresenter createPresenter() {
        return new OfficePresenter(this);
    }

    @Override
    public void finishUI() {
        finish();
    }
}
