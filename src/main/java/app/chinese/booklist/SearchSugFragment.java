/*
 * Shows search suggestions for the text in keyword, fetched through ChineseSearchPresenter, which
 * gets this fragment as its view. search() records new text and asks the presenter again, and the
 * presenter's answer arrives in showSuggestions. That method refreshes the adapter and switches
 * between the list and the empty layout. Tapping a suggestion of type word, poetry, term or idiom
 * opens a detail activity and saves the query and type as a SearchChineseHistoryModel row, the
 * data SearchHistoryFragment later lists. Other types go back to the presenter's onSearchResult
 * and are not saved.
 */
package app.chinese.booklist;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.contract2.OnSearchResultListener;
import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.MvpFragment;
import cn.lanlavo.international.modules.learnword.chinese.adapter.SearchChineseAdapter;
import cn.lanlavo.international.modules.learnword.chinese.m.ChinesePoetryModel;
import cn.lanlavo.international.modules.learnword.chinese.m.SearchChineseHistoryModel;
import cn.lanlavo.international.modules.learnword.chinese.m.SearchChineseSugModel;
import cn.lanlavo.international.modules.learnword.chinese.v.BookDetailActivity;
import cn.lanlavo.international.modules.learnword.chinese.v.BookPoetryDetailActivity;
import cn.lanlavo.international.utils.JsonUtils;
import learnword.chinese.presenter.ChineseSearchPresenter;
import mvp.base.BasePresenter;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

public class SearchSugFragment extends MvpFragment implements SearchSuggestionView {

    /**
     * Null until search() runs; newInstance puts nothing into the arguments, so a freshly created
     * fragment searches with a null keyword.
     */
    private String keyword;
    private RecyclerView sugRecyclerView;
    private List<SearchChineseSugModel> sugList;
    private SearchChineseAdapter sugAdapter;
    private OnSearchResultListener sugPresenter;
    private View progressView;
    private View emptyLayout;

    public static SearchSugFragment newInstance(String keyword){
        Bundle args = new Bundle();
        SearchSugFragment fragment = new SearchSugFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void findViewById() {
        emptyLayout = findViewById(R.id.ll_empty_layout);
        sugRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        sugRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        sugList = new ArrayList<>();
        sugAdapter = new SearchChineseAdapter(sugList);
        sugRecyclerView.setAdapter(sugAdapter);
        progressView = findViewById(R.id.preview_view);
        sugPresenter = new ChineseSearchPresenter(this);
        // Uses whatever keyword search() stored before the view existed, which is null if search()
        // has not been called yet.
        sugPresenter.onSearchText(keyword);

        sugAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // sugList is replaced by showSuggestions and can become null if the presenter
                // passes null.
                if (sugList == null){
                    return;
                }
                SearchChineseSugModel sugModel = sugList.get(position);

                // Built before the switch but saved only in the four known cases, after navigation
                // has been started.
                SearchChineseHistoryModel historyModel = new SearchChineseHistoryModel(sugModel.getQuery(), sugModel.getType());
                String type = sugModel.getType();
                switch (type) {
                    case "word":
                        startWordDetail(sugModel.getQuery());
                        historyModel.doSaveOrUpdate();
                        break;
                    case "poetry":
                        ChinesePoetryModel model = sugModel.getPoetry();
                        // Stores the poem as JSON on the history row; SearchHistoryFragment parses
                        // this same text back into a ChinesePoetryModel when the row is tapped.
                        historyModel.setPoetry(JsonUtils.toJSONString(model));
                        startPoetryDetail(model);
                        historyModel.doSaveOrUpdate();
                        break;
                    case "term":
                        // Despite its name, showSearchError opens the term entry in
                        // BookDetailActivity with action 2.
                        showSearchError(sugModel.getQuery());
                        historyModel.doSaveOrUpdate();
                        break;
                    case "idiom":
                        // showMessage opens the idiom entry in BookDetailActivity with action 1.
                        showMessage(sugModel.getQuery());
                        historyModel.doSaveOrUpdate();
                        break;
                    default:
                        // Unknown types are handed to the presenter unchanged, and no history row
                        // is written for them.
                        sugPresenter.onSearchResult(sugModel);
                        break;
                }

            }
        });
    }

    @Override
    protected void setListener() {

    }


    @Override
    protected void initView() {
    }

    @Override
    protected int initLayout() {
        return R.layout.fragment_search_chinese;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void finishUI() {

    }

    /**
     * Safe to call before findViewById has run: the view and presenter are skipped while null, and
     * the stored keyword is picked up by the presenter call during view setup.
     */
    public void search(String keyword){
        if (emptyLayout != null) {
            emptyLayout.setVisibility(View.GONE);
        }
        this.keyword = keyword;
        if (sugPresenter != null){
            sugPresenter.onSearchText(keyword);
        }

    }

    @Override
    public void showSuggestions(List<SearchChineseSugModel> models) {
        this.sugList = models;
        // The search key is set before the new data, so the rows bound by setNewData use the
        // current keyword.
        sugAdapter.setSearchKey(keyword);
        sugAdapter.setNewData(models);
        // An empty or null keyword shows the empty layout even when suggestions came back;
        // otherwise the empty layout is hidden and the list shown.
        if (TextUtils.isEmpty(keyword) || models == null || models.isEmpty()){
            showEmptyView();
        }else {
            emptyLayout.setVisibility(View.GONE);
            sugRecyclerView.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void showSearchError(String message) {
        Bundle bundle = new Bundle();
        bundle.putInt("action", 2);
        bundle.putString(String.class.getSimpleName(), message);
        // Same extras as the term case in SearchHistoryFragment: action 2 with the text under the
        // key "String".
        startActivity(BookDetailActivity.class, bundle);
    }

    @Override
    public void showMessage(String message) {
        Bundle bundle = new Bundle();
        bundle.putInt("action", 1);
        bundle.putString(String.class.getSimpleName(), message);
        startActivity(BookDetailActivity.class, bundle);
    }

    private void startWordDetail(String word){
        Bundle bundle = new Bundle();
        bundle.putInt("action", 0);
        bundle.putString(String.class.getSimpleName(), word);
        startActivity(BookDetailActivity.class, bundle);
    }

    private void startPoetryDetail(ChinesePoetryModel model){
        Bundle bundle = new Bundle();
        bundle.putSerializable(ChinesePoetryModel.class.getSimpleName(), model);
        startActivity(BookPoetryDetailActivity.class, bundle);
    }

    @Override
    public void progressHide() {
        progressView.setVisibility(View.GONE);
    }

    @Override
    public void progressShow() {
        progressView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showEmptyView() {
        // Shows the empty layout and hides the list, the reverse of the non-empty branch in
        // showSuggestions.
        emptyLayout.setVisibility(View.VISIBLE);
        sugRecyclerView.setVisibility(View.GONE);
    }
}
