/*
 * Pen width picker with a seek bar and seven preset buttons that reports choices to the host
 * through Callback2. The seek bar starts from the host's stored progress, and only changes made by
 * the user are passed back; each preset button checks its matching radio button, unchecks the
 * other six and sends a fixed width to the host. viewMode 2 swaps the radio backgrounds, shows the
 * left panel and turns the container white; other modes keep the layout defaults.
 */
package cn.lanlavo.international.modules.image.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.SeekBar;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.MvpFragment;
import cn.lanlavo.international.widget.NumberSeekBar;
import mvp.base.BasePresenter;

/**画笔大小
 *
 */
public class PenSizeFragment extends MvpFragment implements  View.OnClickListener{
    /**
     * Preset widths from smallest to largest, in button order: button 1 sends 4 and button 7 sends
     * 27. Being static, they are shared by every instance.
     */
    public static float penSize1 = 4;
    public static float penSize2 = 6;
    public static float penSize3 = 8;
    public static float penSize4 = 11;
    public static float penSize5 = 15;
    public static float penSize6 = 21;
    public static float penSize7 = 27;
    /**
     * Set in onAttach only when the host implements Callback2.
     */
    Callback2 callback;
    private int viewMode = 2;

    public static PenSizeFragment newInstance(int viewMode) {

        Bundle args  = new Bundle();
        args.putInt("viewMode",viewMode);
        PenSizeFragment fragment = new PenSizeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int initLayout() {
        return R.layout.fragment_dialog_pen_size;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void findViewById() {
        // Without arguments the mode stays 2.
        if (getArguments()!=null) {
            viewMode = getArguments().getInt("viewMode");
        }
        NumberSeekBar seekBar = (NumberSeekBar) findViewById(R.id.seekBar);
        // Read without a null check, so the host must be attached by now. The progress is set
        // before the listener is added, so restoring the host's value is not sent back to it.
        seekBar.setProgress(callback.getPenSizeProgress());
        seekBar.setMax(30);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Only changes made by the user reach the host; changes made in code are ignored.
                if (fromUser) {
                    callback.onSeekBarProgress(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // btnIds and radioButtonIds are parallel: index i pairs a clickable button with its radio
        // button, and both the loop below and selectRadioButton rely on that order.
        int[] btnIds = new int[]{
                R.id.btnPenSize1,
                R.id.btnPenSize2,
                R.id.btnPenSize3,
                R.id.btnPenSize4,
                R.id.btnPenSize5,
                R.id.btnPenSize6,
                R.id.btnPenSize7
        };
        radioButtonIds = new int[] {
                R.id.rbBtn1,
                R.id.rbBtn2,
                R.id.rbBtn3,
                R.id.rbBtn4,
                R.id.rbBtn5,
                R.id.rbBtn6,
                R.id.rbBtn7
        } ;

        // The fixed count of 7 matches the length of both arrays.
        for (int i = 0; i < 7; i++) {
            View view = findViewById(btnIds[i]);
            view.setOnClickListener(this);
            if (viewMode == 2) {
                // The radio button is looked up inside its own button view.
                view.findViewById(radioButtonIds[i]).setBackgroundResource(R.drawable.selector_pen_size_round2);

            }
        }

        View llContainer = findViewById(R.id.ll_container);

        // Only mode 2 gets the left panel and the white background.
        if (viewMode != 2) {
            return;
        }

        findViewById(R.id.llLeft).setVisibility(View.VISIBLE);
        llContainer.setBackgroundColor(getResources().getColor(R.color.white));
    }

    @Override
    protected void finishUI() {

    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        if (context instanceof Callback2) {
            callback = (Callback2) context;
        }
    }

    /**
     * Filled in findViewById; selectRadioButton must not run before that.
     */
    private int[] radioButtonIds;
    /**
     * Groups the radio buttons by hand: index select is checked and every other one is unchecked.
     * Example: select 3 checks rbBtn4 and clears the other six; a value outside 0 to 6 clears all
     * seven.
     */
    private void selectRadioButton(int select) {
        for (int i = 0 ; i < radioButtonIds.length ; i++) {
            RadioButton button = (RadioButton) findViewById(radioButtonIds[i]);
            if (select == i) {
                button.setChecked(true);
            } else {
                button.setChecked(false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // With no callback a click does nothing at all, not even the radio change.
        if (callback!=null) {
            switch (v.getId()) {
                case R.id.btnPenSize1:{
                    selectRadioButton(0);
                    callback.setPenSize2(penSize1);
                }break;
                case R.id.btnPenSize2: {
                    selectRadioButton(1);
                    callback.setPenSize2(penSize2);
                }break;
                case R.id.btnPenSize3: {
                    selectRadioButton(2);
                    callback.setPenSize2(penSize3);
                }break;
                case R.id.btnPenSize4: {
                    selectRadioButton(3);
                    callback.setPenSize2(penSize4);
                }break;
                case R.id.btnPenSize5: {
                    selectRadioButton(4);
                    callback.setPenSize2(penSize5);
                }break;
                case R.id.btnPenSize6: {
                    selectRadioButton(5);
                    callback.setPenSize2(penSize6);
                }break;
                case R.id.btnPenSize7: {
                    selectRadioButton(6);
                    callback.setPenSize2(penSize7);
                }break;
            }
        }
    }

    /**
     * setPenSize2 receives a preset width, onSeekBarProgress receives the raw seek bar progress,
     * and getPenSizeProgress supplies the starting position of the seek bar.
     */
    public interface Callback2{
        void setPenSize2(float penSize);
        int getPenSizeProgress();
        void onSeekBarProgress(int progress);
    }
}
