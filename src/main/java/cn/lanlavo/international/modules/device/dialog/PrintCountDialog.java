/*
 * Lets the user set a print count from 1 to 999 and choose cut on or off before printing. The
 * count lives only in the edit text. The minus and plus buttons and typing all route through
 * refreshPaperLength, which enables the buttons by range and shows the total length as unitLength
 * times the count. Confirming dismisses the dialog, stores the cut choice in DeviceManager, and
 * passes the count and cut choice to the listener.
 */
package cn.lanlavo.international.modules.device.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import device.DeviceManager;

import cn.lanlavo.international.R;
import cn.lanlavo.international.utils.AppUtils;
import cn.lanlavo.international.utils.LogUtils;
import cn.lanlavo.international.widget.dialog.BaseDialog;

public class PrintCountDialog extends BaseDialog {
    private TextView cutOpenView,cutCloseView, paperNameView, paperLengthView;
    private ImageView reduceButton, addButton;
    private EditText countEdit;
    private String paperName;
    private boolean cutOpen;
    private PrintConfirmListener printListener;

    public interface PrintConfirmListener {
        void onConfirm(int printCount, boolean cutOpen);
    }

    /**
     * Length of one copy; it is multiplied by the count to give the total shown.
     */
    private float unitLength;

    public PrintCountDialog(@NonNull Context context, float length, String paperName, boolean cutOpen, PrintConfirmListener printConfirmListener) {
        super(context);
        unitLength = length;
        this.cutOpen = cutOpen;
        this.paperName = paperName;
        printListener = printConfirmListener;
    }

    @Override
    protected void findViewById() {
        reduceButton = findViewById(R.id.iv_dialog_reduce);
        addButton = findViewById(R.id.iv_dialog_add);
        countEdit = findViewById(R.id.edt_dialog_content);
        cutOpenView = findViewById(R.id.tv_cut_open);
        cutCloseView = findViewById(R.id.tv_cut_close);
        paperNameView = findViewById(R.id.tv_paper_name);
        paperLengthView = findViewById(R.id.tv_paper_length);
    }

    @Override
    protected void setViewData() {
        // Shows the length and button state for a count of 1 before any input.
        refreshPaperLength(1);
        if (cutOpen) {
            cutOpenView.setSelected(true);
            cutCloseView.setSelected(false);
        } else {
            cutOpenView.setSelected(false);
            cutCloseView.setSelected(true);
        }
        if (TextUtils.isEmpty(paperName)) {
            paperNameView.setVisibility(View.GONE);
        } else {
            paperNameView.setVisibility(View.VISIBLE);
            paperNameView.setText(String.format(getContext().getResources().getString(R.string.ttj_print_dialog_paper_name),paperName));
        }
    }

    @Override
    protected void setViewListener() {
        findViewById(R.id.iv_dialog_close).setOnClickListener(view -> onCloseClick(view));
        cutOpenView.setOnClickListener(view -> onCutOpenClick(view));
        cutCloseView.setOnClickListener(view -> onCutCloseClick(view));
        reduceButton.setOnClickListener(view -> onReduceClick(view));
        addButton.setOnClickListener(view -> onAddClick(view));
        countEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Emptying the field puts "1" back. That setText triggers this watcher again,
                // which then refreshes the length for 1.
                if (TextUtils.isEmpty(s) || s.length() == 0) {
                    countEdit.setText("1");
                    countEdit.selectAll();
                    return;
                }
                // Assumes the field holds a decimal integer.
                int count = Integer.parseInt(s.toString());
                refreshPaperLength(count);
            }
        });
        findViewById(R.id.tv_dialog_print).setOnClickListener(view -> onPrintClick(view));
    }

    private int getCount() {
        return Integer.parseInt(countEdit.getText().toString());
    }

    private void onCloseClick(View view) {
        LogUtils.e("--->click dismiss");
        dismiss();
    }

    private void onCutOpenClick(View view) {
        // The two cut options act as a pair: selecting one clears the other. The selected state of
        // cutOpenView is what onPrintClick reads.
        if (cutCloseView.isSelected()) {
            cutCloseView.setSelected(false);
        }
        cutOpenView.setSelected(true);
    }

    private void onCutCloseClick(View view) {
        if (cutOpenView.isSelected()) {
            cutOpenView.setSelected(false);
        }
        cutCloseView.setSelected(true);
    }

    private void onReduceClick(View view) {
        int count = getCount();
        // Never goes below 1: 2 gives 1, and 1 stays 1.
        count = count > 2 ? count - 1 : 1;
        countEdit.setText(String.valueOf(count));
        // Moves the cursor to the end after replacing the text.
        countEdit.setSelection(countEdit.length());
        refreshPaperLength(count);
    }

    private void onAddClick(View view) {
        int count = getCount();
        // Caps the count at 999: 998 gives 999, and 999 stays 999.
        count = count >= 998 ? 999 : count + 1;
        countEdit.setText(String.valueOf(count));
        countEdit.setSelection(countEdit.length());
        refreshPaperLength(count);
    }

    private void onPrintClick(View view) {
        // Dismisses first, so the dialog closes even with no listener. The cut setting is stored
        // in DeviceManager only when a listener is set.
        dismiss();
        if (printListener == null)
            return;
        DeviceManager.getInstance().setEnabled(cutOpenView.isSelected());
        // Reads the count again from the edit text at this point, not from a stored value.
        printListener.onConfirm(getCount(), cutOpenView.isSelected());
    }

    private void refreshPaperLength(int count) {
        // For example, with unitLength 0.5 and count 3, both buttons are enabled and the text
        // shows AppUtils.formatMeters(1.5). At count 1 only plus is enabled; at 999 only minus is
        // enabled.
        reduceButton.setEnabled(count > 1);
        addButton.setEnabled(count < 999);
        paperLengthView.setText(String.format(
                getContext().getResources().getString(R.string.ttj_dialog_paper_length),
                AppUtils.formatMeters(unitLength * count)
        ));

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_ttj_print_mode;
    }
}
