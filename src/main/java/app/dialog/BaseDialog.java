/*
 * Template for print-settings dialogs. The constructor sets the subclass layout, wires the shared
 * copy controls, then lets the subclass wire its own views. show runs restoreSelection before
 * displaying. The confirm view runs saveSelection, then buildPrintInfoLines, passes the lines to
 * PrintInfoCallback and dismisses. The copy count lives only in this object, held within 1 to 99,
 * and screens read it through getPrintCount.
 */
package app.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.List;

import cn.lanlavo.international.R;
import cn.lanlavo.international.utils.PaperSizeUtils;
import device.DeviceManager;

/**
 * Base of the print-settings dialogs of the preview screens. The subclass gives the layout and
 * its own options; the base keeps the number of copies (the layout's minus, plus and count views),
 * restores the options each time the dialog opens, and on confirm saves them and hands the
 * summary lines (e.g. "2 copies、2 inch") to the screen's PrintInfoCallback.
 */
public abstract class BaseDialog extends android.app.Dialog {

    /**
     * Receives the summary lines after each confirm. If it is null, confirm only saves and closes.
     */
    public interface PrintInfoCallback {
        void onPrintInfoChanged(List<String> info);
    }

    /**
     * Upper bound for copies; the lower bound of 1 is fixed in setPrintCount.
     */
    private static final int MAX_PRINT_COUNT = 99;

    protected final PrintInfoCallback printInfoCallback;
    /**
     * The screen's print record code (e.g. 10025), kept for the subclass.
     */
    protected final int moduleId;
    private int printCount = 1;
    private TextView countView;

    public BaseDialog(@NonNull Context context, PrintInfoCallback printInfoCallback, int moduleId) {
        super(context);
        this.printInfoCallback = printInfoCallback;
        this.moduleId = moduleId;
        // Order matters here. The layout must be set before any findViewById. bindViews runs
        // inside this constructor, before the subclass constructor body and before its field
        // initializers. A subclass therefore cannot use its own constructor-set fields there, and
        // a field it assigns in bindViews must have no initializer, or that initializer would
        // overwrite it.
        setContentView(getLayoutId());
        bindCountViews();
        bindViews();
    }

    protected abstract int getLayoutId();

    protected abstract void bindViews();

    /**
     * The lines the preview screen shows for the chosen settings.
     */
    protected abstract List<String> buildPrintInfoLines();

    /**
     * Puts the stored choices back into the views; runs each time the dialog is shown.
     */
    protected void restoreSelection() {
    }

    /**
     * Stores the choices; runs when the user confirms.
     */
    protected void saveSelection() {
    }

    public int getPrintCount() {
        return printCount;
    }

    public int getModuleId() {
        return moduleId;
    }

    /**
     * The current printer's paper width as shown to the user.
     */
    protected String getPaperSizeText() {
        return PaperSizeUtils.getPaperSizeText(getContext(), DeviceManager.getInstance().getPrintPaperWidth());
    }

    private void bindCountViews() {
        countView = findViewById(R.id.tv_print_count);
        View minus = findViewById(R.id.iv_print_count_minus);
        View plus = findViewById(R.id.iv_print_count_add);
        View confirm = findViewById(R.id.tv_print_confirm);
        // The null checks let a layout leave out any of these controls; that control then simply
        // does nothing.
        if (minus != null) {
            minus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setPrintCount(printCount - 1);
                }
            });
        }
        if (plus != null) {
            plus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setPrintCount(printCount + 1);
                }
            });
        }
        if (confirm != null) {
            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirm();
                }
            });
        }
        // Shows the starting count of 1 in the count view.
        setPrintCount(printCount);
    }

    protected void setPrintCount(int count) {
        // Clamped to 1 to 99: 0 becomes 1 and 120 becomes 99, so minus at 1 and plus at 99 change
        // nothing.
        printCount = Math.max(1, Math.min(MAX_PRINT_COUNT, count));
        if (countView != null) {
            countView.setText(String.valueOf(printCount));
        }
    }

    /**
     * Saves the choices, hands the summary to the screen and closes.
     */
    protected void confirm() {
        // Saving comes first because buildPrintInfoLines may read the saved values, as
        // BookWordsPrintDialog does.
        saveSelection();
        if (printInfoCallback != null) {
            printInfoCallback.onPrintInfoChanged(buildPrintInfoLines());
        }
        dismiss();
    }

    @Override
    public void show() {
        // Restoring before showing discards option changes left unconfirmed at the last opening.
        // The copy count is not restored, so it keeps its last value.
        restoreSelection();
        super.show();
    }
}
