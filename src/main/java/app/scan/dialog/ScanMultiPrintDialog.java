/*
 * Binds the paper size text and the page-number checkbox, and hides the checkbox when page numbers
 * are not offered. It builds the summary lines from the checkbox, the print count and the paper
 * size.
 */
package app.scan.dialog;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.dialog.BaseDialog;
import cn.lanlavo.international.R;

/**
 * Print settings for a list of scanned images: the number of copies and, when the screen offers
 * it, whether a page-number strip is printed under each image.
 */
public class ScanMultiPrintDialog extends BaseDialog {

    private final boolean pageNumEnabled;
    private CheckBox pageNumCheckBox;

    public ScanMultiPrintDialog(Context context, boolean pageNumEnabled, PrintInfoCallback printInfoCallback, int moduleId) {
        super(context, printInfoCallback, moduleId);
        this.pageNumEnabled = pageNumEnabled;
        // pageNumCheckBox must already be bound by bindViews here, since it is used right after
        // super returns.
        pageNumCheckBox.setVisibility(pageNumEnabled ? View.VISIBLE : View.GONE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_scan_multi_print;
    }

    @Override
    protected void bindViews() {
        TextView paperView = findViewById(R.id.tv_print_paper_size);
        paperView.setText(getPaperSizeText());
        pageNumCheckBox = findViewById(R.id.cb_page_num);
    }

    public boolean isPageNumChecked() {
        // When page numbers are disabled, this reads as unchecked whatever the box holds.
        return pageNumEnabled && pageNumCheckBox.isChecked();
    }

    @Override
    protected List<String> buildPrintInfoLines() {
        List<String> lines = new ArrayList<>();
        if (isPageNumChecked()) {
            lines.add(getContext().getString(R.string.page_num));
        }
        // For example, a count of 2 gives "2" followed by the info_print_count string, the "、"
        // separator and the paper size text.
        lines.add(String.valueOf(getPrintCount())
                .concat(getContext().getString(R.string.info_print_count))
                .concat("、")
                .concat(getPaperSizeText()));
        return lines;
    }
}
