/*
 * Word-sheet variant of BaseDialog with two extra choices, each held twice. The confirmed values
 * (contentType, rowCount) are loaded from PreferenceUtils in the constructor. The pending values
 * (selectedType, selectedRowCount) are the ones the views edit. On show, restoreSelection copies
 * confirmed into pending; on confirm, saveSelection copies pending back and writes the
 * preferences. Callers read only the confirmed values, through the two getters.
 */
package app.dialog;

import android.content.Context;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.learnword.chinese.m.IdiomPrintContentType;
import cn.lanlavo.international.utils.PreferenceUtils;

/**
 * Print settings of a word sheet: copies on the current paper, what to print (practice grid,
 * meanings or both, see IdiomPrintContentType) and how many extra practice rows to add. The
 * content and the row count are kept in the preferences, where the sheet reads them on opening.
 */
public class BookWordsPrintDialog extends BaseDialog {
    private static final int MAX_ROW_COUNT = 10;

    private int contentType;
    private int selectedType;
    private int rowCount;
    private int selectedRowCount;
    /**
     * These fields have no initializers because the base constructor fills them through bindViews,
     * before this class's initializers would run.
     */
    private TextView[] options;
    private TextView rowCountView;

    public BookWordsPrintDialog(Context context, PrintInfoCallback printInfoCallback, int moduleId, int copies) {
        super(context, printInfoCallback, moduleId);
        // Replaces the count of 1 set during the base constructor, and goes through the same
        // clamp, so copies of 0 becomes 1.
        setPrintCount(copies);
        contentType = PreferenceUtils.getPrintIdiomContent();
        rowCount = PreferenceUtils.getPrintIdiomContentRowCount();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_book_words_print;
    }

    @Override
    protected void bindViews() {
        TextView paperView = findViewById(R.id.tv_print_paper_size);
        paperView.setText(getPaperSizeText());
        // The array is indexed by the IdiomPrintContentType constants, so those must be 0, 1 and
        // 2, in the order practice, meanings, both.
        options = new TextView[]{findViewById(R.id.tv_content_practice), findViewById(R.id.tv_content_means), findViewById(R.id.tv_content_both)};
        options[IdiomPrintContentType.PRINT_CONTENT_PRACTISE_WORD].setOnClickListener(v -> selectType(IdiomPrintContentType.PRINT_CONTENT_PRACTISE_WORD));
        options[IdiomPrintContentType.PRINT_CONTENT_MEANS].setOnClickListener(v -> selectType(IdiomPrintContentType.PRINT_CONTENT_MEANS));
        options[IdiomPrintContentType.PRINT_CONTENT_BOTH].setOnClickListener(v -> selectType(IdiomPrintContentType.PRINT_CONTENT_BOTH));
        rowCountView = findViewById(R.id.tv_row_count);
        findViewById(R.id.iv_row_count_minus).setOnClickListener(v -> selectRowCount(selectedRowCount - 1));
        findViewById(R.id.iv_row_count_add).setOnClickListener(v -> selectRowCount(selectedRowCount + 1));
    }

    private void selectType(int type) {
        selectedType = type;
        // Only the chosen option is marked selected. A type outside 0 to 2 unmarks all three but
        // is still kept as selectedType.
        for (int i = 0; i < options.length; i++) {
            options[i].setSelected(i == type);
        }
    }

    private void selectRowCount(int count) {
        // Extra rows are clamped to 0 to 10: 11 becomes 10 and -1 becomes 0.
        selectedRowCount = Math.max(0, Math.min(MAX_ROW_COUNT, count));
        rowCountView.setText(String.valueOf(selectedRowCount));
    }

    @Override
    protected void restoreSelection() {
        // Runs on each show and resets the views to the confirmed values, even if the user changed
        // them and closed without confirming.
        selectType(contentType);
        selectRowCount(rowCount);
    }

    @Override
    protected void saveSelection() {
        contentType = selectedType;
        rowCount = selectedRowCount;
        PreferenceUtils.setPrintIdiomContent(contentType);
        PreferenceUtils.setPrintIdiomContentRowCount(rowCount);
    }

    /**
     * Gives the confirmed value only; a choice not yet confirmed is not returned.
     */
    public int getPrintIdiomContentType() {
        return contentType;
    }

    public int getContentRowCount() {
        return rowCount;
    }

    @Override
    protected List<String> buildPrintInfoLines() {
        List<String> lines = new ArrayList<>();
        // Uses the confirmed content type, which confirm has just saved.
        lines.add(IdiomPrintContentType.getContent(getContext(), contentType));
        // With 3 copies the line is "3", then the info_print_count text, then "、" and the paper
        // size text.
        lines.add(String.valueOf(getPrintCount())
                .concat(getContext().getString(R.string.info_print_count))
                .concat("、")
                .concat(getPaperSizeText()));
        return lines;
    }
}
