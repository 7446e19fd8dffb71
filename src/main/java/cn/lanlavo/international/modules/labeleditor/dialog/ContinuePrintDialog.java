/*
 * Sheet with a continue-print action whose text shows the printed and total counts formatted into
 * one string. Tapping it dismisses the sheet and then calls the OnContinueListener. Counts may be
 * set before or after the sheet is created: the setters update the text only once the view exists,
 * and onCreate renders whatever counts were stored.
 */
package cn.lanlavo.international.modules.labeleditor.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.lanlavo.international.R;
import cn.lanlavo.international.utils.StringFormatter;
import cn.lanlavo.international.widget.dialog.SwipeBackDialog;

public class ContinuePrintDialog extends SwipeBackDialog {
    private int printedCount;
    private int totalCount;
    private TextView continueView;

    private OnContinueListener listener;

    public ContinuePrintDialog(@NonNull Context context) {
        super(context, R.style.ActionSheetDialogStyle);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.studyprint_dialog_label_cut_paper;
    }

    private void bindViews() {
        continueView = findViewById(R.id.tv_continue_print);
    }


    private void onContinueClick(View v) {
        // Dismisses before notifying, so the listener runs after the sheet has closed.
        dismiss();
        if (listener != null) {
            listener.onContinue();
        }
    }

    private void bindListeners() {
        continueView.setOnClickListener(this::onContinueClick);
    }


    public void setPrintedCount(int printedCount) {
        this.printedCount = printedCount;

        // continueView stays null until onCreate binds it, so before that only the count is
        // stored.
        if (continueView != null) {
            continueView.setText(StringFormatter.getFormattedString(getContext(), R.string.label_continue_print,
                    printedCount, totalCount));
        }
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;

        if (continueView != null) {
            // Same rendering as setPrintedCount, using the other stored count, so the two setters
            // can be called in either order.
            continueView.setText(StringFormatter.getFormattedString(getContext(), R.string.label_continue_print,
                    printedCount, totalCount));
        }
    }

    public void setListener(OnContinueListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            // Pinned to the bottom-left with zero offset, stretched to full width and sized to its
            // content height.
            window.setGravity(Gravity.START | Gravity.BOTTOM);
            WindowManager.LayoutParams params = window.getAttributes();
            params.x = 0;
            params.y = 0;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }


        // Views must be bound before listeners are attached, because bindListeners uses
        // continueView.
        bindViews();
        bindListeners();
        // Renders the counts stored before creation. With no setter calls, both are 0.
        continueView.setText(StringFormatter.getFormattedString(getContext(), R.string.label_continue_print,
                printedCount, totalCount));
    }


    public interface OnContinueListener {
        void onContinue();
    }


}
