/*
 * Radio list of four paper sizes, A4, A5, 16K and 32K, shared with the host through the numbers
 * 210, 148, 185 and 130. onAttach(Context) requires the host to implement PaperSizeListener and
 * keeps it until onDetach clears it. findViewById checks the button whose number matches the
 * host's current value and falls back to A4. Each click sends that button's number to the host.
 */
package app.textformat;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.MvpFragment;

import mvp.base.BasePresenter;

public class PaperSizeFragment extends MvpFragment implements View.OnClickListener {

    PaperSizeListener listener;


    public static PaperSizeFragment newInstance() {

        // The fragment is given an empty arguments Bundle. Nothing is read from it in this file.
        Bundle args = new Bundle();

        PaperSizeFragment fragment = new PaperSizeFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void findViewById() {
        RadioButton tvA4 = (RadioButton) findViewById(R.id.tvA4);
        tvA4.setOnClickListener(this);
        RadioButton tvA5 = (RadioButton) findViewById(R.id.tvA5);
        tvA5.setOnClickListener(this);
        RadioButton tv16 = (RadioButton) findViewById(R.id.tv16K);
        tv16.setOnClickListener(this);
        RadioButton tv32 = (RadioButton) findViewById(R.id.tv32K);
        tv32.setOnClickListener(this);
        // The float from getPaperSize is compared exactly with whole numbers, so a value such as
        // 210.5 matches no branch and falls back to A4. getPaperSize is called again for each
        // comparison.
        if (listener.getPaperSize() == 210) {
            tvA4.setChecked(true);
        } else if (listener.getPaperSize() == 148) {
            tvA5.setChecked(true);
        } else if (listener.getPaperSize() == 185) {
            tv16.setChecked(true);
        } else if (listener.getPaperSize() == 130) {
            tv32.setChecked(true);
        } else {
            tvA4.setChecked(true);
        }
    }

    @Override
    protected void finishUI() {

    }

    @Override
    protected int initLayout() {
        return R.layout.fragment_paper_size;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    public void onAttach(Context c) {
        super.onAttach(c);
        // The check is for PaperSizeListener, the same type the host is cast to.
        if (c instanceof PaperSizeListener) {
            listener = (PaperSizeListener) c;
        } else {
            throw new RuntimeException(c.toString()
                    + " must implement PaperSizeListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // With the host reference cleared, onClick and findViewById must only run while the
        // fragment is attached.
        listener = null;
    }

    @Override
    public void onClick(View v) {

        // Sends the same numbers that findViewById matches against, so a chosen size shows as
        // checked the next time.
        switch (v.getId()) {
            case R.id.tvA4:
                listener.setPaperSize(210);
                break;
            case R.id.tvA5:
                listener.setPaperSize(148);
                break;
            case R.id.tv16K:
                listener.setPaperSize(185);
                break;
            case R.id.tv32K:
                listener.setPaperSize(130);
                break;

        }
    }

    /**
     * Paper sizes travel as floats in both directions, while this fragment only ever sends the
     * four whole-number values.
     */
    public interface PaperSizeListener {

        public float getPaperSize();

        public void setPaperSize(float mPaperSize);
    }
}
