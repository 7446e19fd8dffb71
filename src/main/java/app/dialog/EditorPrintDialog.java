/*
 * Adds a two-way print mode to BaseDialog's copies and paper. Clicks set the pending selectedType,
 * and saveSelection commits it to contentType. restoreSelection re-highlights the committed mode.
 * The getter and the summary read only the committed value, and the summary leaves the mode out
 * once the row is hidden.
 */
package app.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.print.model.EditorPrintModeType;

/**
 * Print settings of the editor preview: copies on the current paper and what to print, the image
 * with its text (content type 0) or the text alone (1). The mode row can be hidden when the
 * editor offers no choice.
 */
public class EditorPrintDialog extends BaseDialog {
    /**
     * Both values start at GRAPHICS, so image with text is the committed mode before any choice is
     * made.
     */
    private int contentType = EditorPrintModeType.GRAPHICS;
    private int selectedType = EditorPrintModeType.GRAPHICS;
    private View modeRow;
    private TextView imageAndTextView;
    private TextView onlyTextView;

    public EditorPrintDialog(Context context, PrintInfoCallback printInfoCallback, int moduleId) {
        super(context, printInfoCallback, moduleId);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_editor_print;
    }

    @Override
    protected void bindViews() {
        TextView paperView = findViewById(R.id.tv_print_paper_size);
        paperView.setText(getPaperSizeText());
        modeRow = findViewById(R.id.ll_print_mode);
        imageAndTextView = findViewById(R.id.tv_mode_image_text);
        onlyTextView = findViewById(R.id.tv_mode_text);
        // The view references are set only here, so selectType, hideModeRow and
        // buildPrintInfoLines need bindViews to have run first.
        imageAndTextView.setOnClickListener(v -> selectType(EditorPrintModeType.GRAPHICS));
        onlyTextView.setOnClickListener(v -> selectType(EditorPrintModeType.TEXT_ONLY));
    }

    private void selectType(int type) {
        selectedType = type;
        imageAndTextView.setSelected(type == EditorPrintModeType.GRAPHICS);
        // A type that matches neither constant leaves both views unselected.
        onlyTextView.setSelected(type == EditorPrintModeType.TEXT_ONLY);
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

    public void hideModeRow() {
        // GONE removes the row from the layout. The summary then drops its mode line, while
        // contentType keeps its value and getContentType still returns it.
        modeRow.setVisibility(View.GONE);
    }

    @Override
    protected List<String> buildPrintInfoLines() {
        List<String> lines = new ArrayList<>();
        lines.add(String.valueOf(getPrintCount())
                .concat(getContext().getString(R.string.info_print_count))
                .concat("、")
                .concat(getPaperSizeText()));
        if (modeRow.getVisibility() == View.VISIBLE) {
            // The mode label comes from EditorPrintModeType for the committed type, not from the
            // text of the views.
            lines.add(EditorPrintModeType.getContent(getContext(), contentType));
        }
        return lines;
    }
}
