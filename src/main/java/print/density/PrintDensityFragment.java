/*
 * Lets the user set a print count from 1 to 999 with minus and plus buttons or by typing, and
 * reports each change to the host Context when it implements PrintDensityListener. The listener,
 * captured in onAttach, also supplies the starting count that findViewById reads. Every change,
 * typed or from a button, passes through the text watcher. The watcher keeps printCount and the
 * buttons' enabled states in step, then calls notifyDensityChanged.
 */
package print.density;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.MvpFragment;
import mvp.base.BasePresenter;

public class PrintDensityFragment extends MvpFragment implements View.OnClickListener {

    /**
     * Null when the host does not implement PrintDensityListener; every use checks for that.
     */
    PrintDensityListener listener;
    /**
     * Starts at 1 and holds the last number parsed by the text watcher.
     */
    int printCount = 1;
    private ImageView reduceButton, addButton;
    private EditText countEdit;

    public static PrintDensityFragment newInstance() {
        Bundle args = new Bundle();
        PrintDensityFragment fragment = new PrintDensityFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Passes the print_density_and_count resource and the field's raw text to getViewString, and
     * sends the result with the parsed count.
     */
    void notifyDensityChanged() {
        if (listener != null) {
            listener.onPrintDensityChanged(getViewString(R.string.print_density_and_count, countEdit.getText().toString()), printCount);
        }
    }

    @Override
    protected int initLayout() {
        return R.layout.fragment_print_density;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected BasePresenter createPresenter() {
        // No presenter is created for this fragment.
        return null;
    }

    @Override
    protected void findViewById() {
        if (listener != null) {
            // A stored count of zero or less starts the field at 1.
            printCount = listener.getPrintCount() <= 0 ? 1 : listener.getPrintCount();
        }

        reduceButton = (ImageView) findViewById(R.id.iv_count_reduce);
        addButton = (ImageView) findViewById(R.id.iv_count_add);
        ((TextView) findViewById(R.id.tvNotice)).setSelected(true);
        countEdit = (EditText) findViewById(R.id.edt_print_count);
        reduceButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        countEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the field puts back "1"; that setText runs this watcher again with "1",
                // which sets the count and the button states.
                if (TextUtils.isEmpty(s) || s.length() <= 0) {
                    countEdit.setText("1");
                    countEdit.selectAll();
                } else {
                    printCount = Integer.valueOf(s.toString());
                    // A typed 0 is replaced with "1" in the same way.
                    if (printCount < 1) {
                        countEdit.setText("1");
                        countEdit.selectAll();
                    }

                    if (TextUtils.isDigitsOnly(s.toString())) {
                        printCount = Integer.valueOf(s.toString());
                        // At 1 only plus is enabled, at 999 or more only minus, and in between
                        // both are enabled.
                        if (printCount <= 1) {
                            reduceButton.setEnabled(false);
                            addButton.setEnabled(true);
                        } else if (printCount >= 999) {
                            reduceButton.setEnabled(true);
                            addButton.setEnabled(false);
                        } else {
                            reduceButton.setEnabled(true);
                            addButton.setEnabled(true);
                        }
                    }
                }
                // Reached on every edit, including the nested ones caused by setText above, so one
                // change can notify the listener more than once.
                notifyDensityChanged();
            }
        });
        // Setting the start value fires the watcher, which sets up the buttons and notifies the
        // listener without a separate call.
        countEdit.setText(String.valueOf(printCount));
    }

    @Override
    protected void finishUI() {

    }

    @Override
    protected void setListener() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof PrintDensityListener) {
            listener = (PrintDensityListener) context;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_count_reduce:
                // The buttons only write the text; the watcher then updates printCount and
                // notifies the listener.
                if (TextUtils.isDigitsOnly(countEdit.getText().toString())) {
                    int tmp = Integer.valueOf(countEdit.getText().toString());
                    tmp -= 1;
                    // At "1", minus computes 0, disables itself and leaves the text alone.
                    if (tmp < 1) {
                        reduceButton.setEnabled(false);
                        return;
                    }
                    if (!addButton.isEnabled()) {
                        addButton.setEnabled(true);
                    }
                    countEdit.setText(String.valueOf(tmp));
                    countEdit.setSelection(countEdit.length()); // 将光标移至文字末尾
                }
                break;
            case R.id.iv_count_add:
                if (TextUtils.isDigitsOnly(countEdit.getText().toString())) {
                    int tmp = Integer.valueOf(countEdit.getText().toString());
                    tmp += 1;
                    // At "999", plus computes 1000, disables itself and returns without changing
                    // the text.
                    if (tmp > 999) {
                        addButton.setEnabled(false);
                        return;
                    }

                    if (!reduceButton.isEnabled()) {
                        reduceButton.setEnabled(true);
                    }
                    countEdit.setText(String.valueOf(tmp));
                    countEdit.setSelection(countEdit.length()); // 将光标移至文字末尾
                }
                break;
            default:
                break;
        }
    }

    /**
     * Implemented by the host Context: getPrintCount gives the starting value, and
     * onPrintDensityChanged receives the formatted text and the count.
     */
    public interface PrintDensityListener {
        void onPrintDensityChanged(String densityDescription, int printCount);

        int getPrintCount();
    }
}
