/*
 * A length slider that keeps the base step slider's drawing but changes its range to 0..100 and
 * shows that as a length of 30..300. It also uses different bar and label colors when disabled.
 * initView runs from the base constructor. The four color fields have no initializers, so the
 * values it stores are not overwritten afterwards.
 */
package cn.lanlavo.international.modules.labeleditor.widget.seekbar;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.labeleditor.widget.setting.LabelEditorSizeStepSeekBar;

import app.util.DensityUtils;

/**
 * 标签长度拖动条
 */
public class EditorLengthSeekBar extends LabelEditorSizeStepSeekBar {

    public EditorLengthSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditorLengthSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private int disabledProgressColor;

    private int enabledProgressColor;

    private int disabledTextColor;

    private int enabledTextColor;

    @Override
    protected void initView() {
        super.initView();

        textPaint.setTextSize(DensityUtils.sp2px(getContext(), 10));
        // Must come after super.initView(), which sets a max of 80.
        setMax(100);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // setMin exists only from API 26. On older devices the minimum is already 0.
            setMin(0);
        }

        disabledProgressColor = getContext().getResources().getColor(R.color.switch_background);
        enabledProgressColor = getContext().getResources().getColor(R.color.text_1st);
        disabledTextColor = getContext().getResources().getColor(R.color.graying_out);
        enabledTextColor = getContext().getResources().getColor(R.color.text_1st);
    }

    // 将进度 0..100 映射为长度 30..300
    @Override
    public int getCurrentProgress() {
        // Integer math truncates. Progress 50 gives 50*270/100+30 = 165, and progress 1 gives 2+30
        // = 32.
        return getProgress() * 270 / 100 + 30;
    }

    @Override
    protected int getProgressColor() {
        if (isEnabled()) {
            return enabledProgressColor;
        }
        return disabledProgressColor;
    }

    @Override
    protected int getProgressTextColor() {
        if (isEnabled()) {
            return enabledTextColor;
        }
        return disabledTextColor;
    }

    public void setLength(int length) {
        // This is the inverse of getCurrentProgress, rounded. Length 165 gives (135/270)*100 = 50.
        setProgress(Math.round((length - 30) * 1f / 270f * 100));
    }
}
