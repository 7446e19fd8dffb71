/*
 * Presents brightness, contrast and saturation tools that share one seek bar, and sends the chosen
 * value to an AdjustToolsCallback when a drag ends. Tapping a tool label shows the seek bar, loads
 * that tool's remembered progress and highlights the label. Tapping the label again, or the empty
 * area, hides the bar and restores the close button and the top and bottom views. Each tool keeps
 * its own progress field, so switching tools brings back its last position. The callback must be
 * set before the view's visibility changes or a drag ends, because both paths call it without a
 * null check.
 */
package cn.lanlavo.international.modules.puzzle.widget.prettify;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.lanlavo.international.R;
import cn.lanlavo.international.widget.LargeNumberSeekBar;

public class AdjustToolsView extends LinearLayout implements View.OnClickListener {

    // Seek bar runs from 0 to 80; 40 is the neutral midpoint.
    private int brightnessProgress = 40;
    private int contrastProgress = 40;
    private int saturationProgress = 40;

    private AdjustToolsCallback callback;

    private LargeNumberSeekBar seekBar;

    private View closeView;
    private LinearLayout seekBarLayout;
    /**
     * Label of the tool the seek bar is editing, or null when no tool is open; onStopTrackingTouch
     * reads its id to choose which value to update.
     */
    private View selectedView;
    private View topView;
    private View bottomView;

    public AdjustToolsView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AdjustToolsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_prettify_adjust_tools_view, this);
        View brightness = findViewById(R.id.tv_tools_brightness);
        View contrast = findViewById(R.id.tv_tools_contrast);
        View saturation = findViewById(R.id.tv_tools_saturation);
        seekBar = findViewById(R.id.large_number_seek_bar);

        closeView = findViewById(R.id.iv_close);
        topView = findViewById(R.id.view_top);
        bottomView = findViewById(R.id.view_bottom);
        seekBarLayout = findViewById(R.id.ll_seek_bar_layout);
        seekBar.enableTextMode();

        resetToolSelection();

        closeView.setOnClickListener(this);
        brightness.setOnClickListener(this);
        contrast.setOnClickListener(this);
        saturation.setOnClickListener(this);
        // Tapping the empty area closes the open tool, the same as tapping its label a second
        // time.
        findViewById(R.id.view_empty).setOnClickListener(this);


        seekBar.setOnSeekBarChangeListener(getOnSeekBarChangeListener());
    }

    private void selectView(View v) {
        if (selectedView != null) {
            selectedView.setSelected(false);
        }

        selectedView = v;
        selectedView.setSelected(true);
    }

    @NonNull
    private SeekBar.OnSeekBarChangeListener getOnSeekBarChangeListener() {
        return new SeekBar.OnSeekBarChangeListener() {
            // Holds the fromUser flag of the latest progress change. The programmatic setProgress
            // when a tool opens clears it if the value moves, so only values the user dragged to
            // are reported.
            private boolean userChanged = false;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                userChanged = fromUser;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                // Values are sent once when the drag ends, not at every step. Brightness goes out
                // as an offset from the midpoint, and contrast and saturation as a multiple of it:
                // progress 60 gives brightness 20 and a factor of 1.5, while 0 gives -40 and 0.0.
                int progress = seekBar.getProgress();
                if (userChanged && selectedView != null) {
                    switch (selectedView.getId()) {
                        case R.id.tv_tools_brightness:
                            brightnessProgress = progress;
                            callback.setBrightness(progress - 40);
                            break;
                        case R.id.tv_tools_contrast:
                            contrastProgress = progress;
                            callback.setContrast(progress / 40f);
                            break;
                        case R.id.tv_tools_saturation:
                            saturationProgress = progress;
                            callback.setSaturation(progress / 40f);
                            break;
                        default:
                            break;
                    }
                }
            }
        };
    }

    private void showSeekBarLayout() {
        closeView.setVisibility(View.GONE);
        seekBarLayout.setVisibility(VISIBLE);
        topView.setVisibility(GONE);
        bottomView.setVisibility(GONE);
    }

    private void resetToolSelection() {
        if (selectedView != null) {
            selectedView.setSelected(false);
        }
        selectedView = null;
        closeView.setVisibility(VISIBLE);
        seekBarLayout.setVisibility(GONE);
        topView.setVisibility(VISIBLE);
        bottomView.setVisibility(VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                // Hides the whole panel; the overridden setVisibility reports this to the
                // callback.
                setVisibility(GONE);
                break;
            case R.id.tv_tools_brightness:
                // A second tap on the open tool closes it. Tapping another tool while one is open
                // just switches the seek bar to that tool's saved progress.
                if (v.isSelected()) {
                    v.setSelected(false);
                    resetToolSelection();
                } else {
                    showSeekBarLayout();
                    seekBar.setMax(80);
                    seekBar.setProgress(brightnessProgress);
                    selectView(v);
                }
                break;
            case R.id.tv_tools_contrast:
                if (v.isSelected()) {
                    resetToolSelection();
                } else {
                    showSeekBarLayout();
                    seekBar.setMax(80);
                    seekBar.setProgress(contrastProgress);
                    selectView(v);
                }
                break;
            case R.id.tv_tools_saturation:
                if (v.isSelected()) {
                    resetToolSelection();
                } else {
                    showSeekBarLayout();
                    seekBar.setMax(80);
                    seekBar.setProgress(saturationProgress);
                    selectView(v);
                }
                break;
            case R.id.view_empty:
                resetToolSelection();
                break;
        }
    }

    public void setCallback(AdjustToolsCallback callback) {
        this.callback = callback;
    }

    @Override
    public void setVisibility(int visibility) {
        // Only real changes are reported. The callback runs before the change is applied, while
        // getVisibility still returns the old value.
        if (visibility != getVisibility()) {
            callback.onVisibilityChanged(visibility);
        }

        super.setVisibility(visibility);
    }

    /**
     * Receives brightness as an int from -40 to 40, and contrast and saturation as floats from 0
     * to 2, where 1 is the seek bar midpoint. It also receives visibility changes of the panel.
     */
    public interface AdjustToolsCallback {

        void onVisibilityChanged(int visibility);

        void setBrightness(int value);

        void setContrast(float value);

        void setSaturation(float value);

    }
}
