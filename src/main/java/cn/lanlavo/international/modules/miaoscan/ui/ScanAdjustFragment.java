/*
 * Shows three sliders for brightness, contrast and detail, and pushes their values to an
 * AdjustCallback when the user lets go of a slider. Starting values come from the callback's
 * getBrightness, getContrast and getId, so setCallback must run before the view is built; without
 * it findViewById returns and nothing is bound. A reset button restores the defaults 50, 50 and
 * 100, and it is shown selected whenever any slider differs from them.
 */
package cn.lanlavo.international.modules.miaoscan.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.MvpFragment;

import mvp.base.BasePresenter;

public class ScanAdjustFragment extends MvpFragment {
    AdjustCallback callback;
    private SeekBar contrastBar;
    private SeekBar brightnessBar;
    private SeekBar detailBar;
    private View resetButton;

    public interface AdjustCallback {
        void applyAdjust(int brightness, int contrast, int detail);

        int getContrast();

        int getBrightness();

        int getId();
    }

    @Override
    protected int initLayout() {
        return R.layout.fragment_scan_adjust;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void initView() {

    }

    /**
     * While true, onStopTrackingTouch returns without applying values or updating the reset
     * button.
     */
    private boolean resetting = false;
    SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        // Values are applied on release rather than on every progress change, so one drag produces
        // a single applyAdjust call carrying all three current values.
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (resetting) return;
            if (callback != null) {
                callback.applyAdjust(brightnessBar.getProgress(), contrastBar.getProgress(), detailBar.getProgress());
            }
            updateResetState();
        }
    };


    @Override
    protected void setListener() {

    }

    @Override
    protected void findViewById() {
        if (callback == null) return;
        contrastBar = (SeekBar) findViewById(R.id.skb_contrast);
        brightnessBar = (SeekBar) findViewById(R.id.skb_brightness);
        detailBar = (SeekBar) findViewById(R.id.skb_detail);
        contrastBar.setOnSeekBarChangeListener(seekListener);
        brightnessBar.setOnSeekBarChangeListener(seekListener);
        detailBar.setOnSeekBarChangeListener(seekListener);

        contrastBar.setProgress(callback.getContrast());
        brightnessBar.setProgress(callback.getBrightness());
        detailBar.setProgress(callback.getId());
        resetButton = findViewById(R.id.btnReset);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The defaults are applied once directly. The sliders are then moved to match, and
                // the button state is recomputed after the flag is cleared.
                resetting = true;
                callback.applyAdjust(50, 50, 100);
                brightnessBar.setProgress(50);
                contrastBar.setProgress(50);
                detailBar.setProgress(100);
                resetting = false;
                updateResetState();
            }
        });
        updateResetState();
    }

    /**
     * Selected marks a non-default state. For example, brightness 60 with contrast 50 and detail
     * 100 selects the button, and exactly 50, 50 and 100 clears it.
     */
    private void updateResetState() {
        if (brightnessBar.getProgress() != 50 || contrastBar.getProgress() != 50 || detailBar.getProgress() != 100) {
            resetButton.setSelected(true);
        } else {
            resetButton.setSelected(false);
        }
    }

    @Override
    protected void finishUI() {

    }

    public static ScanAdjustFragment newInstance() {
        Bundle args = new Bundle();
        ScanAdjustFragment fragment = new ScanAdjustFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public ScanAdjustFragment setCallback(AdjustCallback callback) {
        this.callback = callback;
        return this;
    }
}
