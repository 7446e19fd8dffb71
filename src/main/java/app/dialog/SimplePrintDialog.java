/*
 * Fixes the starting copies at construction, shows the paper label and sums up as a single line of
 * count and paper.
 */
package app.dialog;

import android.content.Context;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cn.lanlavo.international.R;

/**
 * Print settings with nothing but the number of copies on the current paper.
 */
public class SimplePrintDialog extends BaseDialog {

    public SimplePrintDialog(Context context, PrintInfoCallback printInfoCallback, int moduleId, int copies) {
        super(context, printInfoCallback, moduleId);
        setPrintCount(copies);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_simple_print;
    }

    @Override
    protected void bindViews() {
        TextView paperView = findViewById(R.id.tv_print_paper_size);
        // There is no null check here, so the layout must contain tv_print_paper_size.
        paperView.setText(getPaperSizeText());
    }

    public int getCopies() {
        // Returns whatever BaseDialog's count holds at the moment of the call.
        return getPrintCount();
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
