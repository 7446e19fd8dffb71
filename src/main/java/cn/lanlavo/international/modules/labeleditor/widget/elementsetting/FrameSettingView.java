/*
 * Settings panel for a selected frame, using the same layout resource as IconSettingView, with a
 * replace tab and an align tab. A click on a tab that is not already selected does one of two
 * things. Replace hides the panel and asks the tools callback for a replacement. Align selects the
 * align tab and shows the alignment controls. Both base-class show hooks show the align controls,
 * so every show ends with the align tab selected. Alignment events go straight to the
 * SettingAlignView through setCallback.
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
import cn.lanlavo.international.modules.labeleditor.widget.setting.SettingTitleView;

import print.control.ReadyState;

public class FrameSettingView extends BaseElementSettingView {
    private SettingTitleView replaceTab;
    private SettingTitleView alignTab;
    private SettingAlignView alignView;
    private FrameToolsCallback toolsCallback;
    private SettingTitleView selectedTab;

    public FrameSettingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FrameSettingView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.labeleditor_widget_icon_setting;
    }

    @Override
    protected void initViews() {
        replaceTab = findViewById(R.id.stv_replace);
        alignTab = findViewById(R.id.stv_align);
        alignView = findViewById(R.id.sav_align);
    }

    @Override
    protected void initListeners() {
        final OnClickListener clickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the align tab is ever marked selected, so this check blocks repeat clicks
                // on align; replace always goes through.
                if (v.isSelected()) {
                    return;
                }
                handleAction(v.getId());
            }
        };
        replaceTab.setOnClickListener(clickListener);
        alignTab.setOnClickListener(clickListener);
    }

    @SuppressLint("NonConstantResourceId")
    private synchronized void handleAction(int id) {
        if (id == R.id.stv_replace) {
            // The panel hides before the callback runs, even when no callback is set.
            hide();
            if (null == this.toolsCallback) {
                return;
            }
            this.toolsCallback.onReplaceRequested();
        } else if (id == R.id.stv_align) {
            showAlignView();
        }
    }

    @Override
    protected void onFallbackShown() {
        showAlignView();
    }

    @Override
    protected void onCallbackShown() {
        showAlignView();
    }

    private void showAlignView() {
        selectTitle(alignTab);
        alignView.setVisibility(VISIBLE);
    }

    private void selectTitle(SettingTitleView titleView) {
        // Clears the previous tab so at most one tab is selected.
        if (selectedTab != null) {
            selectedTab.setSelected(false);
        }
        selectedTab = titleView;
        titleView.setSelected(true);
    }

    public void setCallback(FrameAlignCallback callback) {
        // Needs initViews to have run, since alignView is looked up there.
        alignView.setViewCallback(callback);
    }

    public void setToolsCallback(FrameToolsCallback callback) {
        this.toolsCallback = callback;
        // Also registered as the base ReadyState, which the close button and the show refresh use.
        setBaseCallback(callback);
    }

    public interface FrameAlignCallback extends SettingAlignView.AlignCallback {
    }

    public interface FrameToolsCallback extends ReadyState {
        void onReplaceRequested();
    }
}
