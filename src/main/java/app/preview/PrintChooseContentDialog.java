/*
 * Fragment with two check boxes that choose which parts of an item to print. It opens with the
 * boxes set from the host's StudyPrintConfig choose mode and, for action 1, relabels them as title
 * and analysis. Each tap keeps at least one box checked and turns the pair into a mode code: 1 for
 * both, 2 for left only, 3 for right only. It stores that code in preferences and passes it to the
 * host.
 */
package app.preview;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.MvpFragment;
import cn.lanlavo.international.modules.study.utils.StudyPrintConfig;
import cn.lanlavo.international.utils.PreferenceUtils;
import mvp.base.BasePresenter;

public class PrintChooseContentDialog extends MvpFragment implements View.OnClickListener {
    /**
     * 0 keeps the layout's labels and 1 relabels the boxes. The value is read from the arguments
     * in findViewById.
     */
    public int action = 0;
    PrintChooseListener listener;
    private CheckBox leftBox;
    private CheckBox rightBox;

    public static PrintChooseContentDialog newInstance(int action) {
        Bundle args = new Bundle();
        args.putInt("action", action);
        PrintChooseContentDialog fragment = new PrintChooseContentDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof PrintChooseListener) {
            listener = (PrintChooseListener) context;
        }
    }

    @Override
    protected int initLayout() {
        return R.layout.fragment_print_choose_content;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void findViewById() {
        if (getArguments() != null) {
            this.action = getArguments().getInt("action", 0);
        }
        leftBox = findViewById(R.id.cb_left);
        rightBox = findViewById(R.id.cb_right);
        // The host must implement PrintChooseListener, because the listener is used here without a
        // null check.
        int chooseContent = listener.getPrintConfig().chooseMode;
        if (action == 0) {
            listener.getPrintConfig();
        } else if (action == 1) {
            leftBox.setText(getString(R.string.study_title));
            rightBox.setText(getString(R.string.study_analysis));
        }

        // Mode 1, or any value other than 2 or 3, checks both boxes; 2 checks only the left box
        // and 3 only the right.
        switch (chooseContent) {
            case 1: {
                leftBox.setChecked(true);
                rightBox.setChecked(true);
                break;
            }
            case 2: {
                leftBox.setChecked(true);
                rightBox.setChecked(false);
                break;
            }
            case 3: {
                leftBox.setChecked(false);
                rightBox.setChecked(true);
                break;
            }
            default:
                leftBox.setChecked(true);
                rightBox.setChecked(true);
                break;
        }
        leftBox.setOnClickListener(this);
        rightBox.setOnClickListener(this);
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
    }

    @Override
    public void onClick(View v) {
        // at least one box must stay checked
        switch (v.getId()) {
            case R.id.cb_left: {
                // The box has already toggled when onClick runs, so both boxes being unchecked
                // means the user just cleared the last one, and it is checked again.
                if (!leftBox.isChecked() && !rightBox.isChecked()) {
                    leftBox.setChecked(true);
                }
                break;
            }
            case R.id.cb_right: {
                if (!leftBox.isChecked() && !rightBox.isChecked()) {
                    rightBox.setChecked(true);
                }
                break;
            }
        }
        // Example: with both boxes checked, clearing the right box leaves left only, so
        // chooseContent becomes 2; clearing the left box instead gives 3.
        int chooseContent = 1;
        if (!leftBox.isChecked() || !rightBox.isChecked()) {
            if (leftBox.isChecked()) {
                chooseContent = 2;
            } else {
                chooseContent = 3;
            }
        }
        // Stored under a fixed preference key whether or not a listener is attached.
        PreferenceUtils.putCommonValue("B_STUDY_PRINT_CHOOSE_CONTENT", chooseContent);
        if (listener != null) {
            listener.onContentChosen(chooseContent);
        }

    }

    public interface PrintChooseListener {
        StudyPrintConfig getPrintConfig();

        void onContentChosen(int chooseContent);
    }
}
