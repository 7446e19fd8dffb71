/*
 * Lists compositions page by page, with three filters: grade, form and type. The first load and
 * each tag selection call reloadArticles with the three ids, where 0 means no filter. The reply
 * replaces the list, rebuilds the tag panel and resets the three header titles. Scrolling asks the
 * presenter for the next page, and the reply is appended, with the footer ended once a page comes
 * back short. The three header views toggle one tab of the ExpandTagView, and at most one header
 * is selected at a time. A type-0 RefreshCompositionEvent, which the print preview posts when
 * printing starts, adds one to the matching row's print count.
 */
package cn.lanlavo.international.modules.learnword.chinese.v;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.eventbus.RefreshCompositionEvent;
import cn.lanlavo.international.modules.base.MvpActivity;
import cn.lanlavo.international.modules.learnword.chinese.adapter.CompositionMainAdapter;
import cn.lanlavo.international.modules.learnword.chinese.m.ArticleListModel;
import cn.lanlavo.international.modules.learnword.chinese.m.FilterCompositionModel;
import cn.lanlavo.international.modules.learnword.chinese.m.FormsModel;
import cn.lanlavo.international.modules.learnword.chinese.m.GradesModel;
import cn.lanlavo.international.modules.learnword.chinese.m.HotArticleModel;
import cn.lanlavo.international.modules.learnword.chinese.m.SelectIdModel;
import cn.lanlavo.international.modules.learnword.chinese.m.TypesModel;
import cn.lanlavo.international.widget.LoadMoreView;
import cn.lanlavo.international.modules.learnword.chinese.widget.ExpandTagView;
import learnword.chinese.presenter.ArticleListPresenter;
import toast.ToastUtils;
import app.learnword.view.ArticleListView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 作文列表页面
 */
public class CompositionListActivity extends MvpActivity<ArticleListPresenter> implements ArticleListView, BaseQuickAdapter.RequestLoadMoreListener, View.OnClickListener {
    /**
     * This adapter owns both the shown rows and the load-more footer state, so paging and refresh
     * logic all go through it.
     */
    private CompositionMainAdapter adapter;
    private ExpandTagView tagView;
    /**
     * These are the tab headers for grade, form and type, matching ExpandTagView tab positions 0,
     * 1 and 2. Their selected state is the open tab.
     */
    private TextView gradeView, formView, typeView;

    @Override
    protected int initLayout() {
        return R.layout.activity_composition_list;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected ArticleListPresenter createPresenter() {
        return new ArticleListPresenter(this);
    }

    @Override
    protected void findViewById() {
        findViewById(R.id.iv_complete).setVisibility(View.GONE);
        findViewById(R.id.includeHeadBottomLine).setVisibility(View.GONE);
        setTitle(R.string.excellent_composition);

        RecyclerView recyclerView = findViewById(R.id.rv_content);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CompositionMainAdapter(this);
        adapter.setOnLoadMoreListener(this, recyclerView);
        adapter.setLoadMoreView(new LoadMoreView());
        recyclerView.setAdapter(adapter);

        tagView = findViewById(R.id.etv_tag_view);
        gradeView = findViewById(R.id.tv_tag_grade_0);
        formView = findViewById(R.id.tv_tag_form_1);
        typeView = findViewById(R.id.tv_tag_type_2);
    }

    @Override
    public void finishUI() {
        finish();
    }

    @Override
    protected void setDataToView() {
        // Ids of 0 request the unfiltered list, and 0 is also the value that shows each header's
        // default title.
        mvpPresenter.reloadArticles(0, 0, 0);
    }

    @Override
    protected void setListener() {
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                HotArticleModel hotArticleModel = CompositionListActivity.this.adapter.getItem(position);
                if (hotArticleModel == null) return;
                // Rows are identified only by article id; the detail page receives just that id.
                startActivity(CompositionDetailActivity.class, CompositionDetailActivity.createArguments(hotArticleModel.getArticleId()));
            }
        });

        gradeView.setOnClickListener(this);
        formView.setOnClickListener(this);
        typeView.setOnClickListener(this);
        tagView.setTagItemClickListener(new ExpandTagView.TagItemClickListener() {
            @Override
            public void onTagSelected(long gradeId, long formId, long typeId, int position, String tag) {
                // The reload uses all three ids from the panel, and the header titles are then
                // updated by tab. A higher-level choice resets the titles below it. For example,
                // picking a grade at position 0 sets the form and type headers back to their
                // defaults, and a form pick at 1 resets only type. An id of 0 shows the default
                // title instead of the tag text.
                mvpPresenter.reloadArticles(gradeId, formId, typeId);

                switch (position) {
                    case 0: {
                        typeView.setText(R.string.composition_tag_title_type_2);
                        formView.setText(R.string.composition_tag_title_form_1);

                        if (gradeId == 0) {
                            gradeView.setText(R.string.composition_tag_title_grade_0);
                        } else {
                            gradeView.setText(tag);
                        }
                        break;
                    }

                    case 1: {
                        typeView.setText(R.string.composition_tag_title_type_2);

                        if (formId == 0) {
                            formView.setText(R.string.composition_tag_title_form_1);
                        } else {
                            formView.setText(tag);
                        }
                        break;
                    }

                    case 2: {
                        if (typeId == 0) {
                            typeView.setText(R.string.composition_tag_title_type_2);
                        } else {
                            typeView.setText(tag);
                        }
                        break;
                    }
                }
            }

            @Override
            public void onHidden() {
                // The panel closed by itself, so all three headers are deselected. The next header
                // tap then opens a tab instead of hiding one.
                gradeView.setSelected(false);
                formView.setSelected(false);
                typeView.setSelected(false);
            }
        });
    }

    @Override
    public void showError(String errorMsg) {
        // Load-more is turned back on so that a failed reload does not leave paging disabled.
        adapter.setEnableLoadMore(true);
        ToastUtils.showMessage(mContext, errorMsg);
    }

    @Override
    public void showMoreArticles(ArticleListModel articleListModel) {
        // The filter is handed to the tag panel before the rows, so the panel always shows the
        // options that came with this result.
        tagView.setTagList(articleListModel.getFilter());
        adapter.setEnableLoadMore(true);
        List<HotArticleModel> list = articleListModel.getList();
        // setNewData replaces every row, so earlier pages are dropped when the filters change.
        adapter.setNewData(list);
        adapter.notifyDataSetChanged();

        // When the result is empty, the header titles are left as onTagSelected set them, and the
        // filter's select block is not read.
        if (list == null || list.isEmpty()) return;
        showFilterTitles(articleListModel);
    }

    @Override
    public void showArticleList(ArticleListModel articleListModel) {
        List<HotArticleModel> list = articleListModel.getList();
        // A page shorter than the presenter's page size means there is nothing more to load. For
        // example, with a page size of 10, 7 rows end paging and 10 rows keep it open.
        if (list.size() < mvpPresenter.getPageSize()) {
            adapter.loadMoreEnd();
        } else {
            adapter.loadMoreComplete();
        }

        // Rows are appended after the footer state is set; they do not replace the earlier pages.
        adapter.addData(list);
    }

    /**
     * The header titles are restored from the server's selected ids by matching each id against
     * the filter options. An id of 0 or less shows the default title, and an id with no matching
     * option leaves the header text unchanged.
     */
    private void showFilterTitles(ArticleListModel articleListModel) {
        FilterCompositionModel filter = articleListModel.getFilter();
        SelectIdModel select = filter.getSelect();
        long gradeId = select.getGradeId();
        if (gradeId > 0) {
            List<List<GradesModel>> grades = filter.getGrades();
            // Grades arrive as groups of lists. The break only leaves the inner group, so the
            // later groups are still scanned, and a later match would set the title again.
            for (List<GradesModel> value : grades) {
                for (GradesModel gradesModel : value) {
                    if (gradesModel.getGradeId() == gradeId) {
                        gradeView.setText(gradesModel.getTitle());
                        break;
                    }
                }
            }
        } else {
            gradeView.setText(R.string.composition_tag_title_grade_0);
        }

        long formId = select.getFormId();
        if (formId > 0) {
            List<FormsModel> forms = filter.getForms();
            for (FormsModel formsModel : forms) {
                if (formsModel.getTagId() == formId) {
                    formView.setText(formsModel.getTitle());
                    break;
                }
            }
        } else {
            formView.setText(R.string.composition_tag_title_form_1);
        }

        long typeId = select.getTypeId();
        if (typeId > 0) {
            List<TypesModel> types = filter.getTypes();
            for (TypesModel typesModel : types) {
                if (typesModel.getTagId() == typeId) {
                    typeView.setText(typesModel.getTitle());
                    break;
                }
            }
        } else {
            typeView.setText(R.string.composition_tag_title_type_2);
        }
    }

    @Override
    public void onLoadMoreRequested() {
        mvpPresenter.loadNextPage();
    }

    @Override
    public void showFailure(String errorMsg) {
        // Only the footer is marked as failed; the rows already loaded stay in place.
        adapter.loadMoreFail();
    }

    @Override
    public void onClick(View v) {
        // Each header opens its own tab and clears the other two. Tapping the header that is
        // already selected hides the panel instead. For example, with grade open, tapping grade
        // hides the panel, while tapping form switches to tab 1.
        switch (v.getId()) {
            case R.id.tv_tag_grade_0: {
                if (gradeView.isSelected()) {
                    tagView.hide();
                    gradeView.setSelected(false);
                } else {
                    gradeView.setSelected(true);
                    formView.setSelected(false);
                    typeView.setSelected(false);
                    tagView.showTab(0);
                }
                break;
            }

            case R.id.tv_tag_form_1: {
                if (formView.isSelected()) {
                    tagView.hide();
                    formView.setSelected(false);
                } else {
                    gradeView.setSelected(false);
                    formView.setSelected(true);
                    typeView.setSelected(false);
                    tagView.showTab(1);
                }
                break;
            }

            case R.id.tv_tag_type_2: {
                if (typeView.isSelected()) {
                    tagView.hide();
                    typeView.setSelected(false);
                } else {
                    gradeView.setSelected(false);
                    formView.setSelected(false);
                    typeView.setSelected(true);
                    tagView.showTab(2);
                }
                break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshEvent(RefreshCompositionEvent event) {
        // Only type 0 is handled; any other refresh type does nothing.
        switch (event.getRefreshType()) {
            case 0: {
                List<HotArticleModel> data = adapter.getData();
                if (!data.isEmpty()) {
                    // Every row with the matching id is updated, not just the first, and each
                    // changed row is redrawn on its own instead of refreshing the whole list.
                    for (int i = 0; i < data.size(); i++) {
                        HotArticleModel hotArticleModel = data.get(i);
                        if (event.getArticleId() == hotArticleModel.getArticleId()) {
                            hotArticleModel.setPrintCount(hotArticleModel.getPrintCount() + 1);
                            adapter.notifyItemChanged(i);
                        }
                    }
                }
                break;
            }
        }
    }
}
