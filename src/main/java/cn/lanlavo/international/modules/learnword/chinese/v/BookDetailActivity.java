/*
 * Hosts one detail fragment chosen by the launching intent: initData reads the query string, the
 * action number (default 0) and the source name, and findViewById then picks the fragment. Action
 * 0 shows a single-word fragment tagged with the query, 1 shows an idiom detail and 2 a term
 * detail, both keyed by the query. Any other action value adds no fragment. The activity has no
 * presenter.
 */
package cn.lanlavo.international.modules.learnword.chinese.v;

import android.text.TextUtils;

import app.chinese.booklist.BookTermDetailFragment;
import app.chinese.booklist.ChineseIdiomFragment;
import app.chinese.booklist.SingleWordFragment;
import app.config3.AppConstants;
import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.MvpActivity;
import mvp.base.BasePresenter;

public class BookDetailActivity extends MvpActivity {

    private int actionType = 0;
    private String query;

    private String sourceName;

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_book_detail;
    }

    @Override
    protected void findViewById() {
        BookTermDetailFragment fragment;
        SingleWordFragment wordFragment;
        switch (actionType) {
            case 0:
                wordFragment = SingleWordFragment.newInstance(null);
                wordFragment.setFileTag(query);
                replaceFragment(wordFragment, 0, 0);
                break;
            case 1:
                fragment = BookTermDetailFragment.newInstance("idiom");
                fragment.setWordId(query);
                // When opened from ChineseIdiomFragment the idiom detail starts collapsed;
                // TextUtils.equals also returns false for a null source name, so no check is
                // needed.
                if (TextUtils.equals(sourceName, ChineseIdiomFragment.class.getSimpleName())) {
                    fragment.setExpanded(false);
                }
                replaceFragment(fragment, 0, 0);
                break;
            case 2:
                fragment = BookTermDetailFragment.newInstance("term");
                fragment.setWordId(query);
                replaceFragment(fragment, 0, 0);
                break;
        }
    }

    @Override
    protected void setDataToView() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    public void finishUI() {
        finish();
    }

    @Override
    protected void initData() {
        // The query extra is keyed by String's simple name, not by a named constant.
        query = getIntent().getStringExtra(String.class.getSimpleName());
        actionType = getIntent().getIntExtra("action", 0);
        sourceName = getIntent().getStringExtra(AppConstants.sourceKey);
    }
}
