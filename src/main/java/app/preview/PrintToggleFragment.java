/*
 * Reads its mode from the arguments and sets the checkbox's label and checked state from the
 * host's print config. It then forwards each check change together with the mode. The host is the
 * context it attaches to, which must implement ToggleListener for either step to happen.
 */
package app.preview;

import android.content.Context;
import android.os.Bundle;
import android.widget.CheckBox;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.MvpFragment;
import cn.lanlavo.international.modules.study.utils.StudyPrintConfig;
import mvp.base.BasePresenter;

/**
 * One show/hide switch of the study print: mode 1 the QR code, mode 2 the question numbers. The
 * switch starts from the host's print config and reports each change to the host.
 */
public class PrintToggleFragment extends MvpFragment {
    /**
     * Null when the attached context does not implement ToggleListener; the box then keeps its
     * layout default and changes go nowhere.
     */
    private ToggleListener listener;
    private int mode;
    private CheckBox toggleBox;

    /**
     * Mode 1 is the QR code switch; any other value behaves as the question number switch.
     */
    public static PrintToggleFragment newInstance(int mode) {
        Bundle args = new Bundle();
        args.putInt("mode", mode);
        PrintToggleFragment fragment = new PrintToggleFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ToggleListener) {
            listener = (ToggleListener) context;
        }
    }

    @Override
    protected int initLayout() {
        return R.layout.fragment_print_toggle;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void findViewById() {
        if (getArguments() != null) {
            // A missing mode key falls back to 1. Without arguments, mode stays 0, which takes the
            // question number branch.
            mode = getArguments().getInt("mode", 1);
        }
        toggleBox = findViewById(R.id.cb_toggle);
        toggleBox.setText(mode == 1 ? R.string.study_wrong_qrcode : R.string.study_question_number);
        if (listener != null) {
            StudyPrintConfig config = listener.getPrintConfig();
            toggleBox.setChecked(mode == 1 ? config.isShowQRCode : config.isShowNum);
        }
    }

    @Override
    protected void finishUI() {
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void setListener() {
        // Each change carries the mode, so one host can serve both switches.
        toggleBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (listener != null) {
                listener.onShowOptionChanged(mode, isChecked);
            }
        });
    }

    public interface ToggleListener {
        StudyPrintConfig getPrintConfig();

        void onShowOptionChanged(int mode, boolean isShow);
    }
}
