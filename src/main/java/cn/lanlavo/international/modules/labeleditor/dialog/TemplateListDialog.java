/*
 * Presents a bottom sheet of label templates in tabs, one per template group, for the label size
 * the host reports. The groups come from LabelTemplatePresenter. A local "used" tab with id -1 is
 * added in front of them and filled from HistoryStore for the current width and height. The tab
 * adapter, indicator and ViewPager2 are bound once in findViewById. The group list is fetched
 * again whenever there are no groups yet or the host's label size has changed since the last
 * fetch. Picking a template passes it to the host, closes the sheet and adds it to the used
 * history for that size.
 */
package cn.lanlavo.international.modules.labeleditor.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.viewpager2.widget.ViewPager2;

import com.lanlavo.lib.magicindicator.buildins.commonnavigator.CommonNavigator;
import app.labeleditor.tabs.LabelTemplateGroupTabAdapter;
import app.labeleditor.view.LabelTemplateGroupView;
import app.history.HistoryStore;
import app.util.ToastUtils;
import app.view.LoadingView;
import labeleditor.presenter.LabelTemplatePresenter;
import com.lanlavo.lib.magicindicator.ViewPagerHelper;
import cn.lanlavo.international.R;
import cn.lanlavo.international.widget.dialog.BaseDialog;
import cn.lanlavo.international.lib.http.module.labeleditor.response.LabelTemplateGroupResponse;
import cn.lanlavo.international.lib.http.module.labeleditor.response.LabelTemplateResponse;
import cn.lanlavo.international.modules.labeleditor.adapter.TemplateLabelListAdapter;
import cn.lanlavo.international.utils.JsonUtils;

import com.lanlavo.lib.magicindicator.MagicIndicator;

import java.util.ArrayList;
import java.util.List;

public class TemplateListDialog extends BaseDialog implements LabelTemplateGroupView, TemplateLabelListAdapter.OnTemplateSelectListener {
    private LabelTemplateGroupTabAdapter tabAdapter;
    private MagicIndicator indicator;
    private ViewPager2 viewPager;
    private TemplateLabelListAdapter templateAdapter;
    private TemplateHost host;
    private LabelTemplatePresenter presenter;
    /**
     * Label size the current groups and history were loaded for; show compares it with the host's
     * size to decide whether to reload.
     */
    private int labelWidth;
    private int labelHeight;

    public TemplateListDialog(@NonNull Context context) {
        super(context, R.style.LoadingThemeNoFull);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.labeleditor_dialog_template_list;
    }

    /**
     * Skips empty strings and entries that JsonUtils cannot parse, so a bad history entry drops
     * out instead of breaking the list. A null input gives an empty list.
     */
    private List<LabelTemplateResponse> parseTemplates(List<String> jsonList) {
        List<LabelTemplateResponse> result = new ArrayList<>();
        if (jsonList != null) {
            for (String json : jsonList) {
                if (TextUtils.isEmpty(json)) {
                    continue;
                }
                LabelTemplateResponse data = JsonUtils.fromJson2(json, LabelTemplateResponse.class);
                if (data == null) {
                    continue;
                }
                result.add(data);
            }
        }
        return result;
    }

    private List<LabelTemplateResponse> loadUsedTemplates() {
        return parseTemplates(HistoryStore.getUsedTemplates(labelWidth, labelHeight));
    }

    private void setupIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setSkimOver(true);

        // Starts with no groups; setGroups fills the tabs once the groups arrive in
        // showTemplateGroups.
        tabAdapter = new LabelTemplateGroupTabAdapter(new ArrayList<LabelTemplateGroupResponse>(), viewPager);
        commonNavigator.setAdapter(tabAdapter);
        indicator.setNavigator(commonNavigator);

        ViewPagerHelper.bind(indicator, viewPager);
    }

    @Override
    public String getViewString(int id, Object... formatArgs) {
        return getContext().getString(id, formatArgs);
    }

    @Override
    public void showGroupMessage(String message) {
        // Unlike showGroupError, this also closes the sheet before showing the text.
        dismiss();
        ToastUtils.showText(getContext(), message);
    }

    @Override
    public void showGroupError(String message) {
        ToastUtils.showText(getContext(), message);
    }

    @Override
    public void progressHide() {
        if (host == null) {
            return;
        }
        host.progressHide();
    }

    @Override
    public void progressShow() {
        if (host == null) {
            return;
        }
        host.progressShow();
    }

    @Override
    public boolean isAvailable() {
        return !isActivityInactivation();
    }

    private boolean hasHostChanged() {
        if (host == null) {
            // With no host, the stored size counts as changed only while it is non-zero, so show
            // resets it to 0 x 0 and reloads once.
            return labelWidth != 0 && labelHeight != 0;
        }
        return labelWidth != host.getLabelWidth() || labelHeight != host.getLabelHeight();
    }

    /**
     * Creates a new adapter each time, seeded with the used templates for the current size, so
     * data from a previous label size is not reused.
     */
    private void setupAdapter() {
        templateAdapter = new TemplateLabelListAdapter(-1, loadUsedTemplates());
        viewPager.setAdapter(templateAdapter);
        templateAdapter.setListener(this);
    }

    @Override
    public void requestGroupTemplates(long groupId, TemplateLabelListAdapter.TemplateDataCallback callback) {
        // The used tab is served from local history and refreshed on the adapter directly; other
        // groups are fetched for the current label size and returned through the callback.
        if (groupId == -1) {
            List<LabelTemplateResponse> data = loadUsedTemplates();
            templateAdapter.refreshGroup(groupId, data);
        } else {
            presenter.loadTemplates(groupId, labelWidth, labelHeight, callback);
        }
    }

    /**
     * Opens the used tab (page 0) when there is history for this size, otherwise the first fetched
     * group (page 1).
     */
    private void selectInitialPage() {
        List<String> value = HistoryStore.getUsedTemplates(labelWidth, labelHeight);
        if (value != null && !value.isEmpty()) {
            selectPage(0);
        } else {
            selectPage(1);
        }
    }

    @Override
    public void showTemplateGroups(List<LabelTemplateGroupResponse> data) {
        // Calls BaseDialog's show directly so the reload check in this class's show is not run
        // again.
        super.show();

        if (data == null) {
            data = new ArrayList<>();
        }

        // The used tab sits at index 0 with id -1, the same id requestGroupTemplates and
        // onTemplateClick use for local history.
        LabelTemplateGroupResponse customCategory = new LabelTemplateGroupResponse();
        customCategory.setId(-1);
        customCategory.setName(getViewString(R.string.labeleditor_icon_category_used));
        // This inserts into the list passed in, so the caller's list also gains the used entry.
        data.add(0, customCategory);
        tabAdapter.setGroups(data);

        setupAdapter();
        templateAdapter.setNewData(data);

        selectInitialPage();
    }

    private void selectPage(int page) {
        viewPager.setCurrentItem(page, true);
    }

    @Override
    public void onTemplateClick(LabelTemplateResponse template) {
        if (host != null) {
            host.onTemplateApplied(template);
        }
        dismiss();

        // HistoryStore returns the updated history as JSON strings; parsing them again refreshes
        // the used tab for the next showing.
        List<String> jsonList = HistoryStore.addUsedTemplate(labelWidth, labelHeight, JsonUtils.toJson2(template));
        List<LabelTemplateResponse> data = parseTemplates(jsonList);
        templateAdapter.refreshGroup(-1, data);
    }

    @Override
    protected void findViewById() {
        indicator = findViewById(R.id.mi_indicator);
        viewPager = findViewById(R.id.vp_view_pager);
        // The page adapter must exist before setupIndicator binds the indicator to the pager.
        setupAdapter();

        presenter = new LabelTemplatePresenter(this);
        setupIndicator();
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
    }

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
        // A reload records the host's size first, so the presenter and history use the new size;
        // it is 0 x 0 when no host is set.
        if (tabAdapter.getGroupCount() == 0 || hasHostChanged()) {
            if (host == null) {
                labelWidth = 0;
                labelHeight = 0;
            } else {
                labelWidth = host.getLabelWidth();
                labelHeight = host.getLabelHeight();
            }
            presenter.loadLabelGroups();
        } else {
            // When the groups are already loaded, only the starting tab is chosen again, since the
            // history may have changed since the last showing.
            super.show();
            selectInitialPage();
        }
    }

    public void setHost(TemplateHost host) {
        this.host = host;
    }

    public interface TemplateHost extends LoadingView {
        public int getLabelWidth();

        public int getLabelHeight();

        public void onTemplateApplied(LabelTemplateResponse response);
    }

}
