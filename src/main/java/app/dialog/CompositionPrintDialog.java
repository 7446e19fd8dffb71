/*
 * Adds a three-way content choice for composition printing to BaseDialog's copies and paper.
 * Clicks change only the pending selectedType. saveSelection commits it into contentType, and
 * restoreSelection moves the highlight back to the committed type. getContentType and the summary
 * read only the committed value, so an unsaved click never reaches the caller.
 */
package app.dialog;

import android.content.Context;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cn.lanlavo.international.R;

/**
 * Print settings of a composition: copies on the current paper and what to print, the article
 * alone (content type 0), the comment alone (1) or both (2, the default).
 */
public class CompositionPrintDialog extends BaseDialog {
    private int contentType = 2;
    private int selectedType = 2;
    private TextView[] options;

    public CompositionPrintDialog(Context context, PrintInfoCallback printInfoCallback, int moduleId) {
        super(context, printInfoCallback, moduleId);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_composition_print;
    }

    @Override
    protected void bindViews() {
        TextView paperView = findViewById(R.id.tv_print_paper_size);
        paperView.setText(getPaperSizeText());
        // The array index is the content type, so this order must match the numbering in the class
        // comment. The array must be filled before selectType, restoreSelection or
        // buildPrintInfoLines run.
        options = new TextView[]{findViewById(R.id.tv_content_article), findViewById(R.id.tv_content_comment), findViewById(R.id.tv_content_both)};
        for (int i = 0; i < options.length; i++) {
            final int type = i;
            // The loop index is copied into a final local so that each lambda keeps its own type.
            options[i].setOnClickListener(v -> selectType(type));
        }
    }

    private void selectType(int type) {
        selectedType = type;
        for (int i = 0; i < options.length; i++) {
            // Exactly one option is marked selected, and a type outside 0-2 leaves none marked.
            options[i].setSelected(i == type);
        }
    }

    @Override
    protected void restoreSelection() {
        selectType(contentType);
    }

    @Override
    protected void saveSelection() {
        contentType = selectedType;
    }

    public int getContentType() {
        return contentType;
    }

    @Override
    protected List<String> buildPrintInfoLines() {
        List<String> lines = new ArrayList<>();
        lines.add(String.valueOf(getPrintCount())
                .concat(getContext().getString(R.string.info_print_count))
                .concat("、")
                .concat(getPaperSizeText()));
        // The second summary line is the label of the committed option, e.g. the text of the
        // "both" view for type 2.
        lines.add(options[contentType].getText().toString());
        return lines;
    }
}
