/*
 * Shows subscription search results by hosting a SubscriptionFragment built from the keyword and
 * category id passed in the intent. The activity has no presenter, views or listeners of its own.
 */
package cn.lanlavo.international.modules.community.subscription.v;

import android.content.Intent;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.MvpActivity;

import app.community.subscription.SubscriptionFragment;
import app.config3.AppConstants;
import mvp.base.BasePresenter;

public class SubscriptionSearchActivity extends MvpActivity {
    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void findViewById() {

    }

    @Override
    public void finishUI() {
        finish();
    }

    @Override
    protected void initData() {
        setTitle(R.string.search_results);
        Intent intent = getIntent();
        // A missing category extra falls back to 0, and the keyword is passed on as it is, even if
        // null.
        SubscriptionFragment fragment = SubscriptionFragment.newInstance(
                intent.getStringExtra(AppConstants.IntentKeys.keyWordKey),
                intent.getIntExtra(AppConstants.IntentKeys.categoryIdKey, 0));
        replaceFragment(fragment, 0, FLAG_NONE);
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected int initLayout() {
        return R.layout.activity_subscription_search;
    }

    @Override
    protected void setDataToView() {

    }
}
