/*
 * Settings panel for a timer element with three tabs (timer, style and align), each a title plus a
 * panel; clicking a title highlights it and shows only its panel. When onFallbackShown runs it
 * opens the timer tab and fills the style and align panels from the callback's current style and
 * the timer panel from its timer data. It then refreshes the panels' enabled state.
 * onCallbackShown only opens the align tab. setCallback hands one callback to all three panels and
 * must come before onFallbackShown, which uses it without a null check.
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
import cn.lanlavo.international.modules.labeleditor.widget.setting.SettingStyleView;
import cn.lanlavo.international.modules.labeleditor.widget.setting.SettingTitleView;
import cn.lanlavo.international.modules.labeleditor.widget.setting.TimerSettingView;

import font.DateTimeSource;
import font.TextStyle;

public class TimerElementSettingView extends BaseElementSettingView {
    private SettingTitleView timerTitle;
    private SettingTitleView styleTitle;
    private SettingTitleView alignTitle;
    private TimerSettingView timerSetting;
    private SettingStyleView styleSetting;
    private SettingAlignView alignSetting;

    /**
     * Title now highlighted; null until the first tab is shown, which is why selectTitle checks
     * it.
     */
    private SettingTitleView selectedTitle;

    /**
     * Set by setCallback, which also gives it to the three panels.
     */
    private TimerElementCallback callback;


    public TimerElementSettingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TimerElementSettingView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.labeleditor_widget_timer;
    }

    @Override
    protected void initViews() {
        timerTitle = findViewById(R.id.stv_timer);
        styleTitle = findViewById(R.id.stv_style);
        alignTitle = findViewById(R.id.stv_align);
        timerSetting = findViewById(R.id.tsv_timer);
        styleSetting = findViewById(R.id.ssv_style);
        alignSetting = findViewById(R.id.sav_align);
    }

    @Override
    protected void initListeners() {
        OnClickListener onClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click on the title already selected does nothing, so the same tab is not shown
                // again.
                if (v.isSelected()) {
                    return;
                }
                selectTab(v.getId());
            }
        };
        timerTitle.setOnClickListener(onClickListener);
        styleTitle.setOnClickListener(onClickListener);
        alignTitle.setOnClickListener(onClickListener);
    }

    @Override
    protected void onFallbackShown() {
        showTimerTab();
        // One style object feeds both the style panel and the align panel, so both start from the
        // same values.
        TextStyle currentStyle = callback.getCurrentStyle();
        styleSetting.applyTextStyle(currentStyle);
        alignSetting.setAlignParams(currentStyle);
        DateTimeSource timerData = callback.getTimerData();
        timerSetting.bindEntry(timerData);
        // Runs after the panels are bound, so the size bar and wheel enabled state follow the data
        // just applied.
        refreshViews();
    }

    @Override
    protected void onCallbackShown() {
        showAlignTab();
    }

    @SuppressLint("NonConstantResourceId")
    private synchronized void selectTab(int viewId) {
        // Ids other than the three titles match no case and change nothing.
        switch (viewId) {
            case R.id.stv_timer:
                showTimerTab();
                break;
            case R.id.stv_style:
                selectTitle(styleTitle);
                timerSetting.setVisibility(GONE);
                alignSetting.setVisibility(GONE);
                styleSetting.setVisibility(VISIBLE);
                break;
            case R.id.stv_align:
                showAlignTab();
                break;
        }
    }

    private void showTimerTab() {
        selectTitle(timerTitle);
        styleSetting.setVisibility(GONE);
        alignSetting.setVisibility(GONE);
        timerSetting.setVisibility(VISIBLE);
    }

    private void showAlignTab() {
        selectTitle(alignTitle);
        timerSetting.setVisibility(GONE);
        styleSetting.setVisibility(GONE);
        alignSetting.setVisibility(VISIBLE);
    }

    private void selectTitle(SettingTitleView target) {
        // Clears the old highlight first so only one title stays selected; passing the current
        // title just turns it off and on again.
        if (selectedTitle != null) {
            selectedTitle.setSelected(false);
        }
        selectedTitle = target;
        selectedTitle.setSelected(true);
    }

    /**
     * 刷新页面
     */
    public void refreshViews() {
        styleSetting.updateSizeSeekBarEnabled();
        timerSetting.updateWheelEnabled();
    }

    public TimerSettingView getTimerSettingView() {
        return timerSetting;
    }

    /**
     * Joins the three panels' callbacks so one object can serve them all; getCurrentStyle is
     * declared again here so this view can call it through this type.
     */
    public interface TimerElementCallback extends SettingStyleView.StyleCallback, SettingAlignView.AlignCallback, TimerSettingView.Callback2 {
        @Override
        TextStyle getCurrentStyle();

        DateTimeSource getTimerData();
    }

    public void setCallback(TimerElementCallback callback) {
        this.callback = callback;
        // The align panel takes it through setViewCallback, the other two through setCallback.
        timerSetting.setCallback(callback);
        styleSetting.setCallback(callback);
        alignSetting.setViewCallback(callback);
    }

    public void setJumpCallback(SettingStyleView.JumpCallback callback) {
        styleSetting.setJumpCallback(callback);
    }

}
