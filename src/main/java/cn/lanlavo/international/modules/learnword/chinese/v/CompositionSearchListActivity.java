/*
 * Searches composition articles by typed keyword, hot tag or history entry, and narrows the
 * results with grade, form and type filters. The activity holds only view state. Every search,
 * page load and history change goes through the presenter, which reports back via showArticleList,
 * showArticleListByTag, showTags, showError and showFailure. A keyword or filter search replaces
 * the list through showArticleListByTag, while load-more requests append pages through
 * showArticleList. The history and hot-tag sections share one recommend container, and each hides
 * it only when the other section is also hidden; a RefreshCompositionEvent bumps a matching
 * article's print count in place.
 */
package cn.lanlavo.international.modules.learnword.chinese.v;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.eventbus.RefreshCompositionEvent;
import cn.lanlavo.international.modules.base.MvpActivity;
import cn.lanlavo.international.modules.learnword.chinese.adapter.CompositionMainAdapter;
import cn.lanlavo.international.modules.learnword.chinese.adapter.CompositionSearchHistoryAdapter;
import cn.lanlavo.international.modules.learnword.chinese.m.ArticleListModel;
import cn.lanlavo.international.modules.learnword.chinese.m.FilterCompositionModel;
import cn.lanlavo.international.modules.learnword.chinese.m.FormsModel;
import cn.lanlavo.international.modules.learnword.chinese.m.GradesModel;
import cn.lanlavo.international.modules.learnword.chinese.m.HotArticleModel;
import cn.lanlavo.international.modules.learnword.chinese.m.SelectIdModel;
import cn.lanlavo.international.modules.learnword.chinese.m.TypesModel;
import cn.lanlavo.international.widget.LoadMoreView;
import cn.lanlavo.international.modules.learnword.chinese.widget.ExpandTagView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.libcore.widget.flowlayout.FlowLayout;
import com.libcore.widget.flowlayout.TagAdapter;
import com.libcore.widget.flowlayout.TagFlowLayout;

import learnword.chinese.presenter.ArticleListPresenter2;
import app.learnword.view.ArticleTagListView;
import app.util.ToastUtils;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

/**
 * 文章列表搜索
 */
public class CompositionSearchListActivity extends MvpActivity<ArticleListPresenter2> implements ArticleTagListView, BaseQuickAdapter.RequestLoadMoreListener, View.OnClickListener {

    private EditText searchEdit;
    private LinearLayout emptyLayout;

    private CompositionMainAdapter articleAdapter;
    private RecyclerView contentList;

    /**
     * Container for both the history and hot-search sections; shown while the search box is empty,
     * hidden once results or the empty view appear.
     */
    private View recommendLayout;

    private LinearLayout historyLayout;//历史搜索的mLayout
    private CompositionSearchHistoryAdapter historyAdapter;//历史记录adapter

    private LinearLayout hotLayout;//热门搜索布局
    private TagFlowLayout hotRecommendFlow;//热门搜索的mLayout
    private TagAdapter<String> tagAdapter;//热门标签的adapter

    /**
     * Drop-down filter panel whose tabs 0, 1 and 2 correspond to the grade, form and type title
     * texts below.
     */
    private ExpandTagView tagView;
    private TextView gradeText;
    private TextView formText;
    private TextView typeText;

    /**
     * Row holding the three filter titles; hidden at start and when the search text is cleared,
     * shown once a showArticleListByTag result arrives.
     */
    private LinearLayout tagTitleLayout;

    /**
     * Text color for hot tags, resolved once in findViewById so getView does not look it up for
     * every tag.
     */
    private int grayColor;

    @Override
    protected void initData() {
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_composition_search_list;
    }

    @Override
    protected void findViewById() {
        contentList = findViewById(R.id.rv_content);
        contentList.setLayoutManager(new LinearLayoutManager(this));
        articleAdapter = new CompositionMainAdapter(this);
        // Load-more is bound to contentList; each new search turns it off, and
        // showArticleListByTag or showError turn it back on.
        articleAdapter.setOnLoadMoreListener(this, contentList);
        articleAdapter.setLoadMoreView(new LoadMoreView());
        contentList.setAdapter(articleAdapter);

        tagView = findViewById(R.id.etv_tag_view);

        gradeText = findViewById(R.id.tv_tag_grade_0);
        formText = findViewById(R.id.tv_tag_form_1);
        typeText = findViewById(R.id.tv_tag_type_2);

        searchEdit = findViewById(R.id.edt_search);

        recommendLayout = findViewById(R.id.bbsv_search_recommend_layout);

        tagTitleLayout = findViewById(R.id.ll_tag_title_layout);

        emptyLayout = findViewById(R.id.ll_empty_layout);

        historyLayout = findViewById(R.id.ll_history_search);
        hotLayout = findViewById(R.id.ll_hot_search);
        hotRecommendFlow = findViewById(R.id.tfl_hot_recommend);

        RecyclerView historyRv = findViewById(R.id.rv_history);
        historyRv.setLayoutManager(new LinearLayoutManager(this));
        historyAdapter = new CompositionSearchHistoryAdapter();
        historyRv.setAdapter(historyAdapter);

        grayColor = getResources().getColor(R.color.c_999999);

        // The hot-tag adapter starts with an empty list; showTags fills it when the presenter
        // returns the hot list.
        tagAdapter = createTagAdapter();
        hotRecommendFlow.setAdapter(tagAdapter);
    }

    @Override
    public void finishUI() {
        finish();
    }

    @Override
    protected ArticleListPresenter2 createPresenter() {
        return new ArticleListPresenter2(this);
    }

    @Override
    public void showError(String msg) {
        // Re-enables the load-more that a new search disabled, so paging works again after an
        // error.
        articleAdapter.setEnableLoadMore(true);
        toast.ToastUtils.showMessage(mContext, msg);
    }

    @Override
    protected void setDataToView() {

        // All recommend sections start hidden; showTags and showSearchHistory reveal them only
        // when they have content.
        tagTitleLayout.setVisibility(View.GONE);
        recommendLayout.setVisibility(View.GONE);
        historyLayout.setVisibility(View.GONE);
        hotLayout.setVisibility(View.GONE);

        // Hot tags come back through the showTags callback, while history is returned directly and
        // shown at once.
        mvpPresenter.loadHotSearch();

        List<String> historyList = mvpPresenter.getSearchHistory();
        showSearchHistory(historyList);
    }

    /**
     * 开始加载下一页
     */
    @Override
    public void onLoadMoreRequested() {
        // The next page comes back through showArticleList, which appends it.
        mvpPresenter.loadNextPage();
    }

    @Override
    protected void setListener() {
        historyAdapter.setOnItemClickListener(createHistoryClickListener());

        articleAdapter.setOnItemClickListener(createArticleClickListener());

        gradeText.setOnClickListener(this);
        formText.setOnClickListener(this);
        typeText.setOnClickListener(this);

        findViewById(R.id.tv_search_cancel).setOnClickListener(this);
        findViewById(R.id.iv_delete_history).setOnClickListener(this);

        tagView.setTagItemClickListener(createTagItemListener());
        searchEdit.setOnEditorActionListener(createEditorActionListener());
        hotRecommendFlow.setOnTagClickListener(createTagClickListener());
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only a fully cleared box returns to the recommend view; partial edits leave the
                // current results until a search is submitted.
                if (s.length() == 0) {
                    emptyLayout.setVisibility(View.GONE);
                    recommendLayout.setVisibility(View.VISIBLE);
                    contentList.setVisibility(View.GONE);
                    tagTitleLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void showFailure(String msg) {
        // A failed page load only marks the load-more footer as failed, without showing a message.
        articleAdapter.loadMoreFail();
    }

    @Override
    public void showArticleList(ArticleListModel articleList) {
        List<HotArticleModel> articleModels = articleList.getList();
        // A page shorter than the page size means there is no more data: with a page size of 20, a
        // page of 12 ends loading, while a full page of 20 allows another load-more request.
        if (articleModels.size() < mvpPresenter.getPageSize()) {
            articleAdapter.loadMoreEnd();
        } else {
            articleAdapter.loadMoreComplete();
        }
        // Pages are appended here, whereas showArticleListByTag replaces the whole list.
        articleAdapter.addData(articleModels);
    }

    @Override
    public void showArticleListByTag(ArticleListModel articleList, String keyword) {
        // The filter panel is refreshed from each result so its options follow the current search.
        tagView.setTagList(articleList.getFilter());
        articleAdapter.setEnableLoadMore(true);
        articleAdapter.setKeyword(keyword);
        List<HotArticleModel> articleModels = articleList.getList();
        // setNewData drops the previous search's results, including any pages loaded after it.
        articleAdapter.setNewData(articleModels);
        articleAdapter.notifyDataSetChanged();
        tagTitleLayout.setVisibility(View.VISIBLE);

        // A null or empty list shows the empty view; only a non-empty result updates the filter
        // titles from the returned selection.
        if (articleModels == null || articleModels.isEmpty()) {
            emptyLayout.setVisibility(View.VISIBLE);
            recommendLayout.setVisibility(View.GONE);
            contentList.setVisibility(View.GONE);
        } else {
            showFilterTitles(articleList);
            emptyLayout.setVisibility(View.GONE);
            recommendLayout.setVisibility(View.GONE);
            contentList.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showTags(List<String> tagList) {
        // A non-empty hot list reveals its section and the shared container; an empty one hides
        // the container only if the history section is also hidden.
        if (tagList != null && !tagList.isEmpty()) {
            hotLayout.setVisibility(View.VISIBLE);
            recommendLayout.setVisibility(View.VISIBLE);
            tagAdapter.setData(tagList);
        } else {
            if (historyLayout.getVisibility() == View.GONE) {
                recommendLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_search_cancel:
                // 取消按钮
                finishUI();
                break;
            // Each filter title toggles. Tapping the selected title hides the panel; tapping
            // another title selects it alone and opens the matching tab (0 grade, 1 form, 2 type).
            case R.id.tv_tag_grade_0:
                if (gradeText.isSelected()) {
                    tagView.hide();
                    gradeText.setSelected(false);
                } else {
                    gradeText.setSelected(true);
                    formText.setSelected(false);
                    typeText.setSelected(false);
                    tagView.showTab(0);
                }
                break;
            case R.id.tv_tag_form_1:
                if (formText.isSelected()) {
                    tagView.hide();
                    formText.setSelected(false);
                } else {
                    gradeText.setSelected(false);
                    formText.setSelected(true);
                    typeText.setSelected(false);
                    tagView.showTab(1);
                }
                break;
            case R.id.tv_tag_type_2:
                if (typeText.isSelected()) {
                    tagView.hide();
                    typeText.setSelected(false);
                } else {
                    gradeText.setSelected(false);
                    formText.setSelected(false);
                    typeText.setSelected(true);
                    tagView.showTab(2);
                }
                break;
            case R.id.iv_delete_history:
                // 清空历史搜索
                mvpPresenter.clearSearchHistory();
                // Passing null takes the empty branch of showSearchHistory, hiding the history
                // section.
                showSearchHistory(null);
                break;
        }
    }

    /**
     * 展示当前筛选条件里的标题
     */
    private void showFilterTitles(ArticleListModel articleList) {
        FilterCompositionModel filterModel = articleList.getFilter();
        SelectIdModel selectIdModel = filterModel.getSelect();

        // An id above zero names a chosen option whose title is looked up in the filter lists, and
        // zero or less restores the default title; if no option matches, the title keeps its
        // previous text.
        long gradeId = selectIdModel.getGradeId();
        if (gradeId > 0) {
            List<List<GradesModel>> gradesNp = filterModel.getGrades();
            // Grades come as a list of lists; the break leaves only the inner loop, so the
            // remaining groups are still scanned after a match.
            for (List<GradesModel> gradesList : gradesNp) {
                for (GradesModel gradesModel : gradesList) {
                    if (gradesModel.getGradeId() == gradeId) {
                        gradeText.setText(gradesModel.getTitle());
                        break;
                    }
                }
            }
        } else {
            gradeText.setText(R.string.composition_tag_title_grade_0);
        }

        long formId = selectIdModel.getFormId();
        if (formId > 0) {
            List<FormsModel> forms = filterModel.getForms();
            for (FormsModel formsModel : forms) {
                if (formsModel.getTagId() == formId) {
                    formText.setText(formsModel.getTitle());
                    break;
                }
            }
        } else {
            formText.setText(R.string.composition_tag_title_form_1);
        }

        long typeId = selectIdModel.getTypeId();
        if (typeId > 0) {
            List<TypesModel> formsList = filterModel.getTypes();
            for (TypesModel typesModel : formsList) {
                if (typesModel.getTagId() == typeId) {
                    typeText.setText(typesModel.getTitle());
                    break;
                }
            }
        } else {
            typeText.setText(R.string.composition_tag_title_type_2);
        }

    }

    private void doSearch(String keyword) {
        // Blank keywords are ignored. Unlike the editor action, this path does not add the keyword
        // to the search history; hot-tag and history taps use it.
        if (!TextUtils.isEmpty(keyword)) {
            // Load-more stays off until showArticleListByTag or showError turns it back on.
            articleAdapter.setEnableLoadMore(false);
            mvpPresenter.searchByKeyword(keyword);
        }
    }

    /**
     * Shows the given history, or hides its section when null or empty; the shared container is
     * hidden only if the hot section is hidden as well.
     */
    private void showSearchHistory(List<String> historyList) {
        if (historyList == null || historyList.isEmpty()) {
            historyLayout.setVisibility(View.GONE);
            if (hotLayout.getVisibility() == View.GONE) {
                recommendLayout.setVisibility(View.GONE);
            }
        } else {
            historyAdapter.setNewData(historyList);
            historyLayout.setVisibility(View.VISIBLE);
            recommendLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs on the main thread so the adapter can be notified directly. Only refresh type 0 is
     * handled: each loaded article with a matching id gets its print count raised by one and its
     * row redrawn.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshEvent(RefreshCompositionEvent event) {
        if (event.getRefreshType() == 0) {
            List<HotArticleModel> modelList = articleAdapter.getData();
            if (!modelList.isEmpty()) {
                for (int i = 0; i < modelList.size(); i++) {
                    HotArticleModel hotArticleModel = modelList.get(i);
                    if (event.getArticleId() == hotArticleModel.getArticleId()) {
                        hotArticleModel.setPrintCount(hotArticleModel.getPrintCount() + 1);
                        articleAdapter.notifyItemChanged(i);
                    }
                }
            }
        }
    }

    @NonNull
    private TagAdapter<String> createTagAdapter() {
        return new TagAdapter<String>(new ArrayList<String>()) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                // Each tag is inflated fresh from the adapter's current list and colored gray.
                View view = getLayoutInflater().inflate(R.layout.tag_search_chinese, parent, false);
                TextView textView = view.findViewById(R.id.tvTag);
                textView.setTextColor(grayColor);
                textView.setText(s);
                return view;
            }
        };
    }

    @NonNull
    private TagFlowLayout.OnTagClickListener createTagClickListener() {
        return new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                String text = tagAdapter.getItem(position);

                // The tapped tag fills the box with the cursor at its end, then runs a search
                // without recording it in history.
                searchEdit.setText(text);
                searchEdit.setSelection(text.length());
                doSearch(text);
                return false;
            }
        };
    }

    @NonNull
    private TextView.OnEditorActionListener createEditorActionListener() {
        return new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Triggers on the IME search action, or on the release of Enter only, so one key
                // press gives one search rather than one for press and one for release.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null
                        && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_UP)) {
                    // 回车搜索
                    String keyword = searchEdit.getText().toString().trim();
                    // Whitespace-only input is cleared and rejected with a toast; returning true
                    // consumes the action.
                    if (TextUtils.isEmpty(keyword)) {
                        searchEdit.setText("");
                        ToastUtils.show(mContext, R.string.please_enter_search_content);
                        return true;
                    }
                    articleAdapter.setEnableLoadMore(false);
                    mvpPresenter.searchByKeyword(keyword);
                    // The presenter returns the updated history list, which is shown at once.
                    List<String> historyList = mvpPresenter.updateSearchHistory(keyword);
                    showSearchHistory(historyList);

                }
                // A submitted search and any other action both return false, leaving the event
                // unconsumed.
                return false;
            }
        };
    }

    @NonNull
    private ExpandTagView.TagItemClickListener createTagItemListener() {
        return new ExpandTagView.TagItemClickListener() {

            @Override
            public void onTagSelected(long gradeId, long formTagId, long typeTagId, int selectedTabIndex, String name) {
                articleAdapter.setEnableLoadMore(false);
                // A filter choice re-runs the search with all three ids and the current box text,
                // untrimmed.
                mvpPresenter.searchArticles(gradeId, formTagId, typeTagId, searchEdit.getText().toString());

                // Picking a filter resets the titles of the filters after it: grade resets form
                // and type, form resets type, and type resets nothing. An id of 0 restores the
                // default title, otherwise the chosen name is shown; for example, grade id 0
                // leaves all three titles at their defaults.
                switch (selectedTabIndex) {
                    case 0:
                        typeText.setText(R.string.composition_tag_title_type_2);
                        formText.setText(R.string.composition_tag_title_form_1);
                        if (gradeId == 0) {
                            gradeText.setText(R.string.composition_tag_title_grade_0);
                        } else {
                            gradeText.setText(name);
                        }
                        break;
                    case 1:
                        typeText.setText(R.string.composition_tag_title_type_2);
                        if (formTagId == 0) {
                            formText.setText(R.string.composition_tag_title_form_1);
                        } else {
                            formText.setText(name);
                        }
                        break;
                    case 2:
                        if (typeTagId == 0) {
                            typeText.setText(R.string.composition_tag_title_type_2);
                        } else {
                            typeText.setText(name);
                        }
                        break;
                }
            }

            @Override
            public void onHidden() {
                // However the panel closes, all three titles are deselected so the next tap opens
                // a tab again.
                gradeText.setSelected(false);
                formText.setSelected(false);
                typeText.setSelected(false);
            }
        };
    }

    @NonNull
    private BaseQuickAdapter.OnItemClickListener createArticleClickListener() {
        return new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                HotArticleModel item = articleAdapter.getItem(position);
                // A null item is ignored; otherwise the article's id opens the detail screen.
                if (item == null) {
                    return;
                }
                startActivity(CompositionDetailActivity.class,
                        CompositionDetailActivity.createArguments(item.getArticleId()));
            }
        };
    }

    @NonNull
    private BaseQuickAdapter.OnItemClickListener createHistoryClickListener() {
        return new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                String s = historyAdapter.getItem(position);
                if (s == null) {
                    return;
                }
                // A tapped history entry fills the box and searches like a hot tag, without
                // changing the stored history.
                searchEdit.setText(s);
                searchEdit.setSelection(s.length());
                doSearch(s);
            }
        };
    }
}
