/*
 * Radio-button panel for choosing text alignment. onAttach requires the host activity to implement
 * AlignListener and keeps it as the listener. findViewById wires up three buttons and checks the
 * one that matches the host's current code. Each click sends code 0, 1 or 2 back to the host.
 */
package app.textformat;

import android.app.Activity;
import android.view.View;
import android.widget.RadioButton;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.MvpFragment;

import mvp.base.BasePresenter;

public class AlignFragment extends MvpFragment implements View.OnClickListener {
    private AlignListener listener;
    private RadioButton leftButton,centerButton,rightButton;
    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void findViewById() {
        leftButton = (RadioButton) findViewById(R.id.iv_align_left);
        centerButton = (RadioButton) findViewById(R.id.iv_align_center);
        rightButton = (RadioButton) findViewById(R.id.iv_align_right);
        leftButton.setOnClickListener(this);
        centerButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);

        // 0 = left, 1 = center, 2 = right
        switch (listener.getAlign()) {
            case 1:
                centerButton.setChecked(true);
                break;
            case 0:
                leftButton.setChecked(true);
                break;
            case 2:
                rightButton.setChecked(true);
                break;
        }
    }

    @Override
    protected void finishUI() {

    }

    @Override
    protected int initLayout() {
        return R.layout.fragment_align;
    }

    @Override
    protected void initView() {

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A failed cast is thrown again with the activity's simple class name in the message.
        try {
            listener = (AlignListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.getClass().getSimpleName() + " must implement OnAlignSelectedListener");
        }
    }

    @Override
    protected void setListener() {

    }

    @Override
    public void onClick(View v) {
        // The codes sent here match the ones read in findViewById, so a stored 1 checks the center
        // button again next time.
        switch (v.getId()) {
            case R.id.iv_align_left:
                listener.onAlignSelected(0);
                break;
            case R.id.iv_align_center:
                listener.onAlignSelected(1);
                break;
            case R.id.iv_align_right:
                listener.onAlignSelected(2);
                break;
        }
    }

    /**
     * Contract with the host: getAlign supplies the code to show, and onAlignSelected receives the
     * code the user picked.
     */
    public interface AlignListener {
        public void onAlignSelected(int mAlign);
        public int getAlign();
    }
}
