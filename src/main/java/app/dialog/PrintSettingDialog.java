/*
 * Gives BaseDialog only a layout, the paper label and a one-line summary. The copies live in
 * BaseDialog's count, which the four-argument constructor presets.
 */
package app.dialog;

import android.content.Context;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cn.lanlavo.international.R;

/**
 * The plain print-settings dialog: the number of copies on the current paper. Its summary is one
 * line, e.g. "2 copies、2 inch".
 */
public class PrintSettingDialog extends BaseDialog {

    public PrintSettingDialog(Context context, PrintInfoCallback printInfoCallback, int moduleId) {
        super(context, printInfoCallback, moduleId);
    }

    /**
     * Opens with the given number of copies.
     */
    public PrintSettingDialog(Context context, PrintInfoCallback printInfoCallback, int moduleId, int copies) {
        this(context, printInfoCallback, moduleId);
        // Runs after the chained constructor, so the given count is the one the dialog starts
        // with.
        setPrintCount(copies);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_print_setting;
    }

    @Override
    protected void bindViews() {
        TextView paperView = findViewById(R.id.tv_print_paper_size);
        // The layout may lack the paper view; then no label is shown, but the summary line still
        // names the paper.
        if (paperView != null) {
            paperView.setText(getPaperSizeText());
        }
    }

    @Override
    protected List<String> buildPrintInfoLines() {
        List<String> lines = new ArrayList<>();
        lines.add(String.valueOf(getPrintCount())
                .concat(getContext().getString(R.string.info_print_count))
                .concat("、")
                .concat(getPaperSizeText()));
        return lines;
    }
}
