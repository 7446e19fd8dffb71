/*
 * Pairs a PageStepSeekBar with a progress label, both inflated from a layout. Once the base class
 * has found the views, initListeners wires the bar's callback. Each draw then rewrites the label
 * as a 1-based current and total, and each step change is forwarded to StepViewCallback. Whether
 * the view shows depends on the step count, and a single step hides it.
 */
package cn.lanlavo.international.widget.step;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.lanlavo.international.R;
import cn.lanlavo.international.widget.titlebar.BaseLinearLayout;

public class PageStepSeekBarView extends BaseLinearLayout {

    private PageStepSeekBar stepSeekBar;
    private StepViewCallback stepViewCallback;
    private int totalStep;
    private TextView progressText;

    public PageStepSeekBarView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PageStepSeekBarView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.step_view_page_step_seekbar;
    }

    @Override
    protected void setDataToView(AttributeSet attrs) {

    }

    @Override
    protected void initViews() {
        stepSeekBar = findViewById(R.id.pssb_step);
        progressText = findViewById(R.id.tv_progress);
    }

    @Override
    protected void initListeners() {
        stepSeekBar.setStepCallback(new PageStepSeekBar.StepCallback() {
            @Override
            public void onStepDrawn(int stepIndex, int maxStepIndex) {
                // Passes 1-based values to the progress_page format: index 0 with max 6 becomes 1
                // and 7.
                progressText.setText(getContext().getString(R.string.progress_page,stepIndex + 1,maxStepIndex + 1));
            }

            @Override
            public void onStepChanged(int stepIndex) {
                if (stepViewCallback != null){
                    stepViewCallback.onStepSelected(stepIndex);
                }
            }
        });
    }

    public void setStepIndex(int stepIndex) {
        stepSeekBar.setStepIndex(stepIndex);
        progressText.setVisibility(VISIBLE);
    }

    public void setStepViewCallback(StepViewCallback stepViewCallback) {
        this.stepViewCallback = stepViewCallback;
    }

    public void setTotalStep(int totalStep) {
        // The early return skips rescaling the bar for an unchanged count; the field starts at 0,
        // so the first positive count goes through.
        if (this.totalStep == totalStep){
            return;
        }
        this.totalStep = totalStep;
        stepSeekBar.setTotalStep(totalStep);
        progressText.setVisibility(VISIBLE);
        if (totalStep == 1){
            setVisibility(GONE);
        }else {
            setVisibility(VISIBLE);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // The argument is ignored: the view is GONE exactly when totalStep is 1 and VISIBLE
        // otherwise, so the calls in setTotalStep only apply this rule.
        if (totalStep == 1){
            super.setVisibility(GONE);
        }else {
            super.setVisibility(VISIBLE);
        }
    }

    /**
     * Bypasses the step-count rule and uses INVISIBLE, which keeps the view's layout space.
     */
    public void setVisibility(boolean visibility) {
        if (visibility){
            super.setVisibility(VISIBLE);
        }else {
            super.setVisibility(INVISIBLE);
        }
    }

    public interface StepViewCallback{
        void onStepSelected(int stepIndex);
    }

}
