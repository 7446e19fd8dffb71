/*
 * Presents a bottom sheet of label paper sizes grouped into categories, and reports the paper the
 * user picks to a PaperSelector. The paper list is fetched through LabelPaperPresenter the first
 * time the sheet is shown. The sheet itself only appears once the data arrives in showLabelPapers,
 * which then opens the category holding the selector's current paper. Later showings reuse the
 * loaded categories. A pick is passed to the selector, stored in preferences as the last group id
 * and the paper's JSON, and closes the sheet.
 */
package cn.lanlavo.international.modules.labeleditor.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.labeleditor.view.LabelPapersView;
import app.util.DensityUtils;
import app.util.ToastUtils;
import cn.lanlavo.international.utils.GridSpacingItemDecoration;
import labeleditor.presenter.LabelPaperPresenter;
import app.label.text.ProgressView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.widget.dialog.BaseDialog;
import cn.lanlavo.international.lib.http.module.labeleditor.response.GetLabelPapersResponse;
import cn.lanlavo.international.lib.http.module.labeleditor.response.LabelPaperModel;
import cn.lanlavo.international.modules.labeleditor.adapter.PaperCategoryAdapter;
import cn.lanlavo.international.modules.labeleditor.adapter.PaperListAdapter;
import cn.lanlavo.international.utils.JsonUtils;
import cn.lanlavo.international.utils.PreferenceUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;

public class PaperListDialog extends BaseDialog implements LabelPapersView {

    private PaperCategoryAdapter categoryAdapter;

    private PaperListAdapter listAdapter;
    private PaperSelector selector;
    /**
     * Built in findViewById with this dialog as its view; it calls back into showLabelPapers,
     * showPapersError and the progress methods.
     */
    private LabelPaperPresenter presenter;
    /**
     * Optional; the progress methods do nothing until a view is set.
     */
    private ProgressView progressView;

    public PaperListDialog(@NonNull Context context) {
        super(context, R.style.LoadingThemeNoFull);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.labeleditor_dialog_paper_list;
    }

    /**
     * Highlights the category at the position and fills the right-hand list with its papers,
     * returning early if the adapter has no category at that position.
     */
    private void selectPaper(int position) {
        GetLabelPapersResponse category = categoryAdapter.getItem(position);
        if (category == null) {
            return;
        }
        categoryAdapter.setSelectedPosition(position);
        listAdapter.setPapers(category.getPaperGroupId(), category.getList());
    }

    /**
     * Returns the index of the first category whose group id matches the selector and that
     * contains a paper of the selected type id, or 0 if none matches. For example, with categories
     * of group ids 5 and 7 and a selection of group 7, type 3, where group 7 holds type 3, the
     * result is 1.
     */
    private int findSelectedIndex(ArrayList<GetLabelPapersResponse> papers) {
        long typeId = selector.getSelectedTypeId();
        long groupId = selector.getSelectedPaperGroupId();
        for (GetLabelPapersResponse category : papers) {
            if (category.getPaperGroupId() != groupId) {
                continue;
            }
            for (LabelPaperModel paper : category.getList()) {
                if (paper.getTypeId() == typeId) {
                    return papers.indexOf(category);
                }
            }
        }
        return 0;
    }

    @Override
    public String getViewString(int id, Object... formatArgs) {
        return getContext().getString(id, formatArgs);
    }

    @Override
    public void showPapersError(String message) {
        ToastUtils.showText(getContext(), message);
    }

    @Override
    public void showLabelPapers(ArrayList<GetLabelPapersResponse> data) {
        // Calling BaseDialog's show directly skips this class's own show, which would otherwise
        // start another load while the category list is still empty.
        super.show();
        categoryAdapter.setNewData(data);
        int selectedIndex = findSelectedIndex(data);
        selectPaper(selectedIndex);
    }

    @Override
    public void progressHide() {
        if (progressView == null) {
            return;
        }
        progressView.progressHide();
    }

    @Override
    public void progressShow() {
        if (progressView == null) {
            return;
        }
        progressView.progressShow();
    }

    @Override
    protected void findViewById() {
        presenter = new LabelPaperPresenter(this);

        RecyclerView categoryRecycler = findViewById(R.id.rv_category);
        categoryRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        categoryAdapter = new PaperCategoryAdapter();
        categoryRecycler.setAdapter(categoryAdapter);
        // One column with 8 dp spacing between category rows; the paper list below uses 20 dp.
        categoryRecycler.addItemDecoration(new GridSpacingItemDecoration(1, DensityUtils.dp2px(getContext(), 8), false));

        RecyclerView listRecycler = findViewById(R.id.rv_list);
        listRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        listAdapter = new PaperListAdapter();
        listRecycler.setAdapter(listAdapter);
        listRecycler.addItemDecoration(new GridSpacingItemDecoration(1, DensityUtils.dp2px(getContext(), 20), false));
    }

    @Override
    protected void setViewData() {
    }

    @Override
    protected void setViewListener() {
        View.OnClickListener closeAction = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };
        findViewById(R.id.iv_close).setOnClickListener(closeAction);
        findViewById(R.id.view_top).setOnClickListener(closeAction);
        categoryAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                selectPaper(position);
            }
        });
        listAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                LabelPaperModel item = listAdapter.getItem(position);
                // A pick is ignored when no paper is found at the position or no selector is set.
                if (item == null || selector == null) {
                    return;
                }
                selector.onPaperSelected(categoryAdapter.getSelectedItem(), item);
                // Persists the choice so it can be restored later: the group id as a number and
                // the whole paper as JSON.
                PreferenceUtils.setLastLabelPaperGroupId(categoryAdapter.getSelectedPaperGroupId());
                PreferenceUtils.setLastLabelPaperTypeId(JsonUtils.toJson2(item));
                // Updates the list's highlight to the new pick, so it is already correct the next
                // time the sheet opens.
                listAdapter.setSelection(item.getTypeId(), categoryAdapter.getSelectedPaperGroupId());
                dismiss();
            }
        });
    }

    /**
     * Makes the window fill the screen anchored to the bottom; the view_top area above the sheet
     * closes it on click.
     */
    @Override
    protected void setWindowParams() {
        super.setWindowParams();
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.x = 0;
            lp.y = 0;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        }
    }

    @Override
    public void show() {
        // Needs setSelector to have been called before the first show, because the selector is
        // read here without a null check.
        listAdapter.setSelection(selector.getSelectedTypeId(), selector.getSelectedPaperGroupId());
        // An empty category list means nothing has been loaded yet, so the dialog stays hidden and
        // shows itself once the presenter delivers data.
        if (categoryAdapter.getItemCount() == 0) {
            presenter.loadLabelPapers();
        } else {
            super.show();
        }
    }

    public void setSelector(PaperSelector selector) {
        this.selector = selector;
    }

    public void setProgressView(ProgressView progressView) {
        this.progressView = progressView;
    }

    public static interface PaperSelector {
        public long getSelectedTypeId();
        public long getSelectedPaperGroupId();
        public void onPaperSelected(GetLabelPapersResponse group, LabelPaperModel paper);
    }

}
