/*
 * Adds a three-way layout choice to BaseDialog's copies and paper, with the copies given at
 * construction. Clicks set the pending selectedMode, and saveSelection commits it to layoutMode.
 * restoreSelection re-highlights the committed mode. getLayoutMode and the summary read only the
 * committed value, and setCommentEnabled can force both values back to the original.
 */
package app.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cn.lanlavo.international.R;

/**
 * Print settings of a poem: copies on the current paper and the layout, the original alone
 * (layout mode 0), the translation alone (1) or both (2). Without comments only the original can
 * be chosen.
 */
public class PoetryPrintDialog extends BaseDialog {
    private int layoutMode = 0;
    private int selectedMode = 0;
    private TextView[] options;

    public PoetryPrintDialog(Context context, PrintInfoCallback printInfoCallback, int moduleId, int copies) {
        super(context, printInfoCallback, moduleId);
        // Applied after the base constructor so the dialog starts with the caller's count.
        setPrintCount(copies);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_poetry_print;
    }

    @Override
    protected void bindViews() {
        TextView paperView = findViewById(R.id.tv_print_paper_size);
        paperView.setText(getPaperSizeText());
        // The index is the layout mode, so the order original, translation, both must stay as
        // written.
        options = new TextView[]{findViewById(R.id.tv_content_original), findViewById(R.id.tv_content_translation), findViewById(R.id.tv_content_both)};
        for (int i = 0; i < options.length; i++) {
            final int mode = i;
            options[i].setOnClickListener(v -> selectMode(mode));
        }
    }

    /** Whether the translation can be printed; when it can't, the original alone is printed. */
    public void setCommentEnabled(boolean enabled) {
        // This indexes options, so it must run after bindViews or it fails on a null array.
        options[1].setVisibility(enabled ? View.VISIBLE : View.GONE);
        options[2].setVisibility(enabled ? View.VISIBLE : View.GONE);
        if (!enabled) {
            // Both the committed and the pending mode drop to 0, so a later save cannot bring back
            // a hidden mode chosen earlier. The highlight moves only when restoreSelection runs.
            layoutMode = 0;
            selectedMode = 0;
        }
    }

    private void selectMode(int mode) {
        selectedMode = mode;
        for (int i = 0; i < options.length; i++) {
            options[i].setSelected(i == mode);
        }
    }

    @Override
    protected void restoreSelection() {
        selectMode(layoutMode);
    }

    @Override
    protected void saveSelection() {
        layoutMode = selectedMode;
    }

    public int getLayoutMode() {
        return layoutMode;
    }

    @Override
    protected List<String> buildPrintInfoLines() {
        List<String> lines = new ArrayList<>();
        lines.add(String.valueOf(getPrintCount())
                .concat(getContext().getString(R.string.info_print_count))
                .concat("、")
                .concat(getPaperSizeText()));
        // The second summary line is the committed option's label, e.g. the original's text for
        // mode 0.
        lines.add(options[layoutMode].getText().toString());
        return lines;
    }
}
