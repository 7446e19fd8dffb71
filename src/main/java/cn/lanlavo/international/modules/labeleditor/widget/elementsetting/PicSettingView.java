/*
 * Shows an image element's settings as two tabs, filter and alignment, with one content view
 * visible at a time. Taps on either tab go through one listener that ignores the tab already
 * selected. selectedTab records which title is highlighted so that selectTab can clear it on the
 * next switch. Both show hooks open the alignment tab, and setCallback hands one host object to
 * the filter and align views.
 */
package cn.lanlavo.international.modules.labeleditor.widget.elementsetting;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.labeleditor.widget.setting.SettingAlignView;
import cn.lanlavo.international.modules.labeleditor.widget.setting.SettingFilterView;
import cn.lanlavo.international.modules.labeleditor.widget.setting.SettingTitleView;

public class PicSettingView extends BaseElementSettingView {

    private SettingTitleView filterTab;
    private SettingTitleView alignTab;

    /**
     * Null until the first selection; from then on selectTab keeps one tab highlighted.
     */
    private SettingTitleView selectedTab;

    private SettingFilterView filterView;
    private SettingAlignView alignView;

    public PicSettingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PicSettingView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.labeleditor_widget_pic_setting;
    }

    @Override
    protected void initViews() {
        filterTab = findViewById(R.id.stv_filter);
        alignTab = findViewById(R.id.stv_align);
        filterView = findViewById(R.id.sfv_filter);
        alignView = findViewById(R.id.sav_align);
    }

    @Override
    protected void initListeners() {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the current tab does nothing, so the panel state is not reset.
                if (v.isSelected()) {
                    return;
                }
                onTabSelected(v.getId());
            }
        };

        filterTab.setOnClickListener(listener);
        alignTab.setOnClickListener(listener);
    }


    @SuppressLint("NonConstantResourceId")
    private synchronized void onTabSelected(int tabId) {
        // An id that matches neither tab falls through the switch with no change.
        switch (tabId) {
            case R.id.stv_filter:
                selectTab(filterTab);
                alignView.setVisibility(GONE);
                filterView.setVisibility(VISIBLE);
                break;
            case R.id.stv_align:
                showAlignPanel();
                break;
        }
    }

    @Override
    protected void onFallbackShown() {
        // Both show paths land on the align tab, whichever tab was open before.
        showAlignPanel();
    }

    @Override
    protected void onCallbackShown() {
        showAlignPanel();
    }

    private void showAlignPanel() {
        selectTab(alignTab);
        filterView.setVisibility(GONE);
        alignView.setVisibility(VISIBLE);
    }

    private void selectTab(SettingTitleView tab) {
        if (selectedTab != null) {
            selectedTab.setSelected(false);
        }
        selectedTab = tab;
        selectedTab.setSelected(true);
    }

    /**
     * Both child views are dereferenced without null checks, so they must already have been found
     * in initViews.
     */
    public void setCallback(PicSettingCallback callback) {
        filterView.setCallback(callback);
        alignView.setViewCallback(callback);
    }

    /**
     * Combines the two child callbacks so that one host object can serve filter and alignment
     * events.
     */
    public interface PicSettingCallback extends SettingFilterView.FilterCallback, SettingAlignView.AlignCallback {

    }
}
