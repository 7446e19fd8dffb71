/*
 * Points the adapter library's load-more footer at this app's layout and at the ids of its three
 * state views; the library switches which of them is visible.
 */
package cn.lanlavo.international.widget;

import cn.lanlavo.international.R;

/**
 * Footer row of the paged lists: a spinner while loading, a retry text on failure and an end text.
 */
public class LoadMoreView extends com.chad.library.adapter.base.loadmore.LoadMoreView {

    @Override
    public int getLayoutId() {
        return R.layout.view_load_more_social;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.load_more_loading_view;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.load_more_load_fail_view;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.load_more_load_end_view;
    }
}
