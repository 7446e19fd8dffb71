/*
 * Shows a paged list of composition materials that can be filtered by grade, form and type, and
 * opens a detail screen for a tapped item. The first page is requested with all three ids at zero.
 * The presenter calls back showMaterialList for a fresh list or showMoreMaterials for each further
 * page. Three header labels each open one tab of an ExpandTagView panel, and at most one label is
 * highlighted at a time. Choosing a tag reloads the list by filter and updates the labels. A
 * RefreshCompositionEvent with refresh type 1 raises the print count of the matching rows.
 */
package cn.lanlavo.international.modules.learnword.chinese.v;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.learnword.view.ArticleMaterialListView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.eventbus.RefreshCompositionEvent;
import cn.lanlavo.international.modules.base.MvpActivity;
import cn.lanlavo.international.modules.learnword.chinese.adapter.CompositionMaterialAdapter;
import cn.lanlavo.international.modules.learnword.chinese.m.ArticleMaterialListModel;
import cn.lanlavo.international.modules.learnword.chinese.m.FilterMaterialModel;
import cn.lanlavo.international.modules.learnword.chinese.m.FormsModel;
import cn.lanlavo.international.modules.learnword.chinese.m.GradesModel;
import cn.lanlavo.international.modules.learnword.chinese.m.MaterialListModel;
import cn.lanlavo.international.modules.learnword.chinese.m.SelectIdModel;
import cn.lanlavo.international.modules.learnword.chinese.m.TypesModel;
import cn.lanlavo.international.widget.LoadMoreView;
import cn.lanlavo.international.modules.learnword.chinese.widget.ExpandTagView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import learnword.chinese.presenter.ArticleMaterialListPresenter;

import toast.ToastUtils;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 语文素材列表页
 */

public class CompositionMaterialListActivity extends MvpActivity<ArticleMaterialListPresenter> implements ArticleMaterialListView, BaseQuickAdapter.RequestLoadMoreListener, View.OnClickListener {

    /**
     * Holds both the rows and the load-more state (end, complete, fail) that the presenter
     * callbacks update.
     */
    private CompositionMaterialAdapter adapter;
    private ExpandTagView tagView;
    /**
     * The three header labels show the current filter titles; their selected state records which
     * tab of tagView is open.
     */
    private TextView  gradeText;
    private TextView formText;
    private TextView   typeText;

    /**
     * For each of grade, form and type, a selected id above zero is looked up in the filter's list
     * and that entry's title is shown; otherwise the default label is shown. For example, with
     * gradeId 3 and a grade of id 3 titled "Grade 3", gradeText shows "Grade 3". If no entry
     * matches, the label keeps its previous text.
     */
    private void setTagTitles(ArticleMaterialListModel model) {
        FilterMaterialModel filter = model.getFilter();
        SelectIdModel select = filter.getSelect();
        long gradeId = select.getGradeId();
        if (gradeId > 0) {
            List<GradesModel> grades = filter.getGrades();
            for (GradesModel grade : grades) {
                if (grade.getGradeId() == gradeId) {
                    gradeText.setText(grade.getTitle());
                    // Stops at the first match, so if ids repeat, the earlier entry's title wins.
                    break;
                }
            }
        } else {
            gradeText.setText(R.string.composition_tag_title_grade_0);
        }
        // Forms and types are matched on getTagId, while grades are matched on getGradeId.
        long formId = select.getFormId();
        if (formId > 0) {
            List<FormsModel> forms = filter.getForms();
            for (FormsModel form : forms) {
                if (form.getTagId() == formId) {
                    formText.setText(form.getTitle());
                    break;
                }
            }
        } else {
            formText.setText(R.string.composition_tag_title_type_2);
        }
        long typeId = select.getTypeId();
        if (typeId > 0) {
            List<TypesModel> types = filter.getTypes();
            for (TypesModel type : types) {
                if (type.getTagId() == typeId) {
                    typeText.setText(type.getTitle());
                    break;
                }
            }
        } else {
            typeText.setText(R.string.composition_tag_title_classify_3);
        }
    }


    @Override
    protected ArticleMaterialListPresenter createPresenter() {
        // The presenter receives this activity as its view and reports results through the
        // ArticleMaterialListView callbacks below.
        return new ArticleMaterialListPresenter(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int initLayout() {
        return R.layout.activity_composition_list;
    }

    @Override
    protected void findViewById() {
        findViewById(R.id.iv_complete).setVisibility(View.GONE);
        findViewById(R.id.includeHeadBottomLine).setVisibility(View.GONE);
        setTitle(R.string.composition_material);
        RecyclerView contentRv = (RecyclerView) findViewById(R.id.rv_content);
        contentRv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CompositionMaterialAdapter(this);
        // The load-more listener is bound to the RecyclerView before the adapter is attached;
        // onLoadMoreRequested forwards each request to the presenter.
        adapter.setOnLoadMoreListener(this, contentRv);
        adapter.setLoadMoreView(new LoadMoreView());
        contentRv.setAdapter(adapter);
        tagView = (ExpandTagView) findViewById(R.id.etv_tag_view);
        gradeText = (TextView) findViewById(R.id.tv_tag_grade_0);
        formText = (TextView) findViewById(R.id.tv_tag_form_1);
        typeText = (TextView) findViewById(R.id.tv_tag_type_2);
    }

    @Override
    protected void setDataToView() {
        // Zero for all three ids means no filter, which matches the default labels that
        // setTagTitles shows for zero ids.
        mvpPresenter.loadListByFilter(0, 0, 0);
    }

    @Override
    protected void setListener() {
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Uses the typed field rather than the callback parameter, so getItem returns a
                // MaterialListModel; a null item ends the handler without navigating.
                MaterialListModel item = CompositionMaterialListActivity.this.adapter.getItem(position);
                if (item == null) return;
                startActivity(CompositionMaterialDetailActivity.class, CompositionMaterialDetailActivity.newArguments(item.getArticleId()));
            }
        });
        gradeText.setOnClickListener(this);
        formText.setOnClickListener(this);
        typeText.setOnClickListener(this);
        tagView.setTagItemClickListener(new ExpandTagView.TagItemClickListener() {
            @Override
            public void onTagSelected(long gradeId, long typeId, long tagId, int pageType, String text) {
                // The reload is requested first; the labels are then updated locally from the
                // tapped tag's text without waiting for the result.
                mvpPresenter.loadListByFilter(gradeId, typeId, tagId);
                // pageType is the tab: 0 grade, 1 form, 2 type
                switch (pageType) {
                    // Picking a grade resets the form and type labels, and picking a form resets
                    // only the type label. A choice on a later tab leaves the earlier tabs' labels
                    // as they are.
                    case 0:
                        typeText.setText(R.string.composition_tag_title_classify_3);
                        formText.setText(R.string.composition_tag_title_type_2);
                        // An id of 0 is the "all" choice, so the default label is shown instead of
                        // the tag text; cases 1 and 2 follow the same rule.
                        if (gradeId == 0) gradeText.setText(R.string.composition_tag_title_grade_0);
                        else gradeText.setText(text);
                        break;
                    case 1:
                        typeText.setText(R.string.composition_tag_title_classify_3);
                        if (typeId == 0) formText.setText(R.string.composition_tag_title_type_2);
                        else formText.setText(text);
                        break;
                    case 2:
                        if (tagId == 0) typeText.setText(R.string.composition_tag_title_classify_3);
                        else typeText.setText(text);
                        break;
                }
            }

            @Override
            public void onHidden() {
                // However the panel closes, every highlight is cleared, so the next tap on a label
                // opens its tab instead of hiding the panel.
                gradeText.setSelected(false);
                formText.setSelected(false);
                typeText.setSelected(false);
            }
        });
    }


    @Override
    public void showMaterialList(ArticleMaterialListModel model) {
        // The tag panel is rebuilt from the filter returned with every fresh list.
        tagView.setTagList(model.getFilter());
        // Re-enabled on each fresh list because an earlier short page may have called loadMoreEnd.
        adapter.setEnableLoadMore(true);
        List<MaterialListModel> list = model.getList();
        adapter.setNewData(list);
        adapter.notifyDataSetChanged();
        // An empty or null list leaves the header labels unchanged.
        if (list == null || list.isEmpty()) return;
        setTagTitles(model);
    }

    @Override
    public void showMoreMaterials(ArticleMaterialListModel model) {
        List<MaterialListModel> list = model.getList();
        // A page shorter than the page size is treated as the last one. For example, with a page
        // size of 10, a page of 7 rows calls loadMoreEnd and no more pages are requested, while 10
        // rows call loadMoreComplete.
        if (list.size() < mvpPresenter.getPageSize()) adapter.loadMoreEnd();
        else adapter.loadMoreComplete();
        adapter.addData(list);
    }


    @Override
    public void showFailure(String msg) {
        // A failed page puts the load-more footer into its fail state; the message is not shown.
        adapter.loadMoreFail();
    }

    @Override
    public void showError(String msg) {
        // Shows the message as a toast and turns load-more back on.
        adapter.setEnableLoadMore(true);
        ToastUtils.showMessage(mContext, msg);
    }


    @Override
    public void finishUI() {
        finish();
    }

    @Override
    public void onClick(View v) {
        // Tapping the highlighted label hides the panel and clears its highlight. Tapping any
        // other label highlights only that one and opens its tab; the tab indexes 0, 1 and 2 are
        // the same numbers that onTagSelected receives as pageType.
        switch (v.getId()) {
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
        }
    }

    @Override
    public void onLoadMoreRequested() {
        mvpPresenter.loadNextPage();
    }

    /**
     * Runs on the main thread because it changes adapter rows.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshEvent(RefreshCompositionEvent event) {
        // Only refresh type 1 is handled here; every other type is ignored.
        if (event.getRefreshType() != 1) return;
        List<MaterialListModel> list = adapter.getData();
        if (list.isEmpty()) return;
        // There is no break, so every row with the event's article id is incremented and redrawn
        // at its own position.
        for (int i = 0; i < list.size(); i++) {
            MaterialListModel model = list.get(i);
            if (event.getArticleId() != model.getArticleId()) continue;
            model.setPrintCount(model.getPrintCount() + 1);
            adapter.notifyItemChanged(i);
        }
    }
}
