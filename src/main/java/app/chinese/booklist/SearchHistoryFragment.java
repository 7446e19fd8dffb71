/*
 * Shows the Chinese search page's idle state: a flow layout of keyword tags and a list of past
 * searches read from the LitePal table of SearchChineseHistoryModel. findViewById wires both views
 * and creates a SearchHistoryPresenter with this fragment as its view, and the presenter's results
 * arrive through showKeywords and showHistory. Tapping a tag, or a history row that cannot be
 * opened directly, is passed to the host through OnHistoryActionListener. Other history rows open
 * BookDetailActivity or BookPoetryDetailActivity, with the row's type choosing which one and which
 * action code.
 */
package app.chinese.booklist;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.contract2.OnPageListener;
import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.MvpFragment;
import cn.lanlavo.international.modules.learnword.chinese.adapter.SearchChineseHistoryAdapter;
import cn.lanlavo.international.modules.learnword.chinese.m.ChinesePoetryModel;
import cn.lanlavo.international.modules.learnword.chinese.m.SearchChineseHistoryModel;
import cn.lanlavo.international.modules.learnword.chinese.v.BookDetailActivity;
import cn.lanlavo.international.modules.learnword.chinese.v.BookPoetryDetailActivity;
import cn.lanlavo.international.utils.JsonUtils;
import learnword.chinese.presenter.SearchHistoryPresenter;
import mvp.base.BasePresenter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.libcore.widget.flowlayout.FlowLayout;
import com.libcore.widget.flowlayout.TagAdapter;
import com.libcore.widget.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class SearchHistoryFragment extends MvpFragment implements SearchHistoryView {

    private TagFlowLayout tagLayout;

    private SearchChineseHistoryAdapter historyAdapter;
    /**
     * Starts as the list handed to the adapter, then showHistory swaps in the presenter's list so
     * the click handler indexes the same rows the adapter shows.
     */
    private List<SearchChineseHistoryModel> historyList;
    private OnPageListener historyPresenter;
    private ImageView deleteButton;
    private TextView emptyView;

    /**
     * Set only in onAttach when the host implements the interface; while it is null, row taps do
     * nothing and tag taps are ignored.
     */
    OnHistoryActionListener listener;

    public static SearchHistoryFragment newInstance(){
        Bundle args = new Bundle();
        SearchHistoryFragment fragment = new SearchHistoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void findViewById() {
        tagLayout = (TagFlowLayout) findViewById(R.id.tagFlowLayout);
        emptyView = (TextView) findViewById(R.id.tv_empty);
        deleteButton = (ImageView) findViewById(R.id.btnDelete);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        historyList = new ArrayList<>();
        historyAdapter = new SearchChineseHistoryAdapter(historyList);
        historyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Read before the listener check, but only used after it, so a missing host means
                // no navigation at all, not even to the detail screens.
                SearchChineseHistoryModel searchHistoryModel = historyList.get(position);
                if (listener == null){
                    return;
                }
                // A row saved without a type (null or empty) cannot be routed to a detail screen,
                // so its query text goes back to the host to be searched again.
                if (TextUtils.isEmpty(searchHistoryModel.getType())){
                    listener.onFallbackQuery(historyList.get(position).getQuery());
                }else {
                    String type = searchHistoryModel.getType();
                    switch (type) {
                        case "word":
                            startWordDetail(searchHistoryModel.getQuery());
                            break;
                        case "poetry":
                            // Poetry rows keep the whole poem as JSON, written by
                            // SearchSugFragment when the row was saved. If that text no longer
                            // parses into a ChinesePoetryModel, the row falls back to a plain
                            // query search.
                            ChinesePoetryModel poetryModel = JsonUtils.parseObject(searchHistoryModel.getPoetry(), ChinesePoetryModel.class);
                            if (null == poetryModel) {
                                listener.onFallbackQuery(historyList.get(position).getQuery());
                            } else {
                                startPoetryDetail(poetryModel);
                            }
                            break;
                        case "term":
                            startTermDetail(searchHistoryModel.getQuery());
                            break;
                        case "idiom":
                            startIdiomDetail(searchHistoryModel.getQuery());
                            break;
                        // Any type other than the four known strings, for example "author", is
                        // treated like an untyped row.
                        default:
                            listener.onFallbackQuery(historyList.get(position).getQuery());
                            break;
                    }
                }
            }
        });
        recyclerView.setAdapter(historyAdapter);

        historyPresenter = new SearchHistoryPresenter(this);
        // showKeywords is the only place that sets the tag adapter, so this asks the presenter for
        // the keyword tags only when none have been shown in this layout yet.
        if (tagLayout.getAdapter() == null) {
            historyPresenter.onPageSelected();
        }
        // Called on every view setup, and again after a delete, so the history list is requested
        // each time.
        historyPresenter.onPageChanged();


        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hidden at once rather than waiting for showHistory, so the button cannot be
                // tapped twice while the table is cleared.
                deleteButton.setVisibility(View.GONE);

                // Removes every stored history row, typed or untyped, then repeats the presenter
                // call made at setup so the list reflects the now-empty table.
                DataSupport.deleteAll(SearchChineseHistoryModel.class);
                historyPresenter.onPageChanged();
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
        return R.layout.fragment_search_chinese_empty;
    }

    @Override
    protected void finishUI() {

    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }


    @Override
    public void showKeywords(final List<String> keywords) {
        // The tag adapter is replaced on each call, and the final keywords list is captured so tag
        // clicks look up the same list the tags were built from.
        tagLayout.setAdapter(new TagAdapter<String>(keywords) {
            @Override
            public View getView(FlowLayout parent, int position, String keyword) {
                View mView = SearchHistoryFragment.this.getLayoutInflater().inflate(R.layout.tag_search_chinese, tagLayout, false);
                TextView mTextView = mView.findViewById(R.id.tvTag);
                mTextView.setText(keyword);
                // An empty keyword still gets a tag view, just hidden, so tag positions stay in
                // step with indices in keywords.
                if(TextUtils.isEmpty(keyword)){
                    mView.setVisibility(View.GONE);
                }
                return mView;
            }
        });
        tagLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                if (listener != null) {
                    listener.onKeywordClick(keywords.get(position));
                }
                // Returning false leaves the tag click unconsumed by this handler; the host's
                // onKeywordClick gets the keyword text.
                return false;
            }
        });
    }

    @Override
    public void showHistory(List<SearchChineseHistoryModel> historyModels) {

        historyList = historyModels;
        historyAdapter.setNewData(historyModels);
        // An empty list hides the delete button and shows the empty text; one or more rows reverse
        // both.
        if (historyModels.size() <= 0){
            deleteButton.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }else {
            deleteButton.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);

        }
    }

    /**
     * Detail screen extras use the key "String" (String.class.getSimpleName()) for the text. The
     * "action" code picks the entry kind: 0 for a word here, 1 for an idiom, 2 for a term.
     */
    private void startWordDetail(String word){
        Bundle bundle = new Bundle();
        bundle.putInt("action", 0);
        bundle.putString(String.class.getSimpleName(), word);
        startActivity(BookDetailActivity.class, bundle);
    }

    /**
     * Passes the parsed poem as a Serializable under the key "ChinesePoetryModel".
     */
    private void startPoetryDetail(ChinesePoetryModel model){
        Bundle bundle = new Bundle();
        bundle.putSerializable(ChinesePoetryModel.class.getSimpleName(), model);
        startActivity(BookPoetryDetailActivity.class, bundle);
    }

    public void startTermDetail(String word){
        Bundle bundle = new Bundle();
        bundle.putInt("action", 2);
        bundle.putString(String.class.getSimpleName(), word);
        startActivity(BookDetailActivity.class, bundle);
    }

    public void startIdiomDetail(String idiom){
        Bundle bundle = new Bundle();
        bundle.putInt("action", 1);
        bundle.putString(String.class.getSimpleName(), idiom);
        startActivity(BookDetailActivity.class, bundle);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement OnHistoryActionListener leaves listener null without an
        // error.
        if (context instanceof OnHistoryActionListener){
            listener = (OnHistoryActionListener) context;
        }
    }

    /**
     * Host callbacks: onKeywordClick for a tapped tag, onFallbackQuery for a history row whose
     * query must be searched again instead of opened directly.
     */
    public interface OnHistoryActionListener{
        void onKeywordClick(String keyword);
        void onFallbackQuery(String keyword);
    }
}
