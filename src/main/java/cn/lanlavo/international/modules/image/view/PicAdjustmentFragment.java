/*
 * Shows three sliders, with maximums of 64, 100 and 100, for adjustment types 1, 2 and 3, and
 * reports each slider's value to the host activity through AdjustCallback. Each slider's starting
 * position is read from the callback when the views are looked up, and a value is committed only
 * when the user lets go of a slider. The callback is set in onAttach, so the host activity must
 * implement AdjustCallback for either step to work. A viewMode of 2, passed through newInstance,
 * gives the container a white background and shows the mark section.
 */
package cn.lanlavo.international.modules.image.view;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.MvpFragment;
import cn.lanlavo.international.widget.NumberSeekBar;

import mvp.base.BasePresenter;

public class PicAdjustmentFragment extends MvpFragment implements SeekBar.OnSeekBarChangeListener {
    private NumberSeekBar seekBar;
    /**
     * Defaults to 1 when no arguments were given; only the value 2 changes the layout.
     */
    private int viewMode = 1;
    AdjustCallback callback;

    /**
     * Stores viewMode in the arguments Bundle rather than a field, so the mode is restored if the
     * system recreates the fragment.
     */
    public static PicAdjustmentFragment newInstance(int viewMode){
        Bundle args = new Bundle();
        args.putInt("viewMode", viewMode);
        PicAdjustmentFragment fragment = new PicAdjustmentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int initLayout() {
        return R.layout.fragment_pic_adjustment;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void findViewById() {
        // Arguments are read here, before the views are set up, so that the viewMode check at the
        // end of this method sees the passed value.
        if (getArguments() != null) {
            viewMode = getArguments().getInt("viewMode");
        }
        seekBar = (NumberSeekBar) findViewById(R.id.seekBar);
        // The first slider runs 0–64 while the other two run 0–100; the value from getAdjustValue
        // is used as is, so it must already be in that slider's range.
        seekBar.setMax(64);
        seekBar.setProgress(callback.getAdjustValue(1));
        seekBar.setOnSeekBarChangeListener(this);

        NumberSeekBar brightness = (NumberSeekBar) findViewById(R.id.seekBar2);
        brightness.setMax(100);
        brightness.setProgress(callback.getAdjustValue(2));
        brightness.setOnSeekBarChangeListener(this);

        NumberSeekBar contrast = (NumberSeekBar) findViewById(R.id.seekBar3);
        contrast.setMax(100);
        contrast.setProgress(callback.getAdjustValue(3));
        contrast.setOnSeekBarChangeListener(this);
        // Mode 2 only turns on extra styling; every other mode keeps the layout's default
        // background and leaves the mark section hidden.
        if (viewMode == 2) {
            findViewById(R.id.ll_container).setBackgroundColor(Color.WHITE);
            findViewById(R.id.llMark).setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void setListener() {
    }

    @Override
    protected void finishUI() {

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The callback stays null if the activity does not implement the interface, and the slider
        // setup and commits then have no callback to call.
        if (activity instanceof AdjustCallback) {
            callback = (AdjustCallback) activity;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Progress is committed here, when the finger lifts, rather than in onProgressChanged, so the
     * host sees one value per gesture instead of every step. The view id is mapped back to the
     * same type numbers 1–3 that the sliders were initialised with.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        int progressValue = seekBar.getProgress();
        switch (seekBar.getId()) {
            case R.id.seekBar:
                callback.onProgressCommitted(1, progressValue);
                break;
            case R.id.seekBar2:
                callback.onProgressCommitted(2, progressValue);
                break;
            case R.id.seekBar3:
                callback.onProgressCommitted(3, progressValue);
                break;
        }
    }

    /**
     * Type numbers are shared between both methods: 1 is the first slider, 2 the second and 3 the
     * third.
     */
    public interface AdjustCallback {
        int getAdjustValue(int adjType);
        void onProgressCommitted(int adjType, int progress);
    }
}
