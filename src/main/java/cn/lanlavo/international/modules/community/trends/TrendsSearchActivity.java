/*
 * Search results screen that reads the keyword from its launching intent and hosts a
 * TrendsFragment built for that keyword. It has no presenter and no listeners of its own, so all
 * loading and display happen inside the fragment.
 */
package cn.lanlavo.international.modules.community.trends;

import android.content.Intent;

import app.config3.AppConstants;
import app.trends.TrendsFragment;
import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.MvpActivity;
import mvp.base.BasePresenter;

/**
 * 动态搜索
 */

public class TrendsSearchActivity extends MvpActivity {

    @Override
    protected void setListener() {

    }

    @Override
    protected int initLayout() {
        return R.layout.activity_trends_search;
    }

    @Override
    protected void findViewById() {
        setTitle(R.string.search_results);

        Intent intent = getIntent();
        String key = intent.getStringExtra(AppConstants.IntentKeys.keyWordKey);
        TrendsFragment fragment = TrendsFragment.newInstance(key);
        // A missing keyword extra reaches the fragment as null.
        replaceFragment(fragment, 0, FLAG_NONE);
    }

    @Override
    public void finishUI() {
        finish();
    }

    @Override
    protected void setDataToView() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected BasePresenter createPresenter() {
        // No presenter is created; the screen has no logic of its own outside the hosted fragment.
        return null;
    }
}
